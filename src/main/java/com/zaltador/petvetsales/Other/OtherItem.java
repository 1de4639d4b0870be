/*
 * Sends a picture-only order for a shop. The shop and customer details arrive as extras, and the
 * rep's id, name and city come from login row "1". onActivityResult reads the picked image into
 * the Base64 string attach, and SubmitRequest posts everything together. The send button refuses
 * to submit until attach is set, so a pick must succeed first. The server's message is always
 * toasted, and a "1" success returns the app to a fresh MainActivity task.
 */
package com.zaltador.petvetsales.Other;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zaltador.petvetsales.MainActivity;
import com.zaltador.petvetsales.Notification.MyVolley;
import com.zaltador.petvetsales.R;
import com.zaltador.petvetsales.database;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Orders by picture: the rep picks a picture of the order, sees it, and sends it Base64-encoded as
 * "attach" with the same parameters as CartActivity's order.
 */
public class OtherItem extends AppCompatActivity {

    ImageView imageView;
    /**
     * attach stays null until a picture is read; salesid and salename are set only when login row
     * "1" exists.
     */
    String shop, user, names, email, address, mobile, city, salesid, salename, attach;
    HashMap<String, String> map;
    database dbf = new database(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_item);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        shop = getIntent().getStringExtra("shop");
        setTitle(shop);
        user = getIntent().getStringExtra("user");
        names = getIntent().getStringExtra("name");
        email = getIntent().getStringExtra("email");
        address = getIntent().getStringExtra("address");
        mobile = getIntent().getStringExtra("mobile");
        city = getIntent().getStringExtra("city");
        // As in CartActivity, the login's city replaces the extra.
        if (dbf.rowIdExists("1")) {
            map = dbf.getlogin();
            salesid = map.get("logId");
            salename = map.get("name");
            city = map.get("city");
        }
        imageView = findViewById(R.id.imageView);

        findViewById(R.id.btnPick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                // Request code 1 is what onActivityResult checks to recognise the result of this
                // pick.
                startActivityForResult(intent, 1);
            }
        });
        findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks an order with no picture; a later failed read keeps whatever attach held
                // before.
                if (attach == null) {
                    Toast.makeText(OtherItem.this, "Please pick a picture of the order", Toast.LENGTH_SHORT).show();
                } else {
                    SubmitRequest();
                }
            }
        });
    }

    /**
     * Reads the picked picture once: its bytes become attach (Base64, no line breaks) and the
     * preview.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without a Uri is ignored, leaving any earlier picture and
        // preview in place.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                InputStream stream = getContentResolver().openInputStream(data.getData());
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Copies the stream in chunks of up to 8192 bytes, and only n of them are written
                // each time, e.g. a 10000-byte image could arrive as 8192 and then 1808.
                byte[] buffer = new byte[8192];
                int n;
                while ((n = stream.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                stream.close();
                byte[] bytes = out.toByteArray();
                // The same bytes feed both the upload string and the preview, so the picture shown
                // is the one that is sent.
                attach = Base64.encodeToString(bytes, Base64.NO_WRAP);
                // decodeByteArray gives null for bytes it cannot decode, which clears the preview
                // while attach still keeps the encoded bytes.
                imageView.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
            } catch (Exception e) {
                Toast.makeText(this, "Could not read the picture", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void SubmitRequest() {
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://shop-backend.example/JSON/Customer/insert_order_item.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // A missing "message" key throws before the success check, so in that
                            // case no toast appears and no navigation happens.
                            Toast toast = Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            // On success MainActivity starts in a cleared task, as after a cart order.
                            if (json.getString("success").matches("1")) {
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // NEW_TASK with CLEAR_TASK removes this screen and everything
                                // beneath it, so back from the new MainActivity cannot return to
                                // the sent order.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                startActivity(intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the body, so the fields are sent as they
                // stand at that moment, including attach.
                Map<String, String> params = new HashMap<>();
                params.put("salesid", salesid);
                params.put("salename", salename);
                params.put("user", user);
                params.put("name", names);
                params.put("email", email);
                params.put("shopname", shop);
                params.put("address", address);
                params.put("mobile", mobile);
                params.put("city", city);
                params.put("attach", attach);
                return params;
            }
        };
        MyVolley.getInstance(this).addToRequestQueue(postRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, the up arrow included, is treated as back and reported as handled.
        onBackPressed();
        return true;
    }
}
