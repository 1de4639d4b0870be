/*
 * Shows one order: header fields come from the launching intent's extras, and the order's item
 * lines are downloaded from the backend and shown in a grid. onCreate fills the text views, wires
 * the click handlers and starts AsyncHttpTask with the order id. On a worker thread,
 * doInBackground fetches the feed, streamToString joins the body and parseResult appends one Order
 * per entry to mGridData. onPostExecute then hands that list to the adapter on the UI thread.
 * Tapping a line opens the feedback or out-of-stock screen depending on the order status, and the
 * up button's target depends on the code extra.
 */
package com.zaltador.petvetsales;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zaltador.petvetsales.OutOfStock.OutOfStock;
import com.zaltador.petvetsales.Purchase.Order;
import com.zaltador.petvetsales.Purchase.OrderAdapter;
import com.zaltador.petvetsales.Purchase.sendfeedback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetails extends AppCompatActivity {

    private static final String TAG = OrderDetails.class.getSimpleName();
    /**
     * All of these except FEED_URL are read from intent extras in onCreate, and a missing extra
     * leaves its field null; code chooses the up-navigation target, id builds the feed URL and
     * image is opened as a URI.
     */
    String user,names,Shopname, address, mobile, code, id,invoceNo,Invocedate, total,status,orderdate,image,FEED_URL;
    TextView Track,Date,Invoice,InvoceDate, Total, Status, ShopDetail, BtInvoce;
    LinearLayout layout;
    private ProgressDialog progressDialog;
    private ProgressDialog ProgressDialog;
    private ProgressBar mProgressBar;
    private GridView mGridView;
    /**
     * Rows are appended by parseResult on the worker thread and given to the adapter in
     * onPostExecute.
     */
    private ArrayList<Order> mGridData;
    private OrderAdapter mGridAdapter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        // The up arrow enabled here is handled by onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Order Details");

        Track      = findViewById(R.id.txtTrackId);
        Date      = findViewById(R.id.txtOrderDate);
        Invoice        = findViewById(R.id.txtInvoiceNo);
        InvoceDate = findViewById(R.id.txtInvoiceDate);
        Total      = findViewById(R.id.txtOrderTotal);
        Status        = findViewById(R.id.txtOrderStatus);
        ShopDetail = findViewById(R.id.txtShopDetails);
        BtInvoce = findViewById(R.id.txtInvoice);
        layout = findViewById(R.id.layout);

        user = getIntent().getStringExtra("user");
        names = getIntent().getStringExtra("name");
        Shopname = getIntent().getStringExtra("shop");
        address = getIntent().getStringExtra("address");
        mobile = getIntent().getStringExtra("mobile");

        code = getIntent().getStringExtra("code");
        id = getIntent().getStringExtra("id");
        orderdate = getIntent().getStringExtra("date");
        invoceNo = getIntent().getStringExtra("invoceno");
        Invocedate = getIntent().getStringExtra("invoicedate");
        total = getIntent().getStringExtra("total");
        status = getIntent().getStringExtra("status");
        image = getIntent().getStringExtra("image");

        Track.setText(id);
        Date.setText(orderdate);
        Invoice.setText(invoceNo);
        InvoceDate.setText(Invocedate);
        // Prefixes the rupee sign, so a total of "250" shows as ₹250; by string concatenation a
        // null total shows as ₹null.
        Total.setText("\u20B9"+total);
        Status.setText(status);

        ShopDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the user extra is passed to ShopDetails.
                Intent i = new Intent(OrderDetails.this, ShopDetails.class);
                i.putExtra("user", user);
                startActivity(i);
            }
        });

        BtInvoce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The image extra is parsed as a URI and opened with ACTION_VIEW, so the system
                // picks the app that displays it.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(image));
                startActivity(i);

            }
        });

        mProgressBar = findViewById(R.id.progressBarOd);
        mGridView =findViewById(R.id.gridviewItemsOd);
        mGridData = new ArrayList<>();
        mGridAdapter = new OrderAdapter(this, R.layout.custom_order_item,mGridData);
        mGridView.setAdapter(mGridAdapter);
        // Both lists were just created empty, so the isEmpty check below always passes and the
        // download starts on every onCreate, including when the activity is recreated.
        mGridAdapter.clear();
        mGridData.clear();

        if (mGridData.isEmpty()){
            // The order id is appended as-is; an id of "1042" requests
            // ...get_track_order_list.php?orderid=1042.
            FEED_URL =  "https://shop-backend.example/JSON/Sales/get_track_order_list.php?orderid=" + id;

            new AsyncHttpTask().execute(FEED_URL);
            // The spinner stays visible until onPostExecute hides it, on success or failure.
            mProgressBar.setVisibility(View.VISIBLE);
        }
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Order item = (Order) parent.getItemAtPosition(position);
                // matches() needs the whole status to equal the pattern, so only exactly "Packing"
                // or "Delivered" opens the feedback screen; in any other status a line flagged
                // out of stock opens OutOfStock, and other taps are ignored.
                if (status.matches("Packing")){
                    Intent intent = new Intent(OrderDetails.this, sendfeedback.class);
                    intent.putExtra("id", item.getid());
                    intent.putExtra("title", item.getname());
                    intent.putExtra("total", item.getTotal());
                    intent.putExtra("Qity", item.getqity());
                    intent.putExtra("outofstock", item.getoutofstock());
                    intent.putExtra("image", item.getImages());
                    intent.putExtra("user", user);
                    intent.putExtra("shopname", Shopname);
                    intent.putExtra("name", names);
                    intent.putExtra("itemid", item.getitemid());
                    startActivity(intent);
                }
                else if (status.matches("Delivered")){
                    Intent intent = new Intent(OrderDetails.this, sendfeedback.class);
                    intent.putExtra("id", item.getid());
                    intent.putExtra("title", item.getname());
                    intent.putExtra("total", item.getTotal());
                    intent.putExtra("Qity", item.getqity());
                    intent.putExtra("outofstock", item.getoutofstock());
                    intent.putExtra("image", item.getImages());
                    intent.putExtra("user", user);
                    intent.putExtra("shopname", Shopname);
                    intent.putExtra("name", names);
                    intent.putExtra("itemid", item.getitemid());
                    startActivity(intent);
                }
                else if (item.getoutofstock().matches("yes")){
                    Intent intent = new Intent(OrderDetails.this, OutOfStock.class);
                    intent.putExtra("outofstock", item.getoutofstock());
                    intent.putExtra("user", user);
                    intent.putExtra("shop", Shopname);
                    intent.putExtra("id", item.getid());
                    intent.putExtra("title", item.getname());
                    intent.putExtra("total", item.getTotal());
                    intent.putExtra("Qity", item.getqity());
                    intent.putExtra("price", item.getprice());
                    intent.putExtra("image", item.getImages());
                    // The qualified name is required because the long parameter id of onItemClick
                    // shadows the field holding the order id.
                    intent.putExtra("ids", OrderDetails.this.id);
                    intent.putExtra("dates", orderdate);
                    intent.putExtra("invocenos", invoceNo);
                    intent.putExtra("invoicedates", Invocedate);
                    // The order header values are forwarded under keys with a trailing s, next to
                    // the tapped line's own values.
                    intent.putExtra("totals", total);
                    intent.putExtra("statuss", status);
                    intent.putExtra("prices", item.getprice());
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Downloads the item feed off the UI thread and reports 1 when the body was read and parsed,
     * or 0 otherwise.
     */
    public class AsyncHttpTask extends AsyncTask<String, Void, Integer> {

        @Override
        protected Integer doInBackground(String... params) {
            // result stays 0 whenever an exception is caught, so network, read and parse failures
            // all reach onPostExecute as a failure.
            Integer result = 0;
            // Create Apache HttpClient
            HttpClient httpclient = new DefaultHttpClient();
            try {

                // Instantiate a GET HTTP method
                HttpGet request = new HttpGet(params[0]);

                // Get the server response
                HttpResponse httpResponse = httpclient.execute(request);
                StatusLine status = httpResponse.getStatusLine();

                int statusCode = status.getStatusCode();

                // Only exactly 200 counts as success; any other code returns 0 without reading the
                // body.
                if (statusCode == 200) {

                    HttpEntity entity = httpResponse.getEntity();

                    String result1;
                    result1 = streamToString(entity.getContent());

                    parseResult(result1);

                    result = 1;

                } else {
                    result = 0;
                }
            } catch (Exception e) {
                Log.d(TAG, String.valueOf(e.getLocalizedMessage()));
            } finally {
                // Runs in finally so the client's connections are released whether the request
                // succeeded or threw.
                httpclient.getConnectionManager().shutdown();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Download complete. Let us update UI
            if (result == 1) {
                // onPostExecute runs on the UI thread, after parseResult has finished filling
                // mGridData.
                mGridAdapter.setGridData(mGridData);

            } else {
                Toast.makeText(OrderDetails.this, "Failed to fetch data!", Toast.LENGTH_SHORT).show();
            }
            mProgressBar.setVisibility(View.GONE);
        }

    }

    /**
     * Reads line by line and concatenates with no separator, so a body split as {"posts": and [ ]}
     * becomes {"posts":[ ]}; newlines are dropped, which JSON tolerates. The reader decodes with
     * the platform default charset.
     */
    String streamToString(final InputStream stream) throws IOException {
        BufferedReader br = new BufferedReader(new InputStreamReader(stream));
        String line;
        String result = "";
        try {
            while ((line = br.readLine()) != null) {
                result += line;
            }
        } finally {
            // Close stream
            if (null != stream) {
                stream.close();
            }
        }
        return result;
    }

    /**
     * Expects a JSON object whose "posts" array holds one object per order line; each becomes an
     * Order appended to mGridData in array order.
     */
    private void parseResult(String result) {
        try {
            JSONObject response = new JSONObject(result);
            // optJSONArray returns null when "posts" is missing or not an array; posts.length()
            // then throws a NullPointerException, which doInBackground catches and reports as a
            // failure.
            JSONArray posts = response.optJSONArray("posts");

            for (int i = 0; i < posts.length(); i++) {
                JSONObject post = posts.optJSONObject(i);
                // This local id shadows the order-id field; optString returns "" for any missing
                // key.
                String id      = post.optString("ksno");
                String itemid      = post.optString("kitem_id");
                String title   = post.optString("kname");
                String price    = post.optString("kprice");
                String total    = post.optString("ktotal");
                String qity    = post.optString("kqity");
                String image   = post.optString("kimage");
                String code    = post.optString("kcode");
                String offer_details    = post.optString("koffer_details");
                String mrp    = post.optString("kmrp");
                String gst    = post.optString("kgst");
                // kstock must be an integer string: a missing key gives "" and parseInt throws
                // NumberFormatException, which is not a JSONException, so it escapes this method
                // and doInBackground reports the whole fetch as failed.
                int stock   = Integer.parseInt(post.optString("kstock"));
                String discount    = post.optString("kdiscount");
                String brand    = post.optString("kbrand");
                String type    = post.optString("ktype");
                String stock_details    = post.optString("kstock_detail");
                String outofstock    = post.optString("outofstock");

                Order item = new Order();
                item.setid(id);
                item.setitemid(itemid);
                item.setname(title);
                item.setprice(price);
                item.setTotal(total);
                item.setqity(qity);
                item.setcode(code);
                item.setoffer_detail(offer_details);
                item.setmrp(mrp);
                item.setgst(gst);
                item.setstock(stock);
                item.setdiscount(discount);
                item.setbrand(brand);
                item.settype(type);
                item.setstock_detail(stock_details);
                item.setOutofstock(outofstock);

                // matches("") is true only for the empty string, so an empty kimage leaves the
                // Order's image unset.
                if (!image.matches("")) {
                    item.setImages(image);
                }
                mGridData.add(item);
            }

        } catch (JSONException e) {
            // A body that is not a JSON object ends here; the wrapped exception is caught by
            // doInBackground's catch.
            throw new RuntimeException(e);
        }
    }
    /**
     * Handles every menu item the same way and always returns true. A code of "0" returns to the
     * previous screen, and any other code restarts MainActivity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (code.matches("0")) {
            onBackPressed();
        }
        else {
            Intent intent = new Intent(OrderDetails.this, MainActivity.class);
            // NEW_TASK together with CLEAR_TASK finishes every activity in the task before
            // MainActivity starts, so pressing back there cannot return to this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        }
        return true;

    }
}
