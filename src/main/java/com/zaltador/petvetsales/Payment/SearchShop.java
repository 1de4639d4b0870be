/*
 * Lets the user search shops by name or mobile number in the city from the local login row, and
 * opens a shop's payment list when one is tapped. The submit button builds a query URL and starts
 * an AsyncHttpTask. Its background step reads the body with streamToString and turns the "posts"
 * array into shop rows with parseResult. onPostExecute then swaps those rows into mGridData on the
 * main thread and hands them to the adapter. The progress bar appears when a request starts and is
 * hidden when it ends, whether or not it succeeded.
 */
package com.zaltador.petvetsales.Payment;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zaltador.petvetsales.Purchase.shop;
import com.zaltador.petvetsales.Purchase.shopAdapter;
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

public class SearchShop extends AppCompatActivity {
    private static final String TAG = SearchShop.class.getSimpleName();
    database dbf = new database(this);
    private GridView mGridView;
    private ProgressBar mProgressBar;
    private shopAdapter mGridAdapter;
    private ArrayList<shop> mGridData;
    HashMap<String,String> map;
    /**
     * UserId, Names, Email and city are set in onCreate only when login row "1" exists; without
     * that row they stay null.
     */
    String FEED_URL,UserId,Names,Email,city;
    Button Submit;
    EditText editText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_shop);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Find Shop");
        if (dbf.rowIdExists("1")){
            map = dbf.getlogin();
            UserId = map.get("logId");
            Names = map.get("name");
            Email = map.get("email");
            city = map.get("city");
        }
        editText=findViewById(R.id.editText);
        Submit=findViewById(R.id.button);
        //Initialize with empty data
        mProgressBar = findViewById(R.id.progressBarTr);
        mGridView = findViewById(R.id.listITr);
        mGridData = new ArrayList<>();
        mGridAdapter = new shopAdapter(this, R.layout.custom_shop_list, mGridData);
        mGridView.setAdapter(mGridAdapter);

        //Start download on submit
        Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trim() followed by matches("") is true only for an empty result, so input of
                // just spaces, such as "   ", counts as empty and no request is sent.
                if (editText.getText().toString().trim().matches("")){
                    Toast.makeText(SearchShop.this, "Please enter the shop name / mobile no " , Toast.LENGTH_SHORT).show();
                }else {
                    // Old results are dropped before the new request; each search's rows replace
                    // the list when it completes, so two searches never mix.
                    mGridAdapter.clear();
                    mGridData.clear();
                    // Uri.encode percent-encodes both the city and the trimmed search text, so a
                    // query like "pet & co" reaches the server as one search value instead of
                    // being split at the space or the ampersand.
                    FEED_URL = "https://api.example/JSON/Sales/find_shop_small.php?city="+Uri.encode(city)+"&search="+Uri.encode(editText.getText().toString().trim());
                    // execute starts the request on the AsyncTask background executor and returns
                    // at once; the progress bar shown next is hidden again in onPostExecute.
                    new AsyncHttpTask().execute(FEED_URL);
                    mProgressBar.setVisibility(View.VISIBLE);
                }
            }
        });

        //Grid view click event
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                //Get item at position
                shop item = (shop) parent.getItemAtPosition(position);
                Intent intent = new Intent(SearchShop.this, PaymentList.class);
                // The shop's id, read from the server's "ksno" key, is passed as the "user" extra,
                // and "invoceNo" is sent as an empty string.
                intent.putExtra("user", item.getid());
                intent.putExtra("invoceNo", "");
                startActivity(intent);
            }
        });
    }

    /**
     * Reads all lines of the stream into one string and closes it
     */
    String streamToString(InputStream stream) throws IOException {
        // The reader uses the platform default charset. readLine drops line breaks and the loop
        // joins lines with nothing between them, so the two lines "{" and "}" become "{}", which
        // still parses as JSON.
        BufferedReader rd = new BufferedReader(new InputStreamReader(stream));
        String line, result = "";
        try {
            while ((line = rd.readLine()) != null) {
                result += line;
            }
        } finally {
            // Close stream
            if (null != stream) {
                // Because this runs in finally, the stream is closed even when readLine throws,
                // and that exception still reaches doInBackground.
                stream.close();
            }
        }
        return result;
    }
    /**
     * Runs from doInBackground and appends one shop per entry of "posts" to rows; a missing key
     * becomes "" through optString. Malformed JSON is rethrown, so the search reports failure.
     */
    private void parseResult(String result, ArrayList<shop> rows) {
        try {
            JSONObject response = new JSONObject(result);
            // If "posts" is absent or is not an array, optJSONArray gives null and posts.length()
            // throws; doInBackground catches that, so the search ends with "No data!".
            JSONArray posts = response.optJSONArray("posts");
            for (int i = 0; i < posts.length(); i++) {
                JSONObject post = posts.optJSONObject(i);
                String id = post.optString("ksno");
                String name = post.optString("name");
                String email = post.optString("email");
                String shop = post.optString("shopname");
                String address = post.optString("address");
                String mobile = post.optString("mobile");
                String City = post.optString("city");
                String pincode = post.optString("pincode");

                // Each shop copies its eight strings unchanged from the post, and the "ksno" value
                // becomes the id that the item tap sends on.
                shop item = new shop();
                item.setid(id);
                item.setname(name);
                item.setemail(email);
                item.setshopname(shop);
                item.setaddress(address);
                item.setmobile(mobile);
                item.setCity(City);
                item.setpincode(pincode);
                // rows belongs to the running task, so a parse that stops partway never reaches
                // mGridData; onPostExecute copies rows only when result is 1.
                rows.add(item);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item goes back and is reported as handled, including the up arrow enabled in
        // onCreate.
        onBackPressed();
        return true;
    }
    public class AsyncHttpTask extends AsyncTask<String, Void, Integer> {
        /**
         * Each task instance owns its own rows list, which is filled off the main thread and read
         * only in onPostExecute after the background step has finished.
         */
        ArrayList<shop> rows = new ArrayList<>();
        @Override
        protected Integer doInBackground(String... params) {
            // result becomes 1 only when the status is 200 and parsing completes. Any other
            // status, an I/O error or a parse exception leaves it at 0. An empty "posts" array
            // still gives 1 and an empty grid.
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
                // Calling shutdown in finally releases the client's connections on every path,
                // including after an exception that the empty catch swallows.
                httpclient.getConnectionManager().shutdown();
            }
            return result;
        }
        @Override
        protected void onPostExecute(Integer result) {
            if (result == 1) {
                // This runs on the main thread, so mGridData is changed only here and in the
                // submit handler and never from the background step.
                mGridData.clear();
                mGridData.addAll(rows);
                mGridAdapter.setGridData(mGridData);
            } else {
                Toast.makeText(SearchShop.this, "No data!", Toast.LENGTH_SHORT).show();
            }
            //Hide progressbar
            mProgressBar.setVisibility(View.GONE);
        }
    }
}
