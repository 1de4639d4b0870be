package com.zaltador.petvetsales.Notification;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley RequestQueue. It holds the application context, never an activity, and is
 * built again only when the application context changes.
 */
public class MyVolley {

    private static MyVolley mInstance;
    private Context mCtx;
    private RequestQueue mRequestQueue;

    private MyVolley(Context context) {
        mCtx = context.getApplicationContext();
        mRequestQueue = Volley.newRequestQueue(mCtx);
    }

    public static synchronized MyVolley getInstance(Context context) {
        if (mInstance == null || mInstance.mCtx != context.getApplicationContext()) {
            mInstance = new MyVolley(context);
        }
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        mRequestQueue.add(req);
    }
}
