/*
 * Lists customer feedback for the logged-in sales rep, filtered by a status chosen with four radio
 * buttons, and lets the rep take on unassigned items or open an item's details. onCreate loads the
 * user's id and name from the local login row and fetches the "waiting" list. Each radio change
 * empties the grid and fetches again with the new status through a fresh AsyncHttpTask, which
 * parses into its own list off the UI thread and hands it to the grid in onPostExecute. Tapping a
 * row either asks to accept it, which posts an update through the Volley queue in ChangeStatus, or
 * starts Feedback_details with the row's fields as extras.
 */
package com.zaltador.petvetsales.Feedback;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zaltador.petvetsales.Notification.MyVolley;
import com.zaltador.petvetsales.R;
import com.zaltador.petvetsales.database;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Feedback extends AppCompatActivity {

    private static final String TAG = Feedback.class.getSimpleName();
    private GridView mGridView;
    private ProgressBar mProgressBar;
    private feedbackAdapter mGridAdapter;
    private ArrayList<feedbackClass> mGridData;
    String FEED_URL;
    database dbf = new database(this);
    HashMap<String, String> map;
    /**
     * status is read only when a radio branch builds its URL, and each branch sets it just before
     * that.
     */
    String UserId,name,status;
    RadioGroup radiolist;
    /**
     * Kept as a field so the Volley listeners can dismiss the dialog that ChangeStatus showed. A
     * second ChangeStatus call replaces this reference.
     */
    private ProgressDialog ProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setTitle("Feedback");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mProgressBar =  findViewById(R.id.progressBarTr);

        // UserId and name are set only when login row "1" exists. They go into every list URL and
        // into the accept request.
        if (dbf.rowIdExists("1")) {
            map = dbf.getlogin();
            UserId = map.get("logId");
            name=map.get("name");

        }

        mProgressBar = findViewById(R.id.progressBarfd);
        mGridView = findViewById(R.id.gridview);
        //Initialize with empty data
        mGridData = new ArrayList<>();
        mGridAdapter = new feedbackAdapter(this, R.layout.custom_feedback_list, mGridData);
        mGridView.setAdapter(mGridAdapter);
        // The adapter wraps mGridData itself, so either clear empties the one list that the grid
        // shows.
        mGridAdapter.clear();
        mGridData.clear();
        //Start download

        FEED_URL = "https://sales-portal.example/JSON/Sales/feedback.php?salesrep=" + UserId + "&status=waiting";
        // The first fetch asks for "waiting", the same status that the radio1 branch requests.
        new Feedback.AsyncHttpTask().execute(FEED_URL);
        mProgressBar.setVisibility(View.VISIBLE);

        radiolist=findViewById(R.id.radiolists);
        status="0";

        // The branches differ only in the status text they send: "waiting", "Contacted",
        // "Completed" or "Cancel". A checked id matching none of the four does nothing and leaves
        // the current list in place.
        radiolist.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                if(checkedId == R.id.radio1){

                    status="waiting";
                    // The grid is emptied before the new request starts. A failed fetch therefore
                    // leaves nothing shown plus a "No data!" toast, rather than the previous
                    // status's rows.
                    mGridAdapter.clear();
                    mGridData.clear();

                    FEED_URL = "https://sales-portal.example/JSON/Sales/feedback.php?salesrep=" + UserId+ "&status=" + status;
                    new Feedback.AsyncHttpTask().execute(FEED_URL);
                    mProgressBar.setVisibility(View.VISIBLE);

                }
                else if(checkedId == R.id.radio2){

                    status="Contacted";
                    mGridAdapter.clear();
                    mGridData.clear();
                    FEED_URL = "https://sales-portal.example/JSON/Sales/feedback.php?salesrep=" + UserId+ "&status=" + status;
                    new Feedback.AsyncHttpTask().execute(FEED_URL);
                    mProgressBar.setVisibility(View.VISIBLE);
                }

                else if(checkedId == R.id.radio3){

                    status="Completed";
                    mGridAdapter.clear();
                    mGridData.clear();
                    FEED_URL = "https://sales-portal.example/JSON/Sales/feedback.php?salesrep=" + UserId+ "&status=" + status;
                    new Feedback.AsyncHttpTask().execute(FEED_URL);
                    mProgressBar.setVisibility(View.VISIBLE);
                }

                else if(checkedId == R.id.radio4){

                    status="Cancel";
                    mGridAdapter.clear();
                    mGridData.clear();
                    FEED_URL = "https://sales-portal.example/JSON/Sales/feedback.php?salesrep=" + UserId+ "&status=" + status;
                    new Feedback.AsyncHttpTask().execute(FEED_URL);
                    mProgressBar.setVisibility(View.VISIBLE);
                }

            }
        }
        );



        //Grid View Click
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //Get item at position
                feedbackClass item = (feedbackClass) parent.getItemAtPosition(position);
                // ids is final so the confirm dialog's listener can still pass it to ChangeStatus
                // when the button is tapped later.
                final String ids = item.getid();

                    // Unassigned feedback ("0") has to be accepted first
                    if(item.getsalesid().matches("0")) {
                        // matches("0") is a whole-string regex test, so only a salesrep of exactly
                        // "0" asks for acceptance. An empty value from a missing key goes to the
                        // details screen instead.
                        new AlertDialog.Builder(Feedback.this)
                                .setTitle("Confirm")
                                .setMessage("Are you sure you want to accept?")
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Dismissed first so the confirm dialog is gone before
                                        // ChangeStatus shows its own progress dialog.
                                        dialog.dismiss();
                                        ChangeStatus(ids,UserId,name);

                                    }
                                })
                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                     dialog.dismiss();

                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                    }
                    else {

                    // Passes ten of the row's fields as extras under these keys; name and status
                    // are not sent.
                    Intent intent = new Intent(Feedback.this, Feedback_details.class);

                    intent.putExtra("id", item.getid());
                    intent.putExtra("user", item.getuser());
                    intent.putExtra("image", item.getimage());
                    intent.putExtra("itemname", item.getitemname());
                    intent.putExtra("shop", item.getShopname());
                    intent.putExtra("type", item.gettype());
                    intent.putExtra("message", item.getmessage());
                    intent.putExtra("invoice", item.getinvoice());
                    intent.putExtra("salesrep", item.getsalesid());
                    intent.putExtra("salesname", item.getsalesname());

                    //Start details activity
                        startActivity(intent);

                }
            }
        });

    }

    /**
     * Posts an acceptance for feedback ids as form fields through the Volley queue and reports the
     * server's reply in a centred toast. The user cannot cancel the progress dialog. Both the
     * success listener and the error listener dismiss it, so every finished request ends it.
     */
    private void ChangeStatus(final String ids, final String userId, final String name) {

        ProgressDialog = new ProgressDialog(this);
        ProgressDialog.setIndeterminate(true);
        ProgressDialog.setMessage("Please wait...");
        ProgressDialog.setCancelable(false);
       ProgressDialog.show();

        String UPDATE_STATUS = "https://sales-portal.example/JSON/Sales/update_feedback_accept.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, UPDATE_STATUS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // "success" is compared as a string against "1". Either way the
                            // server's "message" is shown centred. A reply missing either key
                            // throws JSONException, which shows the network error message.
                            if (jsonObject.getString("success").matches("1")) {

                                Toast toast = Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            } else {

                                Toast toast = Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast toast = Toast.makeText(getApplicationContext(), "Oops Network Connection Error. Try again", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }

                        // Runs after the toast, also after a JSONException, because the catch does
                        // not return.
                        ProgressDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Network failures and error status codes reported by Volley land here and
                        // get the same message as an unreadable reply.
                        ProgressDialog.dismiss();
                        Toast toast = Toast.makeText(getApplicationContext(), "Oops Network Connection Error. Try again", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }) {
            // The server receives the keys id, salerep, salesname and status exactly as spelled
            // here. status is fixed at "Contacted" whichever filter is showing.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", ids);
                params.put("salerep", userId);
                params.put("salesname", name);
                params.put("status", "Contacted");

                return params;
            }

        };

        // The request goes on the queue that MyVolley returns. Volley calls the listeners above on
        // the main thread, so they can touch the dialog and the toasts directly.
        MyVolley.getInstance(this).addToRequestQueue(stringRequest);
    }


    /**
     * Concatenates lines with their breaks removed, so "{\n}" becomes "{}". The stream is closed
     * in finally even when readLine throws.
     */
    String streamToString(InputStream stream) throws IOException {
        String result = "", line;
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        try {
            while ((line = reader.readLine()) != null) {
                result += line;
            }
        } finally {
            //Close the stream
            if (null != stream) {
                stream.close();
            }
        }
        return result;
    }

    /**
     * Expects {"posts":[...]} and appends to the task's own rows. Without "posts" the loop throws,
     * as does a JSONException, and the task reports "No data!".
     */
    private void parseResult(String result, ArrayList<feedbackClass> rows) {
        try {
            JSONObject response = new JSONObject(result);

            JSONArray posts = response.optJSONArray("posts");

            for (int i = 0; i < posts.length(); i++) {
                JSONObject post = posts.optJSONObject(i);
                // Missing keys come back as "" from optString. A post with no "salesrep" therefore
                // has an empty salesid and is not treated as unassigned when tapped.
                String id = post.optString("ksno");
                String user = post.optString("user");
                String shopname = post.optString("shopname");
                String name = post.optString("name");
                String itemname = post.optString("itemname");
                String type = post.optString("type");
                String message = post.optString("message");
                String status = post.optString("status");
                String image = post.optString("image");
                String salesid = post.optString("salesrep");
                String salesname = post.optString("salesname");
                String invoice = post.optString("invoice");


                feedbackClass item = new feedbackClass();
                item.setid(id);
                item.setuser(user);
                item.setname(name);
                item.setShopname(shopname);
                item.setitemname(itemname);
                item.settype(type);
                item.setmessage(message);
                item.setstatus(status);
                item.setimage(image);
                item.setsalesid(salesid);
                item.setsalesname(salesname);
                item.setinvoice(invoice);

                rows.add(item);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the up arrow, simply goes back.
        onBackPressed();
        return true;
    }

    /**
     * Each task owns its rows and fills them on the background thread. mGridData changes only in
     * onPostExecute on the UI thread, so the grid never sees a half-parsed list.
     */
    public class AsyncHttpTask extends AsyncTask<String, Void, Integer> {

        ArrayList<feedbackClass> rows = new ArrayList<>();

        @Override
        protected Integer doInBackground(String... params) {
            // Stays 0 unless the reply was 200 and parsed completely. For example, a 404 or a
            // thrown parse error leaves 0 and leads to the toast.
            Integer result = 0;
            HttpClient httpclient = new DefaultHttpClient();
            try {
                HttpGet httpget = new HttpGet(params[0]);


                HttpResponse response = httpclient.execute(httpget);
                StatusLine statusLine = response.getStatusLine();
                int statusCode = statusLine.getStatusCode();
                if (statusCode == 200) {
                    HttpEntity entity = response.getEntity();
                    InputStream inputStream = entity.getContent();

                    String response1 = streamToString(inputStream);
                    parseResult(response1, rows);
                    result = 1;
                } else {
                    result = 0;
                }
            } catch (Exception e) {

            } finally {
                // Releases the connections in every case, including after a caught exception.
                httpclient.getConnectionManager().shutdown();
            }

            return result;
        }


        @Override
        protected void onPostExecute(Integer result) {

            if (result == 1) {

                // Replaces the shown rows with this task's rows: a reply with five posts leaves
                // exactly five rows, whatever the previous filter showed.
                mGridData.clear();
                mGridData.addAll(rows);
                mGridAdapter.setGridData(mGridData);
            } else {
                // On failure mGridData stays as the caller cleared it, so the grid remains empty.
                Toast.makeText(Feedback.this, "No data!", Toast.LENGTH_SHORT).show();
            }
            // Hidden on both paths, matching the VISIBLE set just after each execute.
            mProgressBar.setVisibility(View.GONE);
        }
    }
}
