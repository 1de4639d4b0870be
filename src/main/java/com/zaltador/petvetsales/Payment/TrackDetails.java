/*
 * Shows one tracked order. The header fields come straight from the launching Intent's extras, and
 * the order's line items are fetched from the server using the TrackId extra. onCreate fills the
 * TextViews and then starts an AsyncHttpTask. That task reads the body with streamToString and
 * turns the "posts" array into Order rows with parseResult, and onPostExecute hands them to the
 * grid on the main thread and hides the progress bar. Tapping the invoice view opens the "invoice"
 * extra as a URI, or shows a toast when that extra is empty.
 */
package com.zaltador.petvetsales.Payment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zaltador.petvetsales.Purchase.Order;
import com.zaltador.petvetsales.Purchase.OrderAdapter;
import com.zaltador.petvetsales.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackDetails extends AppCompatActivity  {
    private static final String TAG = TrackDetails.class.getSimpleName();

    private ProgressDialog progressDialog;


    private GridView mGridView;
    private ProgressBar mProgressBar;
    String user,process;
    TextView trackid,orderdate,invoiceno,invocedate,total,salesrep,salesrepName,orderstatus,InvoiceTrack;
    private OrderAdapter mGridAdapter;
    private ArrayList<Order> mGridData;
    String FEED_URL,TrackId,OrderDate,InvoiceNo,InvoiceDate,Total,SalesRep,SalesRepName,OrderStatus,Status,invoiceImage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        trackid = findViewById(R.id.txtTrackId);
        orderdate=findViewById(R.id.txtOrderDate);
        invoiceno = findViewById(R.id.txtInvoiceNo);
        invocedate=findViewById(R.id.txtInvoiceDate);
        total=findViewById(R.id.txtOrderTotal);
        salesrep = findViewById(R.id.txtSalesRepID);
        salesrepName=findViewById(R.id.txtSalesRepName);
        orderstatus=findViewById(R.id.txtOrderStatus);
        InvoiceTrack=findViewById(R.id.txInvoce);

        // Each extra is read once, here. A missing extra gives null, which setText below shows as
        // empty text.
        user=  getIntent().getStringExtra("user");
        TrackId =  getIntent().getStringExtra("TrackId");
        OrderDate =  getIntent().getStringExtra("OrderDate");
        InvoiceNo =  getIntent().getStringExtra("InvoiceNo");
        InvoiceDate =  getIntent().getStringExtra("InvoiceDate");
        Total =  getIntent().getStringExtra("Total");
        SalesRep =  getIntent().getStringExtra("SalesRep");
        SalesRepName =  getIntent().getStringExtra("SalesRepName");
        OrderStatus =  getIntent().getStringExtra("OrderStatus");
        // The "invoice" extra is used only when the invoice view is tapped, where it is parsed as
        // a URI.
        invoiceImage =  getIntent().getStringExtra("invoice");

        // These header views show the extras exactly as they were passed and are never updated
        // from the server response.
        trackid.setText(TrackId);
        orderdate.setText(OrderDate);
        invoiceno.setText(InvoiceNo);
        invocedate.setText(InvoiceDate);
        total.setText(Total);
        salesrep.setText(SalesRep);
        salesrepName.setText(SalesRepName);
        orderstatus.setText(OrderStatus);

        //Initialize with empty data
        mProgressBar = findViewById(R.id.progressBarOd);
        mGridView = findViewById(R.id.gridviewItemsOd);
        mGridData = new ArrayList<>();
        mGridAdapter = new OrderAdapter(this, R.layout.custom_order_item, mGridData);
        mGridView.setAdapter(mGridAdapter);
        //Start download
        FEED_URL = "https://api.example/JSON/Customer/get_track_order_list.php?orderid="+TrackId;
        // The task is an inner class, so each instance writes back into this activity's mGridData
        // and mGridAdapter.
        new TrackDetails.AsyncHttpTask().execute(FEED_URL);
        mProgressBar.setVisibility(View.VISIBLE);

        InvoiceTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // matches("") is true only for the empty string, so any other value, even a single
                // space, is passed to Uri.parse.
                if (invoiceImage.matches("")){
                    Toast.makeText(TrackDetails.this, "There is no invoice added", Toast.LENGTH_SHORT).show();
                }else {
                    // ACTION_VIEW lets the system choose an app that handles the URI's scheme, for
                    // example a browser for an https link.
                    Intent inn = new Intent(Intent.ACTION_VIEW, Uri.parse(invoiceImage));
                    startActivity(inn);
                }
            }
        });
    }

    /**
     * Reads all lines of the stream into one string and closes it
     */
    String streamToString(InputStream stream) throws IOException {
        // The default charset is used, and lines are concatenated without separators, so the JSON
        // arrives as a single string with its line breaks removed.
        BufferedReader rd = new BufferedReader(new InputStreamReader(stream));
        String line, result = "";
        try {
            while ((line = rd.readLine()) != null) {
                result += line;
            }
        } finally {
            // Close stream
            if (null != stream) {
                // This runs in finally, so the stream is closed even if reading throws.
                stream.close();
            }
        }
        return result;
    }
    /**
     * Appends one Order per entry of "posts" to rows; a missing string key becomes "" through
     * optString. A JSON error is rethrown, so the load reports failure.
     */
    private void parseResult(String result, ArrayList<Order> rows) {
        try {
            JSONObject response = new JSONObject(result);
            // When "posts" is missing or is not an array, posts is null and posts.length() throws;
            // doInBackground logs that and returns 0.
            JSONArray posts = response.optJSONArray("posts");
            int i=0;
            for ( i = 0; i < posts.length(); i++) {
                JSONObject post = posts.optJSONObject(i);
                String id = post.optString("ksno");
                String itemid = post.optString("kitem_id");
                String name = post.optString("kname");
                String price = post.optString("kprice");
                String total = post.optString("ktotal");
                String qity = post.optString("kqity");
                String image = post.optString("kimage");
                String scode = post.optString("kcode");
                String offer = post.optString("koffer_details");
                String mrp = post.optString("kmrp");
                String gst = post.optString("kgst");
                // optInt reads "12" as 12 and "12.5" as 12; a missing or empty "kstock" gives 0.
                int stock = post.optInt("kstock");
                String discount = post.optString("kdiscount");
                String brand = post.optString("kbrand");
                String type = post.optString("ktype");
                String detail = post.optString("kstock_detail");
                Order item = new Order();
                item.setid(id);
                item.setitemid(itemid);
                item.setname(name);
                item.setprice(price);
                item.setTotal(total);
                item.setqity(qity);
                item.setcode(scode);
                item.setoffer_detail(offer);
                item.setmrp(mrp);
                item.setgst(gst);
                item.setstock(stock);
                item.setdiscount(discount);
                item.setbrand(brand);
                item.settype(type);
                item.setstock_detail(detail);
                // setImages is called only for a non-empty "kimage", so an item without an image
                // keeps whatever image value a new Order starts with.
                if (!image.matches("")) {
                    item.setImages(image);
                }
                rows.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // After the stack trace is printed, the RuntimeException is caught in doInBackground,
            // which logs its message and returns 0.
            throw new RuntimeException(e);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }
    public class AsyncHttpTask extends AsyncTask<String, Void, Integer> {
        /**
         * rows is filled on the background thread and read in onPostExecute only after
         * doInBackground has returned, so the two threads never touch it at the same time.
         */
        ArrayList<Order> rows = new ArrayList<>();
        @Override
        protected Integer doInBackground(String... params) {
            // result becomes 1 only when the status is 200 and every post has parsed. Any other
            // status, an I/O error or a parse error leaves it at 0.
            Integer result = 0;
            // Create Apache HttpClient
            HttpClient httpclient = new DefaultHttpClient();
            try {
                // Make GET request to the given URL
                HttpResponse httpResponse = httpclient.execute(new HttpGet(params[0]));

                // Convert InputStream to string
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    String result1 = streamToString(httpResponse.getEntity().getContent());
                    parseResult(result1, rows);
                    result = 1; // Successful
                }
            } catch (Exception e) {
                // Any failure, whether from the network or the parser, is logged under TAG, and
                // result stays 0, so onPostExecute shows "Failed to fetch data!".
                Log.d(TAG, e.getLocalizedMessage());
            } finally {
                // The connection manager is shut down on every path, whether the request
                // succeeded, returned a non-200 status or threw.
                httpclient.getConnectionManager().shutdown();
            }
            return result;
        }
        @Override
        protected void onPostExecute(Integer result) {
            if (result == 1) {
                // Clearing first makes the fetched items replace the grid's contents. A successful
                // fetch with an empty "posts" array gives an empty grid and no toast.
                mGridData.clear();
                mGridData.addAll(rows);
                mGridAdapter.setGridData(mGridData);
            } else {
                Toast.makeText(TrackDetails.this, "Failed to fetch data!", Toast.LENGTH_SHORT).show();
            }
            //Hide progressbar
            mProgressBar.setVisibility(View.GONE);
        }
    }

}
