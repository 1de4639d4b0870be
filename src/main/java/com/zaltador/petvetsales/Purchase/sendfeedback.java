/*
 * Shows one ordered item passed in through Intent extras and lets the user post feedback about it.
 * The user picks a feedback type from a radio group and writes a message. After a non-empty
 * message is checked, Feedback posts the form through the shared MyVolley queue behind a blocking
 * progress dialog. A server reply with success "1" restarts MainActivity in a fresh task; any
 * other reply, bad JSON or network error shows a toast and leaves the screen open.
 */
package com.zaltador.petvetsales.Purchase;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zaltador.petvetsales.MainActivity;
import com.zaltador.petvetsales.Notification.MyVolley;
import com.zaltador.petvetsales.R;
import com.zaltador.petvetsales.database;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class sendfeedback extends AppCompatActivity {
    TextView Title,Price,Quity,OutofStock;
    ImageView imageView;
    Button Submit;
    EditText editText;
    String id,user,outofstock,itemid,shopname;
    String salesname;
    String SalesID, name,image,title,total,qity,type;

    private ProgressDialog mProgressDialog;
    HashMap<String, String> map;
    /**
     * Created while the activity is being constructed, with the activity as its context, and only
     * read from onCreate onward.
     */
    database dbf = new database(this);
    RadioGroup feedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendfeedback);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Title=findViewById(R.id.txtItemNames);
        Price=findViewById(R.id.txtPrices);
        Quity=findViewById(R.id.txtQity);
        OutofStock=findViewById(R.id.txtOutOfStock);

        imageView=findViewById(R.id.imgList);
        Submit=findViewById(R.id.button);
        editText=findViewById(R.id.edMessage);

        // The "outofstock" and "image" extras are dereferenced further down, so the starting
        // Intent must supply both or onCreate throws.
        id=getIntent().getStringExtra("id");
        user=getIntent().getStringExtra("user");
        name=getIntent().getStringExtra("name");
        image=getIntent().getStringExtra("image");
        title=getIntent().getStringExtra("title");
        total=getIntent().getStringExtra("total");
        qity=getIntent().getStringExtra("Qity");
        outofstock=getIntent().getStringExtra("outofstock");
        itemid=getIntent().getStringExtra("itemid");
        shopname=getIntent().getStringExtra("shopname");

        //checking user already login
        if(dbf.rowIdExists("1")) {
            // The login row with id "1" supplies the sales rep id and name; without it SalesID and
            // salesname stay null when the form is sent.
            map = dbf.getlogin();
            SalesID = map.get("logId");
            salesname = map.get("name");


        }

        // Only the exact text "yes" counts as out of stock; any other value is rewritten to "no"
        // and the label is cleared.
        if(outofstock.matches("yes")){
            outofstock="Out of Stock";
            OutofStock.setText("Out of Stock");
        }else {
            outofstock="no";
            OutofStock.setText("");
        }

        Title.setText(title);
        Price.setText(total);
        Quity.setText(qity);
        // An empty image path shows the placeholder. NO_CACHE skips Picasso's memory cache lookup,
        // so the image is loaded again each time this screen opens.
        Picasso.with(this).load(image.isEmpty() ? null : image)
                .placeholder(R.drawable.ic_noimage)
                .noFade()
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .into(imageView);
        // The default matches the first radio option, so a user who never touches the group still
        // submits that type.
        type="Product date is expire";
        feedback=findViewById(R.id.radioGroup1);
        feedback.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                //checking which radio button is selected
                if(i==R.id.rd1){
                    // A checked id that is neither rd1 nor rd2 leaves type unchanged.
                    type="Product date is expire";  //setting the value

                }else if (i==R.id.rd2){
                    type="Wrong product is given";
                }
            }
        });
        Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //checking user message empty or not
                if(editText.getText().toString().trim().matches("")){
                    Toast toast=Toast.makeText(getApplicationContext(),"Enter the message",Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();

                }else if( type.matches("")){  //checking a feedback type is set
                    Toast toast=Toast.makeText(getApplicationContext(),"Select the feedback",Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();


                } else {

                    Feedback();
                }
            }
        });

    }

    /**
     * Posts the feedback form through the app's one request queue. getParams runs when Volley sends
     * the request, so it reads the message and type as they are at that moment.
     */
    private void Feedback() {

        //show progress dialog before start retrieving
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("please wait...");
        // The dialog cannot be dismissed by the user, so it must be closed on every reply path;
        // each branch below calls dismiss.
        mProgressDialog.setCancelable(false);

        mProgressDialog.show();

        StringRequest r=new StringRequest(Request.Method.POST, "https://sales-portal.example/JSON/Sales/insert_feedback.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject obj = new JSONObject(response);

                    // success is read as a string and must be exactly "1"; a missing key throws
                    // JSONException and ends in the catch block below.
                    if(obj.getString("success").matches("1")) {    //checking response success is 1
                        Intent in=new Intent(sendfeedback.this,MainActivity.class);
                        // NEW_TASK together with CLEAR_TASK drops the whole back stack, so Back
                        // from MainActivity cannot come back to this form.
                        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(in);

                    } else {
                        // Shows the server's own message; if "message" is absent, getString throws
                        // and the generic network error toast is shown.
                        Toast toast=Toast.makeText(getApplicationContext(),obj.getString("message"),Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER,0,0);
                        toast.show();


                    }
                    mProgressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    mProgressDialog.dismiss();
                    Toast toast=Toast.makeText(getApplicationContext(),"Oops Network Connection Error. Try again",Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                }


            }

        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressDialog.dismiss();
                Toast toast=Toast.makeText(getApplicationContext(),"Oops Network Connection Error. Try again",Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER,0,0);
                toast.show();
            }
        }){
            @Override
            protected Map<String,String> getParams(){
                HashMap<String,String> parameters=new HashMap<String,String>();
                parameters.put("pro_id",itemid);
                parameters.put("user",user);
                parameters.put("orderid",id);

                parameters.put("salesrep",SalesID);
                parameters.put("salesname",salesname);
                // The same user extra is sent under both the "user" and "name" keys.
                parameters.put("name",user);
                parameters.put("shopname",shopname);
                parameters.put("itemname",title);
                parameters.put("image",image);
                parameters.put("type",type);
                parameters.put("message",editText.getText().toString().trim());

                return parameters;
            }
        };
        // Sent through the app's single MyVolley queue instead of a queue made by this activity.
        MyVolley.getInstance(this).addToRequestQueue(r);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Every menu item, the Up arrow included, simply acts as Back.
        onBackPressed();

        return true;

    }
}
