/*
 * Fetches the order-tracking rows for one user and one invoice, both given as intent extras, from
 * a JSON feed and shows them in a grid through TrackAdapter. onCreate builds the GET URL and
 * starts an AsyncTask. The task downloads and parses on a background thread into its own list.
 * onPostExecute then copies that list into the grid data on the main thread and hides the progress
 * bar. Tapping a row opens OrderDetails when the row's attachment field is "no" and
 * AttachmentTracker otherwise. Either way, the row's fields are copied into extras under a
 * different set of key names for each screen.
 */
package com.zaltador.petvetsales.Payment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zaltador.petvetsales.OrderDetails;
import com.zaltador.petvetsales.Other.AttachmentTracker;
import com.zaltador.petvetsales.R;
import com.zaltador.petvetsales.Track;
import com.zaltador.petvetsales.TrackAdapter;
import com.zaltador.petvetsales.database;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentDetail extends AppCompatActivity {
    private static final String TAG = PaymentDetail.class.getSimpleName();
    private ProgressBar mProgressBar;
    private GridView mGridView;
    private ArrayList<Track> mGridData;
    private TrackAdapter mGridAdapter;
    String FEED_URL,UserId,invoceNo;
    HashMap<String, String> map;
    database dbf = new database(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mProgressBar = findViewById(R.id.progressBarTr);
        invoceNo = getIntent().getStringExtra("invoice");
        UserId = getIntent().getStringExtra("user");
        mGridView = findViewById(R.id.listITr);
        mGridData = new ArrayList<Track>();
        // The adapter is built on mGridData, and that list object is never replaced. Updates clear
        // and refill it in place.
        mGridAdapter = new TrackAdapter(this, R.layout.custom_track_order, mGridData);
        mGridView.setAdapter(mGridAdapter);
        // The extras are joined into the query as they are. For example, user 12 and invoice INV5
        // give ...kuser=12&invoce=INV5, and a missing extra is sent as the text null.
        FEED_URL = "https://api.example/JSON/Sales/Payment/get_payment_order_tracker.php?kuser=" + UserId + "&invoce=" + invoceNo;
        // The task's result is delivered on the main thread only after onCreate returns, so the
        // progress bar shown on the next line is always visible before any result arrives.
        new AsyncHttpTask().execute(FEED_URL);
        mProgressBar.setVisibility(View.VISIBLE);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?>parent, View view, int position, long id) {
                Track item = (Track) parent.getItemAtPosition(position);
                // matches needs the value to be exactly "no". An empty attachment, which is what
                // optString gives for a missing key, therefore opens AttachmentTracker.
                if (item.getAttachment().matches("no")) {
                    Intent intent = new Intent(PaymentDetail.this, OrderDetails.class);
                    intent.putExtra("user", item.getuser());
                    intent.putExtra("name", item.getname());
                    intent.putExtra("shop", item.getShopName());
                    intent.putExtra("address",item.getAddress());
                    intent.putExtra("mobile",item.getMobile());
                    intent.putExtra("id", item.getid());
                    intent.putExtra("date",item.getOrderdate());
                    intent.putExtra("invoceno", item.getinvoiceNo());
                    intent.putExtra("invoicedate", item.getinvoiceDate());
                    intent.putExtra("total", item.getTotal());
                    intent.putExtra("status", item.getStatus());
                    intent.putExtra("city",item.getCity());
                    intent.putExtra("image",item.getImage());
                    intent.putExtra("code","1");
                    intent.putExtra("Salesrep",item.getsalesRep());
                    intent.putExtra("payments",item.getpayment());
                    intent.putExtra("type",item.gettype());
                    startActivity(intent);
                }else {
                    // AttachmentTracker receives capitalised keys such as OrderDate, Total and
                    // OrderStatus, plus code "0" and the raw attachment value. SalesRep and
                    // Salesrep both carry the rep id.
                    Intent intent = new Intent(PaymentDetail.this, AttachmentTracker.class);
                    intent.putExtra("user", item.getuser());
                    intent.putExtra("id", item.getid());
                    intent.putExtra("OrderDate",item.getOrderdate());
                    intent.putExtra("invoceno", item.getinvoiceNo());
                    intent.putExtra("InvoiceDate", item.getinvoiceDate());
                    intent.putExtra("Total", item.getTotal());
                    intent.putExtra("SalesRep",item.getsalesRep());
                    intent.putExtra("SalesRepName",item.getSalesName());
                    intent.putExtra("OrderStatus",item.getStatus());
                    intent.putExtra("code","0");
                    intent.putExtra("attachment",item.getAttachment());
                    intent.putExtra("Salesrep",item.getsalesRep());
                    intent.putExtra("payments",item.getpayment());
                    intent.putExtra("type",item.gettype());
                    startActivity(intent);
                }
            }
        });
    }
    /**
     * Downloads and parses the payment order feed
     */
    public class AsyncHttpTask extends AsyncTask<String, Void, Integer> {
        /**
         * Filled off the main thread and copied into the adapter's list only in onPostExecute.
         * Each download needs a new task instance, because an AsyncTask can be executed only once.
         */
        ArrayList<Track> rows = new ArrayList<>();
        @Override
        protected Integer doInBackground(String... params) {
            // The result is 1 when a 200 response was read and parsed. It is 0 for any other
            // status and for any exception, including a parse failure rethrown by parseResult, so
            // a partly filled rows list never reaches the grid.
            Integer result = 0;
            // Create Apache HttpClient
            HttpClient httpclient = new DefaultHttpClient();
            try {
                // params[0] is the feed URL passed to execute in onCreate.
                HttpResponse httpResponse = httpclient.execute(new HttpGet(params[0]));
                int statusCode = httpResponse.getStatusLine().getStatusCode();
                // 200 represents HTTP OK
                if (statusCode == 200) {
                    String response = streamToString(httpResponse.getEntity().getContent());
                    parseResult(response, rows);
                    result = 1; // Successful
                } else {
                    result = 0; //"Failed
                }
            } catch (Exception e) {
            } finally {
                // Runs after success and failure alike, releasing the client's connections once
                // the single request is over.
                httpclient.getConnectionManager().shutdown();
            }
            return result;
        }
        @Override
        protected void onPostExecute(Integer result) {
            // Download complete. Lets update UI
            if (result == 1) {
                // Rows were collected in the task's own list on the background thread; they are put
                // in place and the adapter refreshed only here, on the main thread.
                mGridData.clear();
                mGridData.addAll(rows);
                // The same list object the adapter was built with is handed back here.
                mGridAdapter.setGridData(mGridData);
            } else {
                // Shown for a non-200 status and for any failure while fetching or parsing. An
                // empty posts array instead gives result 1 and an empty grid.
                Toast.makeText(PaymentDetail.this, "No data!", Toast.LENGTH_SHORT).show();
            }
            // Hidden on both branches, so the spinner goes away once the task has finished.
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * readLine drops line endings, so lines are joined with no separator: a body split as {"a":
     * and 1} becomes {"a":1}. The reader uses the default charset.
     */
    String streamToString(InputStream stream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream));
        String line;
        String result = "";
        try {
            while ((line = bufferedReader.readLine()) != null) {result += line;}
        } finally {
            // Close stream
            if (null != stream) {stream.close();}
        }
        return result;

    }
    /**
     * Parsing the feed results and get the list
     * @param result
     * @param rows the task's own list, which the rows are appended to
     */
    private void parseResult(String result, ArrayList<Track> rows) {
        try {
            JSONObject response = new JSONObject(result);
            // optJSONArray returns null when posts is missing or is not an array. posts.length()
            // then throws a NullPointerException, which the catch in doInBackground turns into
            // result 0.
            JSONArray posts = response.optJSONArray("posts");
            for (int i = 0; i < posts.length(); i++) {
                JSONObject post = posts.optJSONObject(i);
                // optString returns "" for a missing key, so absent fields become empty strings
                // rather than null. A number comes back as its text, for example 42 as "42".
                String ksno = post.optString("ksno");
                String name = post.optString("name");
                String user = post.optString("user");
                String shopname = post.optString("shopname");
                String address = post.optString("address");
                String mobile = post.optString("mobile");
                String invoice = post.optString("invoice");
                // This key is read with a capital T, unlike the other keys.
                String total = post.optString("Total");
                String invoiceDate = post.optString("invoiceDate");
                String status = post.optString("status");
                String repid = post.optString("repid");
                String repname = post.optString("repname");
                String date = post.optString("date");
                String process = post.optString("process");
                String attachment = post.optString("attachment");
                String city = post.optString("city");
                String image = post.optString("image");
                String payment=post.optString("payment");
                String paymenttype = post.optString("type");
                Track item = new Track();
                item.setid(ksno);
                item.setname(name);
                item.setuser(user);
                item.setShopName(shopname);
                item.setAddress(address);
                item.setMobile(mobile);
                item.setinvoiceNo(invoice);
                item.setTotal(total);
                item.setinvoiceDate(invoiceDate);
                item.setStatus(status);
                item.setsalesRep(repid);
                item.setSalesName(repname);
                item.setOrderdate(date);
                item.setprocess(process);
                item.setAttachment(attachment);
                item.setCity(city);
                item.setImage(image);
                item.setpayment(payment);
                item.settype(paymenttype);
                // Rows are appended in feed order, so the grid shows them in the order the server
                // sent them.
                rows.add(item);
            }
        } catch (JSONException e) {
            // A JSONException, for example from a body that is not a JSON object, is rethrown
            // unchecked. The catch in doInBackground then reports it as result 0.
            throw new RuntimeException(e);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Every menu item, including the Up arrow, acts as Back.
        onBackPressed();
        return true;
    }
}
