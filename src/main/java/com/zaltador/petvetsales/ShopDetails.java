/*
 * Shows one shop's details. onCreate binds seven text views, builds a request URL from the "user"
 * intent extra and starts an AsyncHttpTask. The task downloads and parses the JSON off the main
 * thread, keeps the first entry of "posts" in the shared post field and returns 1 or 0.
 * onPostExecute then runs on the main thread and either fills the views from post or shows a "No
 * data!" toast. post is assigned before result becomes 1, so the views are filled only after a
 * successful parse.
 */
package com.zaltador.petvetsales;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * One shop, fetched by the "user" extra (the shop's id): shop name, owner, address, mobile, email,
 * city and pincode.
 */
public class ShopDetails extends AppCompatActivity {

    /**
     * Bound once in onCreate and written only from onPostExecute, which runs on the main thread.
     */
    TextView ShopName, Name, Address, Mobile, Email, City, Pincode;
    JSONObject post;
    String FEED_URL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Shop Details");
        ShopName = findViewById(R.id.txtShopName);
        Name = findViewById(R.id.txtName);
        Address = findViewById(R.id.txtshopaddress);
        Mobile = findViewById(R.id.txtMobile);
        Email = findViewById(R.id.txtEmail);
        City = findViewById(R.id.txtCity);
        Pincode = findViewById(R.id.txtPincode);
        // Uri.encode percent-escapes the id, so a value containing spaces or & stays a single
        // query parameter.
        FEED_URL = "https://api.example/JSON/Sales/get_shop_details.php?user=" + Uri.encode(getIntent().getStringExtra("user"));
        // The request runs in the background; the text views stay empty until onPostExecute fills
        // them.
        new AsyncHttpTask().execute(FEED_URL);
    }

    /**
     * Reads all lines of the stream into one string and closes it
     */
    String streamToString(InputStream stream) throws IOException {
        // readLine drops line endings, so the lines are joined with nothing between them; for
        // example, "{"a":" and "1}" become "{"a":1}".
        BufferedReader rd = new BufferedReader(new InputStreamReader(stream));
        String line, result = "";
        while ((line = rd.readLine()) != null) {
            result += line;
        }
        if (null != stream) {
            stream.close();
        }
        return result;
    }

    public class AsyncHttpTask extends AsyncTask<String, Void, Integer> {
        @Override
        protected Integer doInBackground(String... params) {
            // Stays 0 for a non-200 status or any exception, and onPostExecute turns 0 into the
            // toast.
            Integer result = 0;
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpResponse httpResponse = httpclient.execute(new HttpGet(params[0]));
                // The body is parsed only for HTTP 200; any other status returns 0 without reading
                // it.
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    // The shop is the first entry of "posts"; a missing one fails the fetch.
                    post = new JSONObject(streamToString(httpResponse.getEntity().getContent()))
                            .getJSONArray("posts").getJSONObject(0);
                    result = 1; // Successful
                }
            } catch (Exception e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // optString gives an empty string for a missing key, so an absent field shows blank
            // instead of failing.
            if (result == 1) {
                ShopName.setText(post.optString("shopname"));
                Name.setText(post.optString("name"));
                Address.setText(post.optString("address"));
                Mobile.setText(post.optString("mobile"));
                Email.setText(post.optString("email"));
                City.setText(post.optString("city"));
                Pincode.setText(post.optString("pincode"));
            } else {
                Toast.makeText(ShopDetails.this, "No data!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the Up arrow enabled in onCreate, acts as Back and is
        // reported as handled.
        onBackPressed();
        return true;
    }
}
