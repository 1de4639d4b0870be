/*
 * Lists the tracking entries of one invoice for one user. onCreate builds a single request URL
 * from the "user" and "invoice" extras and starts an AsyncHttpTask. The task downloads JSON off
 * the main thread, parseResult turns each "posts" element into a Track, and onPostExecute copies
 * those rows into the list shared with TrackAdapter. Tapping a row opens either TrackDetails or
 * AttachmentTracker, depending on the row's attachment field, and passes the row's fields as
 * extras.
 */
package com.zaltador.petvetsales.Payment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zaltador.petvetsales.Other.AttachmentTracker;
import com.zaltador.petvetsales.R;
import com.zaltador.petvetsales.Track;
import com.zaltador.petvetsales.TrackAdapter;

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

public class Payment_Tracker extends AppCompatActivity  {

    private ProgressBar mProgressBar;
    String FEED_URL;
    String status,user,invoice;
    private TrackAdapter mGridAdapter;
    /**
     * Backing list shared with mGridAdapter and changed only on the main thread.
     */
    private ArrayList<Track> mGridData;
    private GridView mGridView;
    Button Find;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment__tracker);
        setTitle("Tracker");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mProgressBar = findViewById(R.id.progressBarTr);
        user = getIntent().getStringExtra("user");
        invoice= getIntent().getStringExtra("invoice");
        mGridView = findViewById(R.id.listITr);
        mGridData = new ArrayList<>();
        mGridAdapter = new TrackAdapter(this, R.layout.custom_track_order, mGridData);
        mGridView.setAdapter(mGridAdapter);
        status = "pending";
        mGridAdapter.clear();
        mGridData.clear();
        // This is the only request this screen sends; the two values are appended to the query
        // string as received.
        FEED_URL = "https://sales-api.example/JSON/Admin/payment/get_payment_tracker_order.php?user="+user+"&invoice="+invoice;
        new AsyncHttpTask().execute(FEED_URL);
        mProgressBar.setVisibility(View.VISIBLE);



        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                Track item = (Track) adapterView.getItemAtPosition(i);
                // Only an attachment value of exactly "no" opens TrackDetails. Any other value
                // opens AttachmentTracker, including the empty string that optString gives for a
                // missing field. Both screens receive the same extras; AttachmentTracker also gets
                // the id, invoice number and picture under the keys it reads.
                if (item.getAttachment().matches("no")){
                    // TrackDetails receives the row's id as "TrackId" and its invoice number as
                    // "InvoiceNo", along with dates, total, representative and status.
                    Intent intent = new Intent(Payment_Tracker.this, TrackDetails.class);
                    intent.putExtra("user",item.getuser());
                    intent.putExtra("TrackId",item.getid());
                    intent.putExtra("OrderDate",item.getOrderdate());
                    intent.putExtra("InvoiceNo",item.getinvoiceNo());
                    intent.putExtra("InvoiceDate",item.getinvoiceDate());
                    intent.putExtra("Total",item.getTotal());
                    intent.putExtra("SalesRep",item.getsalesRep());
                    intent.putExtra("SalesRepName",item.getSalesName());
                    intent.putExtra("OrderStatus",item.getStatus());
                    intent.putExtra("invoice",item.getinvoice());
                    startActivity(intent);




                }
                else{
                    // Besides the shared extras, AttachmentTracker gets the id again as "id", the
                    // invoice number as "invoceno" and the attachment value itself.
                    Intent intent = new Intent(Payment_Tracker.this, AttachmentTracker.class);
                    intent.putExtra("user",item.getuser());
                    intent.putExtra("id",item.getid());
                    intent.putExtra("invoceno",item.getinvoiceNo());
                    intent.putExtra("attachment",item.getAttachment());
                    intent.putExtra("TrackId",item.getid());
                    intent.putExtra("OrderDate",item.getOrderdate());
                    intent.putExtra("InvoiceNo",item.getinvoiceNo());
                    intent.putExtra("InvoiceDate",item.getinvoiceDate());
                    intent.putExtra("Total",item.getTotal());
                    intent.putExtra("SalesRep",item.getsalesRep());
                    intent.putExtra("SalesRepName",item.getSalesName());
                    intent.putExtra("OrderStatus",item.getStatus());
                    intent.putExtra("invoice",item.getinvoice());
                    startActivity(intent);
                }



            }
        });
    }

    /**
     * Joins the whole body into one string without line breaks, and closes the stream after
     * reading, also when reading fails.
     */
    String streamToString(InputStream inputStream) throws IOException {

        // Decodes with the platform default charset; readLine strips line terminators, so the
        // pieces are joined without them.
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line;
        String result = "";
        try {
            while ((line = bufferedReader.readLine()) != null) {
                result += line;
            }
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
        return result;
    }

    /**
     * Appends one Track for each "posts" element to rows, and absent fields read as "". Some JSON
     * keys differ from the setter names: "repid" feeds setsalesRep, "repname" setSalesName, "date"
     * setOrderdate and "invoice" setinvoiceNo.
     */
    private void parseResult(String result, ArrayList<Track> rows) {
        try {
            JSONObject response = new JSONObject(result);
            // When "posts" is missing this is null and posts.length() throws; the task's catch
            // turns that into result 0 and the "No data!" toast.
            JSONArray posts = response.optJSONArray("posts");
            // A JSON error is rethrown, so the task reports failure.
            for (int i = 0; i < posts.length(); i++) {
                // optJSONObject returns null for an element that is not an object, and the next
                // optString call then throws, which also ends the whole load as a failure.
                JSONObject post = posts.optJSONObject(i);
                String ksno = post.optString("ksno");
                String name = post.optString("name");
                String user = post.optString("user");
                String shopName = post.optString("shopname");
                String address = post.optString("address");
                String mobile = post.optString("mobile");
                String invoiceNo = post.optString("invoice");
                String Total = post.optString("Total");
                String invoiceDate = post.optString("invoiceDate");
                String status = post.optString("status");
                String salesRep = post.optString("repid");
                String salesName = post.optString("repname");
                String orderDate = post.optString("date");
                String process = post.optString("process");
                String attachment = post.optString("attachment");
                String city = post.optString("city");
                String image = post.optString("image");
                String payment = post.optString("payment");
                String invoice = post.optString("image");


                Track item = new Track();
                item.setid(ksno);
                item.setname(name);
                item.setuser(user);
                item.setShopName(shopName);
                item.setAddress(address);
                item.setMobile(mobile);
                item.setinvoiceNo(invoiceNo);
                item.setTotal(Total);
                item.setinvoiceDate(invoiceDate);
                item.setStatus(status);
                item.setsalesRep(salesRep);
                item.setSalesName(salesName);
                item.setOrderdate(orderDate);
                item.setprocess(process);
                item.setAttachment(attachment);
                item.setCity(city);
                item.setImage(image);
                item.setpayment(payment);
                item.setinvoice(invoice);

                rows.add(item);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * Collects parsed rows in its own list on the background thread, so the adapter's list is
     * replaced only after the download and parse have both finished.
     */
    public class AsyncHttpTask extends AsyncTask<String, Void, Integer> {
        ArrayList<Track> rows = new ArrayList<>();
        @Override
        protected Integer doInBackground(String... params) {
            // Remains 0 for a non-200 status or any exception thrown while fetching or parsing.
            Integer result = 0;
            HttpClient httpClient = new DefaultHttpClient();
            try {
                HttpGet httpGet = new HttpGet(params[0]);
                /* for Get request */
                HttpResponse response = httpClient.execute(httpGet);
                int statusCode = response.getStatusLine().getStatusCode();
                if (statusCode == 200) { // Http 200 OK
                    String response_string = streamToString(response.getEntity().getContent());
                    parseResult(response_string, rows);
                    result = 1;
                }
            } catch (Exception e) {
            } finally {
                // Frees the client's connections on every outcome.
                httpClient.getConnectionManager().shutdown();
            }
            return result;
        }
        @Override
        protected void onPostExecute(Integer result) {
            /* Download complete. Lets update UI */
            if (result == 1) {
                // On success the grid is replaced with exactly this task's rows; on failure it
                // keeps whatever it showed before.
                mGridData.clear();
                mGridData.addAll(rows);
                mGridAdapter.setGridData(mGridData);
            } else {
                Toast.makeText(Payment_Tracker.this, "No data!", Toast.LENGTH_SHORT).show();
            }
            // The spinner is hidden whether the load succeeded or not.
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Any selected item, including the up arrow enabled in onCreate, leaves the screen;
        // returning true marks the event as handled.
        onBackPressed();

        return true;
    }

}
