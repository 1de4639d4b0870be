/*
 * Shows one feedback entry passed in through Intent extras and lets the logged-in sales
 * representative set its status on the server. onCreate binds the views, reads the extras and the
 * stored login, fills the labels and image, and wires the click handlers. The shop details label
 * opens ShopDetails with the user extra, and the invoice label opens the invoice link. Contacted,
 * Completed and Cancel each store a status word before calling ChangeStatus. ChangeStatus posts
 * the id and that status with Volley, blocks the screen with a progress dialog until the reply,
 * then reports the result in a centered toast.
 */
package com.zaltador.petvetsales.Feedback;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zaltador.petvetsales.Notification.MyVolley;
import com.zaltador.petvetsales.R;
import com.zaltador.petvetsales.ShopDetails;
import com.zaltador.petvetsales.database;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Feedback_details extends AppCompatActivity {

    ImageView imageView;
    TextView ItemName,ShopName,Type,Message,ShopDetail,BtInvoce,Sale,SaleName;
    Button Contacted,Completed,Cancel;

    /**
     * Filled from Intent extras in onCreate, except salesID and salesName, which come from the
     * local login, and status, which a button click sets just before ChangeStatus reads it.
     */
    String id,user,image,itemname,shop,type,message,salesID,salesName,status,invoice;

    private ProgressDialog ProgressDialog;
    HashMap<String, String> map;
    /**
     * Created as a field initializer, before onCreate runs; it is only queried inside onCreate.
     */
    database dbf = new database(Feedback_details.this);
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ItemName=findViewById(R.id.txtItemName);
        ShopName=findViewById(R.id.txtfdShop);
        Type=findViewById(R.id.txtTypeFd);
        Message=findViewById(R.id.txtMessageFd);
        ShopDetail=findViewById(R.id.txtShopDetails);
        imageView=findViewById(R.id.imageView);
        Contacted=findViewById(R.id.btnContacted);
        Completed=findViewById(R.id.btnCompleted);
        Cancel=findViewById(R.id.btnCancel);
        BtInvoce=findViewById(R.id.txtInvoice);
        Sale=findViewById(R.id.txtSalesID);
        SaleName=findViewById(R.id.txtSalesNames);

        id = getIntent().getStringExtra("id");
        user = getIntent().getStringExtra("user");
        image = getIntent().getStringExtra("image");
        itemname = getIntent().getStringExtra("itemname");
        shop = getIntent().getStringExtra("shop");
        type = getIntent().getStringExtra("type");
        message = getIntent().getStringExtra("message");
        invoice = getIntent().getStringExtra("invoice");

        // The login is read only when the row with id "1" exists; otherwise salesID and salesName
        // stay null, and string concatenation prints them as "null" in the two labels below.
        if (dbf.rowIdExists("1")) {
            map = dbf.getlogin();
            salesID = (map.get("logId"));
            salesName = (map.get("name"));
        }

        Sale.setText("Sales Rap ID : "+salesID);
        SaleName.setText("Sales Rap Name : "+salesName);

        // The "image" extra must be present; an empty one shows the placeholder. NO_CACHE makes
        // Picasso skip its memory cache, so the image is fetched again each time this screen
        // opens.
        Picasso.with(this).load(image.isEmpty() ? null : image).placeholder(R.drawable.ic_noimage).noFade().memoryPolicy(MemoryPolicy.NO_CACHE).into(imageView);
        ItemName.setText(itemname);
        ShopName.setText(shop);
        Type.setText("Type : "+type);
        Message.setText("Message : "+message);

        ShopDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Feedback_details.this,ShopDetails.class);
                intent.putExtra("user",user);
                startActivity(intent);
            }
        });

        BtInvoce.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // ACTION_VIEW lets the system pick an app that can open the invoice URI, such as a
                // browser for an http link.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(invoice)));
            }
        });
        Contacted.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // status must be set before ChangeStatus is called, because getParams reads this
                // field when Volley builds the POST body.
                status="Contacted";
                ChangeStatus();
            }
        });
        Completed.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                status="Completed";
                ChangeStatus();
            }
        });
        Cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                status="Cancel";
                ChangeStatus();
            }
        });
    }

    /**
     * Every menu item, not only the Up arrow, returns to the previous screen; returning true marks
     * the event as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }


    private void ChangeStatus() {
        // A new non-cancelable dialog is created on each call, so the user can't press another
        // status button until the response or error handler dismisses it.
        ProgressDialog = new ProgressDialog(this);
        ProgressDialog.setIndeterminate(true);
        ProgressDialog.setMessage("Please wait...");
        ProgressDialog.setCancelable(false);
        ProgressDialog.show();

        String url = "https://sales-backend.example/JSON/Sales/updated_feedback.php";
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonRootObject = new JSONObject(response);
                            // matches("1") is true only when the whole success value is exactly
                            // "1". Both branches show the server's message, so only that text
                            // tells the user the outcome.
                            if (jsonRootObject.getString("success").matches("1")) {
                                Toast tst = Toast.makeText(getApplicationContext(),jsonRootObject.getString("message"), Toast.LENGTH_LONG);
                                tst.setGravity(Gravity.CENTER, 0, 0);
                                tst.show();
                            }else{
                                Toast tst = Toast.makeText(getApplicationContext(),jsonRootObject.getString("message"), Toast.LENGTH_LONG);
                                tst.setGravity(Gravity.CENTER, 0, 0);
                                tst.show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast tst = Toast.makeText(getApplicationContext(), "Oops Network Connection Error. Try again", Toast.LENGTH_LONG);
                            tst.setGravity(Gravity.CENTER, 0, 0);
                            tst.show();
                        }
                        // Runs after both the parsed and the unparsed outcome, so the dialog is
                        // closed whatever the reply contained.
                        ProgressDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ProgressDialog.dismiss();
                        Toast tst = Toast.makeText(getApplicationContext(), "Oops Network Connection Error. Try again", Toast.LENGTH_LONG);
                        tst.setGravity(Gravity.CENTER, 0, 0);
                        tst.show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", id);
                params.put("status", status);
                return params;
            }
        };
        // Queued through the shared MyVolley instance; this method returns at once, and the
        // listeners above handle the outcome.
        MyVolley.getInstance(this).addToRequestQueue(postRequest);
    }

}
