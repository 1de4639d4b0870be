/*
 * Shows one order item received through intent extras (title, total, quantity, image and an
 * out-of-stock flag) and lets the user type an available stock figure and submit it. Pressing the
 * button sends a form POST through the MyVolley request queue. The POST carries the item id,
 * status "yes", the typed quantity and the price extra. On a response whose success field is "1",
 * it shows the server message and restarts OrderDetails in a cleared task, passing on the
 * order-level extras it was given. Any other answer, and any network error, only shows a centered
 * toast. The extras are kept in fields so that the request body and the relaunch can read them
 * after onCreate has returned.
 */
package com.zaltador.petvetsales.OutOfStock;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zaltador.petvetsales.Notification.MyVolley;
import com.zaltador.petvetsales.OrderDetails;
import com.zaltador.petvetsales.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OutOfStock extends AppCompatActivity {
    TextView Title,Price,Stock,Qity;
    ImageView imageView;
    EditText editText;
    Button button;
    /**
     * All of these are filled from the launching intent in onCreate. id and price describe this
     * item and go into the request. ids, orderdate, invoceNo, Invocedate, totals, status and
     * prices belong to the enclosing order and are only forwarded to OrderDetails.
     */
    String outofstock,user,shop,id,title,total,qity,price,image,ids,orderdate,invoceNo,Invocedate,totals,status,prices;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_out_of_stock);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Title=findViewById(R.id.txtItemNames);
        Price=findViewById(R.id.txtPrices);
        Stock=findViewById(R.id.txtOutOfStock);
        Qity=findViewById(R.id.txtQity);
        editText=findViewById(R.id.edAvaStock);
        button=findViewById(R.id.btnSubmit);
        imageView=findViewById(R.id.imgList);
        // getStringExtra returns null for a missing extra. outofstock and image are dereferenced
        // below through matches and isEmpty, so the caller has to supply both.
        outofstock=getIntent().getStringExtra("outofstock");
        user=getIntent().getStringExtra("user");
        shop=getIntent().getStringExtra("shop");
        id=getIntent().getStringExtra("id");
        title=getIntent().getStringExtra("title");
        total=getIntent().getStringExtra("total");
        qity=getIntent().getStringExtra("Qity");
        price=getIntent().getStringExtra("price");
        image=getIntent().getStringExtra("image");
        ids=getIntent().getStringExtra("ids");
        orderdate=getIntent().getStringExtra("dates");
        invoceNo=getIntent().getStringExtra("invocenos");
        Invocedate=getIntent().getStringExtra("invoicedates");
        totals=getIntent().getStringExtra("totals");
        status=getIntent().getStringExtra("statuss");
        prices=getIntent().getStringExtra("prices");
        // An empty image path shows the placeholder. NO_CACHE skips Picasso's memory cache, so the
        // image is fetched again each time this screen opens.
        Picasso.with(this)
                .load(image.isEmpty() ? null : image)
                .placeholder(R.drawable.ic_noimage)
                .noFade()
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .into(imageView);
        // matches needs the whole string to fit the pattern, so only exactly "yes" shows the
        // label. Any other value, such as "Yes" or "no", clears the label and sets outofstock to
        // "no".
        if (outofstock.matches("yes")){
            outofstock= "Out of Stock";
            Stock.setText("Out of Stock");
        }else {
            outofstock= "no";
            Stock.setText("");
        }
        Title.setText(title);
        Price.setText(total);
        Qity.setText(qity);
        // The handler passes the id read at creation. The quantity is not read here but later,
        // when Volley asks the request for its body.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OutOfStock(id);
            }
        });
    }
    /**
     * Queues a POST for the item myId. The reply is expected to be a JSON object with string
     * fields success and message; a body that is not JSON only has its stack trace printed, and no
     * toast appears.
     */
    private void OutOfStock(final String myId) {
        String url="https://api.example/JSON/Sales/OutOfStock.php";
        StringRequest request=new StringRequest(Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    // Only a success value of exactly "1" counts as done. Anything else shows the
                    // server's message and leaves this screen open, so the user can edit the
                    // figure and submit again.
                    if (jsonObject.getString("success").matches("1")){
                        Toast toast = Toast.makeText(getApplicationContext(),jsonObject.getString("message"), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER, 0, 0);
                        toast.show();
                        // CLEAR_TASK together with NEW_TASK removes the activities of the current
                        // task, this one included, so Back from OrderDetails does not return to
                        // this form.
                        Intent intent=new Intent(OutOfStock.this,OrderDetails.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        // OrderDetails gets the extras received as ids, dates, invocenos,
                        // invoicedates, totals, statuss and prices, not this item's own id and
                        // price, and code "1", so its Up leads home.
                        intent.putExtra("code","1");
                        intent.putExtra("user",user);
                        intent.putExtra("shop",shop);
                        intent.putExtra("price",prices);
                        intent.putExtra("id",ids);
                        intent.putExtra("date",orderdate);
                        intent.putExtra("invoceno",invoceNo);
                        intent.putExtra("invoicedate",Invocedate);
                        intent.putExtra("total",totals);
                        intent.putExtra("status",status);
                        intent.putExtra("price",prices);
                        startActivity(intent);
                    }
                    else {
                        Toast toast = Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                } catch (JSONException e) {e.printStackTrace();}

            }
        }, new Response.ErrorListener() { @Override
        public void onErrorResponse(VolleyError volleyError) {
            // Any Volley failure, such as no connection, a timeout or a non-2xx status, lands here
            // with the same fixed message, and the screen stays as it was.
            Toast toast = Toast.makeText(getApplicationContext(), "Oops Network Connection Error. Try again", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER, 0, 0);
            toast.show();
        }})
        {   @Override protected Map<String, String> getParams() {
            // Form fields of the POST body. The quantity is trimmed, so "  5 " is sent as "5", and
            // an empty box is sent as an empty string.
            Map<String, String> params = new HashMap<String, String>();
            params.put("id", myId);
            params.put("status", "yes");
            params.put("qity", editText.getText().toString().trim());
            params.put("price", price);
            return params;}};
        MyVolley.getInstance(this).addToRequestQueue(request);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Every menu item, including the Up arrow enabled in onCreate, is handled as Back and
        // reported as consumed.
        onBackPressed();
        return true;
    }
}
