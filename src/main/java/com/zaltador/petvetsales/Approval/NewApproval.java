/*
 * Shows the orders that the sales server lists for approval for the logged-in user's city.
 * onCreate reads the saved login row from the local database, builds the request URL with the city
 * URL-encoded, and starts an AsyncHttpTask. The task fetches the JSON on a background thread and
 * parses it into its own list. On the UI thread it then copies that list into the one the adapter
 * shows. A failed request, a non-200 status or a parse error all end in a "No data!" toast, and
 * the progress bar is hidden in every case.
 */
package com.zaltador.petvetsales.Approval;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zaltador.petvetsales.R;
import com.zaltador.petvetsales.database;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewApproval extends AppCompatActivity {


    private static final String TAG = NewApproval.class.getSimpleName();
    private GridView mGridView;
    private ProgressBar mProgressBar;

    private AprovalAdapter mGridAdapter;
    private ArrayList<Aproval> mGridData;
    String FEED_URL;
    database dbf = new database(this);
    HashMap<String, String> map;
    String UserId,Names,Email,city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_approval);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // UserId, Names, Email and city are set only when the login row "1" exists.
        if (dbf.rowIdExists("1")) {
            map = new HashMap<String, String>();

            map = dbf.getlogin();
            UserId = map.get("logId");
            Names=map.get("name");
            Email=map.get("email");
            city=map.get("city");

        }

        mGridView = findViewById(R.id.listITr);
        mProgressBar = findViewById(R.id.progressBarTr);
        //Initialize with empty data
        mGridData = new ArrayList<>();
        // The adapter shows this one list, so setGridData only re-points to it and refreshes.
        mGridAdapter = new AprovalAdapter(this, R.layout.custom_approval_order, mGridData);
        mGridView.setAdapter(mGridAdapter);

        //Start download

        FEED_URL = "https://sales-portal.example/JSON/Sales/get_approvel_order.php?city=" + Uri.encode(city) ;
        // The task starts before the bar is shown. Both steps run on the UI thread, and
        // onPostExecute is posted to that thread, so it can only run after onCreate returns and
        // the bar is visible before it is hidden.
        new NewApproval.AsyncHttpTask().execute(FEED_URL);
        mProgressBar.setVisibility(View.VISIBLE);

    }

    /**
     * Joins the body line by line with no separators, because readLine drops the line breaks, so a
     * JSON body split over several lines still parses. The stream is closed even if reading
     * throws.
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
     * Expects {"posts":[...]}, and a missing key becomes "" through optString. This runs on the
     * background thread and appends to the task's own rows.
     */
    private void parseResult(String result, ArrayList<Aproval> rows) {
        try {
            JSONObject response = new JSONObject(result);

            JSONArray posts = response.optJSONArray("posts");

            // Without "posts" this loop throws, as does a JSONException. doInBackground's catch then
            // leaves result at 0 and "No data!" appears.
            for (int i = 0; i < posts.length(); i++) {
                JSONObject post = posts.optJSONObject(i);
                String id = post.optString("ksno");
                String invoiceNo = post.optString("invoice");
                String total = post.optString("Total");
                String invoiceDate = post.optString("invoiceDate");
                String status = post.optString("status");
                String shopname = post.optString("shopname");
                String shopaddress = post.optString("address");
                String orderDate = post.optString("date");

                Aproval item = new Aproval();
                item.setid(id);
                item.setinvoiceNo(invoiceNo);
                item.setTotal(total);
                item.setinvoiceDate(invoiceDate);
                item.setStatus(status);
                item.setshopname(shopname);
                item.setshopaddress(shopaddress);
                item.setOrderdate(orderDate);

                rows.add(item);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item just goes back, including the up arrow enabled in onCreate.
        onBackPressed();
        return true;
    }

    /**
     * Each run gets a fresh rows list, so parsing never touches mGridData off the UI thread. Only
     * onPostExecute, which runs on the UI thread, changes what the grid shows.
     */
    public class AsyncHttpTask extends AsyncTask<String, Void, Integer> {

        ArrayList<Aproval> rows = new ArrayList<>();

        @Override
        protected Integer doInBackground(String... params) {
            // result becomes 1 only when the status was 200 and the whole body parsed. Rows parsed
            // before a failure are dropped, because onPostExecute copies them only on 1.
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
                // Shutting down the connection manager releases the client's connections whether
                // the request worked or threw.
                httpclient.getConnectionManager().shutdown();
            }

            return result;
        }


        @Override
        protected void onPostExecute(Integer result) {

            if (result == 1) {
                // Replaces the shown rows rather than adding to them: a reply with three posts
                // leaves exactly three rows, even after an earlier run. On failure the rows
                // already shown are left as they were.
                mGridData.clear();
                mGridData.addAll(rows);
                mGridAdapter.setGridData(mGridData);
            } else {
                Toast.makeText(NewApproval.this, "No data!", Toast.LENGTH_SHORT).show();
            }
            mProgressBar.setVisibility(View.GONE);
        }
    }
}
