/*
 * Runs the app's entry screen. A rep found in login row "1" of the local database goes straight to
 * the home view. Anyone else gets the login form, whose POST stores that row and then calls
 * ShowHome. ShowHome builds a city-filtered shop feed URL and hands it to AsyncHttpTask. Its
 * background GET fills mGridData through streamToString and parseResult, and onPostExecute then
 * pushes the list into the grid adapter. Shop taps and the four screen buttons only start other
 * activities, passing the shop's details on as extras.
 */
package com.zaltador.petvetsales;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zaltador.petvetsales.Approval.NewApproval;
import com.zaltador.petvetsales.Feedback.Feedback;
import com.zaltador.petvetsales.HistoryOrder.HistoryOrder;
import com.zaltador.petvetsales.Notification.MyVolley;
import com.zaltador.petvetsales.Payment.SundryCreditors;
import com.zaltador.petvetsales.Purchase.Category;
import com.zaltador.petvetsales.Purchase.shop;
import com.zaltador.petvetsales.Purchase.shopAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher. Without login row "1" it shows the sign-in form; once signed in it shows the shops
 * of the rep's city and the buttons to the other screens.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Local store of the signed-in rep: row "1" decides which layout onCreate shows and supplies
     * the id, name, email and city that ShowHome reads.
     */
    database dbf = new database(this);
    HashMap<String, String> map;
    /**
     * Filled by ShowHome from the login row; city feeds the shop query and Names becomes the
     * screen title.
     */
    String FEED_URL, UserId, Names, Email, city;
    LinearLayout LayoutLogin, LayoutHome;
    EditText User, Password;
    private GridView mGridView;
    private ProgressBar mProgressBar;
    private shopAdapter mGridAdapter;
    /**
     * Backing list shared by the adapter and parseResult; ShowHome empties it before each load so
     * the same shops are not appended twice.
     */
    private ArrayList<shop> mGridData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        LayoutLogin = findViewById(R.id.layoutLogin);
        LayoutHome = findViewById(R.id.layoutHome);
        User = findViewById(R.id.editUser);
        Password = findViewById(R.id.editPassword);
        mProgressBar = findViewById(R.id.progressBarTr);
        mGridView = findViewById(R.id.listITr);
        mGridData = new ArrayList<>();
        mGridAdapter = new shopAdapter(this, R.layout.custom_shop_list, mGridData);
        // The adapter is bound before ShowHome can run at the end of onCreate, so the first load
        // already has a grid to fill.
        mGridView.setAdapter(mGridAdapter);

        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is checked after trimming but the password is not, so both checks mirror
                // what getParams later sends.
                if (User.getText().toString().trim().matches("") || Password.getText().toString().matches("")) {
                    Toast.makeText(MainActivity.this, "Please enter your id / mobile and password", Toast.LENGTH_SHORT).show();
                } else {
                    Login();
                }
            }
        });

        // A tapped shop opens its categories with the extras Category reads; "user" is the shop's id.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                shop item = (shop) parent.getItemAtPosition(position);
                Intent intent = new Intent(MainActivity.this, Category.class);
                intent.putExtra("shop", item.getshopname());
                intent.putExtra("user", item.getid());
                intent.putExtra("name", item.getname());
                intent.putExtra("email", item.getemail());
                intent.putExtra("address", item.getaddress());
                intent.putExtra("mobile", item.getmobile());
                intent.putExtra("city", item.getCity());
                startActivity(intent);
            }
        });

        View.OnClickListener open = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SundryCreditors is the fallback, so btnCreditors, which matches none of the
                // three ids tested below, opens it.
                Class<?> screen = SundryCreditors.class;
                if (v.getId() == R.id.btnApproval) {
                    screen = NewApproval.class;
                } else if (v.getId() == R.id.btnFeedback) {
                    screen = Feedback.class;
                } else if (v.getId() == R.id.btnHistory) {
                    screen = HistoryOrder.class;
                }
                startActivity(new Intent(MainActivity.this, screen));
            }
        };
        findViewById(R.id.btnApproval).setOnClickListener(open);
        findViewById(R.id.btnFeedback).setOnClickListener(open);
        findViewById(R.id.btnHistory).setOnClickListener(open);
        findViewById(R.id.btnCreditors).setOnClickListener(open);

        if (dbf.rowIdExists("1")) {
            ShowHome();
        } else {
            LayoutHome.setVisibility(View.GONE);
            LayoutLogin.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the rep from row "1" and loads the shops of the rep's city (an empty search).
     */
    private void ShowHome() {
        map = dbf.getlogin();
        UserId = map.get("logId");
        Names = map.get("name");
        Email = map.get("email");
        city = map.get("city");
        setTitle(Names);
        LayoutLogin.setVisibility(View.GONE);
        LayoutHome.setVisibility(View.VISIBLE);
        mGridAdapter.clear();
        mGridData.clear();
        // Uri.encode keeps spaces or ampersands in the city from breaking the query, e.g. "New
        // Delhi" becomes "New%20Delhi"; the search parameter is left empty.
        FEED_URL = "https://api.example/JSON/Sales/find_shop_small.php?city=" + Uri.encode(city) + "&search=";
        // The task runs off the main thread; the spinner shown here is hidden again by
        // onPostExecute whether or not data arrived.
        new AsyncHttpTask().execute(FEED_URL);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Posts the id / mobile and password; on "success" "1" stores the rep as row "1" and shows the
     * home, otherwise shows the server's message.
     */
    private void Login() {
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://sales-portal.example/JSON/Sales/login.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // String.matches takes a regex, but "1" has no special characters, so
                            // only the exact text "1" passes; a missing key throws JSONException,
                            // which is only logged and leaves the form as it is.
                            if (json.getString("success").matches("1")) {
                                dbf.addLogin(json.getString("logId"), json.getString("name"), json.getString("email"), json.getString("city"));
                                ShowHome();
                            } else {
                                Toast toast = Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(MainActivity.this, "Oops Network Connection Error. Try again", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Sent trimmed to match the empty check on the login button, e.g. " ab12 " goes as
                // "ab12"; the password is sent exactly as typed.
                params.put("user", User.getText().toString().trim());
                params.put("password", Password.getText().toString());
                return params;
            }
        };
        // Queued on the app-wide Volley queue; Volley delivers both listeners on the main thread,
        // so ShowHome can change views directly.
        MyVolley.getInstance(this).addToRequestQueue(postRequest);
    }

    /**
     * Reads all lines of the stream into one string and closes it
     */
    String streamToString(InputStream stream) throws IOException {
        // readLine drops line breaks, so a body split over two lines comes back joined into one
        // string with no separator, which still parses as the same JSON.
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

    /**
     * Appends one shop per entry of "posts", with the keys SearchShop reads.
     */
    private void parseResult(String result) {
        try {
            JSONObject response = new JSONObject(result);
            JSONArray posts = response.optJSONArray("posts");
            for (int i = 0; i < posts.length(); i++) {
                // Every field uses optString, so a missing key gives an empty string instead of an
                // exception and the shop is still added.
                JSONObject post = posts.optJSONObject(i);
                shop item = new shop();
                // ksno is the id the grid click later sends on as the "user" extra.
                item.setid(post.optString("ksno"));
                item.setname(post.optString("name"));
                item.setemail(post.optString("email"));
                item.setshopname(post.optString("shopname"));
                item.setaddress(post.optString("address"));
                item.setmobile(post.optString("mobile"));
                item.setCity(post.optString("city"));
                item.setpincode(post.optString("pincode"));
                mGridData.add(item);
            }
        } catch (JSONException e) {
        }
    }

    public class AsyncHttpTask extends AsyncTask<String, Void, Integer> {
        @Override
        protected Integer doInBackground(String... params) {
            // Stays 0 for any non-200 status or any exception, which onPostExecute turns into the
            // "No data!" toast.
            Integer result = 0;
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpResponse httpResponse = httpclient.execute(new HttpGet(params[0]));
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    String result1 = streamToString(httpResponse.getEntity().getContent());
                    parseResult(result1);
                    result = 1; // Successful
                }
            } catch (Exception e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Runs on the main thread, and only here is the adapter told about the rows
            // parseResult added in the background.
            if (result == 1) {
                mGridAdapter.setGridData(mGridData);
            } else {
                Toast.makeText(MainActivity.this, "No data!", Toast.LENGTH_SHORT).show();
            }
            mProgressBar.setVisibility(View.GONE);
        }
    }
}
