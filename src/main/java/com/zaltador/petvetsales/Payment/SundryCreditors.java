/*
 * Lists the logged-in salesperson's payment history as expire records, loaded when the screen
 * opens and again on each tap of the refresh menu item. Both paths clear the list and start an
 * AsyncHttpTask. Its background step reads the body with streamToString and turns the "posts"
 * array into rows with parseResult, while the progress bar stays visible until onPostExecute swaps
 * the rows in on the main thread. Tapping a record opens Payment_Tracker for its invoice and user,
 * and the payment button opens SearchShop.
 */
package com.zaltador.petvetsales.Payment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SundryCreditors extends AppCompatActivity {
    database dbf = new database(this);
    private GridView mGridView;
    private ProgressBar mProgressBar;
    private expireAdapter mGridAdapter;
    private ArrayList<expire> mGridData;
    HashMap<String,String> map;
    Button paymentHistory;
    String FEED_URL,UserId,status,invoice,user;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sundry_creditors);
        setTitle("Sundry creditors");
        paymentHistory=findViewById(R.id.buttonPayment);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //Initialize with empty data
        mProgressBar = findViewById(R.id.progressBarTr);
        mGridView = findViewById(R.id.listITr);
        mGridData = new ArrayList<>();
        mGridAdapter = new expireAdapter(this, R.layout.custom_sunday_creditors, mGridData);
        mGridView.setAdapter(mGridAdapter);
        // This step has to come before the feed URL is built below, because the URL uses UserId.
        // Without login row "1", UserId stays null.
        if (dbf.rowIdExists("1")){
            map = dbf.getlogin();
            UserId = map.get("logId");
        }
        // The refresh path in onOptionsItemSelected repeats these steps; each load's rows replace
        // the list when it completes.
        mGridAdapter.clear();
        mGridData.clear();
        // UserId is appended as it stands, so a null UserId gives "sales=null", because Java
        // string concatenation writes null that way.
        FEED_URL = "https://api.example/JSON/Sales/Payment/get_payment_history.php?sales="+UserId;
        new AsyncHttpTask().execute(FEED_URL);
        mProgressBar.setVisibility(View.VISIBLE);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                //Get item at position
                expire item = (expire) parent.getItemAtPosition(position);
                Intent intent = new Intent(SundryCreditors.this, Payment_Tracker.class);
                // The "invoice" and "user" extras carry the values that parseResult read from the
                // record's "invoice" and "user" keys.
                intent.putExtra("invoice", item.getinvoiceNo());
                intent.putExtra("user", item.getuser());
                startActivity(intent);
            }
        });
        paymentHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the shop search, where the user picks a shop whose payment list is then
                // shown.
                Intent intent = new Intent(SundryCreditors.this, SearchShop.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Reads all lines of the stream into one string and closes it
     */
    String streamToString(InputStream stream) throws IOException {
        // The bytes are decoded with the default charset. Lines are joined without separators, so
        // a body spread over several lines arrives as one string with its newlines removed.
        BufferedReader rd = new BufferedReader(new InputStreamReader(stream));
        String line, result = "";
        try {
            while ((line = rd.readLine()) != null) {
                result += line;
            }
        } finally {
            // Close stream
            if (null != stream) {
                // The stream is closed whether reading finishes or fails, and a read failure still
                // propagates to the caller.
                stream.close();
            }
        }
        return result;
    }
    /**
     * Appends one record per entry of "posts" to rows; a missing key becomes "" through optString.
     * A JSONException is rethrown, so the load reports failure.
     */
    private void parseResult(String result, ArrayList<expire> rows) {
        try {
            JSONObject response = new JSONObject(result);
            // A missing or non-array "posts" makes posts null, so posts.length() throws; the
            // task's catch turns that into result 0 and the "No data!" toast.
            JSONArray posts = response.optJSONArray("posts");
            for (int i = 0; i < posts.length(); i++) {
                JSONObject post = posts.optJSONObject(i);
                String id = post.optString("ksno");
                String user = post.optString("user");
                String Shop = post.optString("shopname");
                String address = post.optString("address");
                String mobile = post.optString("mobile");
                String invoiceNo = post.optString("invoice");
                // The server's "Total" key fills payment and its "expire" key fills date, so the
                // names differ on each side of the mapping.
                String payment = post.optString("Total");
                String date = post.optString("expire");
                String status = post.optString("status");
                expire item = new expire();
                item.setid(id);
                item.setuser(user);
                item.setShop(Shop);
                item.setaddress(address);
                item.setmobile(mobile);
                item.setinvoiceNo(invoiceNo);
                item.setpayment(payment);
                item.setdate(date);
                item.setstatus(status);
                // A failure partway through leaves rows partly filled, but the task discards it
                // because result stays 0.
                rows.add(item);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the myrefresh item reloads, using the same steps as onCreate. Every other item,
        // including the up arrow, goes back. Both branches return the result from super.
        if(item.getItemId() == R.id.myrefresh) {
            mGridAdapter.clear();
            mGridData.clear();
            FEED_URL = "https://api.example/JSON/Sales/Payment/get_payment_history.php?sales="+UserId;
            new AsyncHttpTask().execute(FEED_URL);
            mProgressBar.setVisibility(View.VISIBLE);
        }else {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // inflate menu
        MenuInflater menuInflater = getMenuInflater();
        // Inflating newrefresh adds the menu items that onOptionsItemSelected handles.
        menuInflater.inflate(R.menu.newrefresh, menu);
        return super.onCreateOptionsMenu(menu);
    }
    public class AsyncHttpTask extends AsyncTask<String, Void, Integer> {
        /**
         * Each load gets a fresh list in its own task, so rows from an earlier load are never
         * carried into a later one.
         */
        ArrayList<expire> rows = new ArrayList<>();
        @Override
        protected Integer doInBackground(String... params) {
            // result is 1 only after a 200 response that parses fully. Any other status, an I/O
            // error or a parse error leaves it at 0, and the user sees the same "No data!" toast
            // for all of them.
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
            } finally {
                // Shutting down the connection manager in finally frees the client's connections
                // on every path.
                httpclient.getConnectionManager().shutdown();
            }
            return result;
        }
        @Override
        protected void onPostExecute(Integer result) {
            if (result == 1) {
                // Clearing before addAll makes a load replace the grid's contents rather than
                // append to them. A successful load with an empty "posts" array shows an empty
                // grid and no toast.
                mGridData.clear();
                mGridData.addAll(rows);
                mGridAdapter.setGridData(mGridData);
            } else {
                Toast.makeText(SundryCreditors.this, "No data!", Toast.LENGTH_SHORT).show();
            }
            //Hide progressbar
            mProgressBar.setVisibility(View.GONE);
        }
    }
}
