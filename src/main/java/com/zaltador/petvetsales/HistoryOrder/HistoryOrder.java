/*
 * Shows the signed-in user's order history for one status, month and year, loaded as JSON over
 * HTTP into a grid. onCreate reads the login row from the local database, fills the month and year
 * spinners with the current month and year first, and requests Delivered orders. Each later
 * request starts from a radio change or the Finds button: it clears the grid, builds a GET URL
 * from UserId, status, MonthName and YearNumber, and runs AsyncHttpTask. The task reads the body
 * with streamToString and parses it with parseResult into its own list, then on the UI thread
 * swaps those rows into mGridData and hides the progress bar. Tapping a row opens OrderDetails or
 * AttachmentTracker, depending on the row's attachment field.
 */
package com.zaltador.petvetsales.HistoryOrder;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Spinner;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The spinner listeners, the radio listener and the Finds button share and overwrite the status,
 * MonthName, YearNumber and FEED_URL fields, and each request reads them at the moment it is sent.
 */
public class HistoryOrder extends AppCompatActivity {

    private static final String TAG = HistoryOrder.class.getSimpleName();
    /**
     * Holds the login row from dbf.getlogin() and is assigned only when row "1" exists.
     */
    HashMap<String, String> map;
    /**
     * Built while the activity object is being constructed, with the activity as its argument, and
     * first used in onCreate.
     */
    database dbf=new database(this);
    /**
     * Stays null when no login row exists, and string concatenation then puts "kuser=null" into
     * the URL.
     */
    String UserId;
    String Names;
    String Email;
    /**
     * status holds the status of the most recent request, either "Delivered" or "Cancelled".
     */
    String city,thisDate,status;
    RadioGroup radiolist;

    private ProgressBar mProgressBar;
    private GridView mGridView;
    private TrackAdapter mGridAdapter;
    /**
     * Backs mGridAdapter. It is cleared before each request and refilled only in onPostExecute.
     */
    private ArrayList<Track> mGridData;
    String FEED_URL;
    Spinner Months,Years;
    /**
     * These start as the current month and year and change only when a spinner selection changes.
     */
    String MonthName,YearNumber;
    Button Finds;
    ArrayList<String> GetMonth,GetYear;
    ArrayAdapter<String> MyMonth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_order);
        setTitle("History");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        Months=findViewById(R.id.spMonth);
        Years=findViewById(R.id.spYear);

        Finds=findViewById(R.id.btnFinds);

        mProgressBar = findViewById(R.id.progressBarTr);

        // If row "1" is absent, UserId, Names, Email and city all stay null.
        if(dbf.rowIdExists("1")){
            map= dbf.getlogin();
            UserId = map.get("logId");
            Names= map.get("name");
            Email = map.get("email");
            city= map.get("city");
        }

        Calendar cals=Calendar.getInstance();

        SimpleDateFormat curFormaters=new SimpleDateFormat("MMMM", Locale.ENGLISH);
        SimpleDateFormat curFormateryear = new SimpleDateFormat("yyyy", Locale.ENGLISH);


        // The month is formatted in English, as the fixed entries below are.
        MonthName=curFormaters.format(cals.getTime());
        YearNumber=curFormateryear.format(cals.getTime());


        // The current month goes first, so the spinner opens on it. It therefore appears twice,
        // and picking either copy gives the same MonthName.
        GetMonth = new ArrayList<String>();
        GetMonth.add(MonthName);
        GetMonth.add("January");
        GetMonth.add("February");
        GetMonth.add("March");
        GetMonth.add("April");
        GetMonth.add("May");
        GetMonth.add("June");
        GetMonth.add("July");
        GetMonth.add("August");
        GetMonth.add("September");
        GetMonth.add("October");
        GetMonth.add("November");
        GetMonth.add("December");


        MyMonth = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, GetMonth);
        MyMonth.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        Months.setAdapter(MyMonth);

        Months.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0 , View arg1 ,int arg2, long arg3) {
                // Only the stored month changes here. No request is sent until Finds is pressed or
                // the radio selection changes.
                MonthName=arg0.getItemAtPosition(arg2).toString();
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });



        // The list holds the current year first and then every year from 2005 up to it, so the
        // current year appears twice and the loop adds thisYear - 2005 + 1 entries.
        ArrayList<String> years = new ArrayList<>();

        // Read from a fresh Calendar, apart from the cals instance used for the default month and
        // year.
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);

        years.add(Integer.toString(thisYear));


        for (int i = 2005; i <=thisYear; i++) {
            years.add(Integer.toString(i));
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,android.R.layout.simple_spinner_item,years);

        Years.setAdapter(adapter);
        Years.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0 , View arg1 ,int arg2, long arg3) {
                // As with the month, this only stores the choice and does not start a request.
                YearNumber=arg0.getItemAtPosition(arg2).toString();
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


        mGridView = findViewById(R.id.listITr);
        mGridData = new ArrayList<>();
        // The adapter draws each Track with custom_track_order and shares mGridData as its data.
        mGridAdapter = new TrackAdapter(this, R.layout.custom_track_order, mGridData);
        mGridView.setAdapter(mGridAdapter);



        // The list is emptied before the first request.
        mGridAdapter.clear();
        mGridData.clear();



        // The first request always asks for Delivered orders in the current month and year.
        status = "Delivered";
        // The query carries kuser, status, month and year in that order, using the values held at
        // this moment.
        FEED_URL = "https://orders.example/JSON/Sales/get_order_history.php"+"?kuser="+UserId+"&status="+status+"&month="+MonthName+"&year="+YearNumber;
        // launch the HTTP GET thread
        new AsyncHttpTask().execute(FEED_URL);

        // The bar is shown after the task starts and hidden in onPostExecute on both success and
        // failure.
        mProgressBar.setVisibility(View.VISIBLE);



        radiolist = findViewById(R.id.radiolists);
        // Any change of radio selection sends a new request at once, using the spinner values
        // currently stored.
        radiolist.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // radio3 maps to Delivered and radio4 to Cancelled, and any other checked id sends
                // no request.
                if(checkedId == R.id.radio3){

                    status = "Delivered";

                    mGridAdapter.clear();
                    mGridData.clear();


                    FEED_URL="https://orders.example/JSON/Sales/get_order_history.php"+"?kuser="+UserId+"&status="+status+"&month="+MonthName+"&year="+YearNumber;
                    // launch the HTTP GET thread
                    new AsyncHttpTask().execute(FEED_URL);

                    mProgressBar.setVisibility(View.VISIBLE);

                }else if(checkedId == R.id.radio4){

                    status = "Cancelled";

                    mGridAdapter.clear();
                    mGridData.clear();

                    FEED_URL="https://orders.example/JSON/Sales/get_order_history.php"+"?kuser="+UserId+"&status="+status+"&month="+MonthName+"&year="+YearNumber;
                    // launch the HTTP GET thread
                    new AsyncHttpTask().execute(FEED_URL);

                    mProgressBar.setVisibility(View.VISIBLE);

                }
            }
        });


        // Finds is the only control that re-queries after the spinners change and the radio
        // selection stays the same.
        Finds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                mGridAdapter.clear();
                mGridData.clear();

                // Finds searches the status of the checked radio button.
                status = radiolist.getCheckedRadioButtonId() == R.id.radio4 ? "Cancelled" : "Delivered";


                // Built the same way as the radio requests, so the same status, month and year
                // always give the same URL.
                FEED_URL="https://orders.example/JSON/Sales/get_order_history.php"+"?kuser="+UserId+"&status="+status+"&month="+MonthName+"&year="+YearNumber;
                // launch the HTTP GET thread
                new AsyncHttpTask().execute(FEED_URL);

                mProgressBar.setVisibility(View.VISIBLE);


            }
        });


        // The tapped row's Track decides which screen opens and which extras it receives.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Get the Item from the GridView
                Track item = (Track) parent.getItemAtPosition(position);


                // matches() needs the whole string to be "no", so an empty attachment from a
                // missing key opens AttachmentTracker.
                String attachment = item.getAttachment();

                Intent intent;

                if(attachment.matches("no")){
                    // OrderDetails gets code "1" and the shop, contact, city and image fields,
                    // which the attachment branch does not send.
                    intent = new Intent(HistoryOrder.this, OrderDetails.class);
                    intent.putExtra("user", item.getuser());
                    intent.putExtra("name", item.getname());
                    intent.putExtra("shop", item.getShopName());
                    intent.putExtra("address", item.getAddress());
                    intent.putExtra("mobile", item.getMobile());
                    intent.putExtra("id", item.getid());
                    intent.putExtra("date", item.getOrderdate());
                    intent.putExtra("invoceno", item.getinvoiceNo());
                    intent.putExtra("invoicedate", item.getinvoiceDate());
                    intent.putExtra("total", item.getTotal());
                    intent.putExtra("status", item.getStatus());
                    intent.putExtra("city", item.getCity());
                    intent.putExtra("image", item.getImage());
                    intent.putExtra("code", "1");
                    intent.putExtra("Salesrep", item.getsalesRep());
                    intent.putExtra("payments", item.getpayment());
                    intent.putExtra("type", item.gettype());

                }else{
                    // AttachmentTracker gets code "0" with differently cased keys ("OrderDate",
                    // "Total") and the attachment value. The rep id goes under both "SalesRep" and
                    // "Salesrep" because extra keys are case-sensitive.
                    intent = new Intent(HistoryOrder.this, AttachmentTracker.class);
                    intent.putExtra("user", item.getuser());
                    intent.putExtra("id", item.getid());
                    intent.putExtra("OrderDate", item.getOrderdate());
                    intent.putExtra("invoceno", item.getinvoiceNo());
                    intent.putExtra("InvoiceDate", item.getinvoiceDate());
                    intent.putExtra("Total", item.getTotal());
                    intent.putExtra("SalesRep", item.getsalesRep());
                    intent.putExtra("SalesRepName", item.getSalesName());
                    intent.putExtra("OrderStatus", item.getStatus());
                    intent.putExtra("code", "0");
                    intent.putExtra("attachment", item.getAttachment());
                    intent.putExtra("Salesrep", item.getsalesRep());
                    intent.putExtra("payments", item.getpayment());
                    intent.putExtra("type", item.gettype());
                }

                startActivity(intent);

            }

        });
    }


    /*******************************************************
     * Downloading the JSON order history
     ********************************************************/
    public class AsyncHttpTask extends AsyncTask<String, Void, Integer> {
        /**
         * The background thread fills this list, and the grid is touched only from onPostExecute.
         * Each task object has its own list.
         */
        ArrayList<Track> rows = new ArrayList<>();

        @Override
        protected Integer doInBackground(String... params) {
            // The result stays 0 on any non-200 status or any exception, including a
            // NullPointerException or JSONException thrown out of parseResult. It becomes 1 only
            // after a 200 response has been read and parsed.
            Integer result = 0;
            // A new client is made for every request and shut down in finally, whether the request
            // succeeds or fails.
            DefaultHttpClient httpclient = new DefaultHttpClient();
            try {
                // Only params[0] is used, and it holds the full URL with its query.
                HttpResponse httpResponse = httpclient.execute(new HttpGet(params[0]));
                int statusCode = httpResponse.getStatusLine().getStatusCode();

                // 200 represents HTTP OK
                if (statusCode == 200) {
                    // parse the JSON response
                    String jsonData = streamToString(httpResponse.getEntity().getContent());
                    // If parsing fails partway, rows may already hold some entries, but result
                    // stays 0, so onPostExecute never shows them.
                    parseResult(jsonData, rows);
                    result = 1; // Successful
                }
            } catch (Exception e) {
            } finally {
                httpclient.getConnectionManager().shutdown();
            }
            return result; // "Failed
        }

        /**
         * Runs on the UI thread, so the grid and progress bar can be changed here.
         */
        @Override
        protected void onPostExecute(Integer result) {
            // Download complete. Let us update UI
            if (result == 1) {
                // The grid's contents are replaced, not appended to. When requests overlap, the
                // rows of the last task to finish stay on screen.
                mGridData.clear();
                mGridData.addAll(rows);
                mGridAdapter.setGridData(mGridData);

            } else {
                // Shown for any failed result: a non-200 status, a network error or a parse error.
                Toast.makeText(HistoryOrder.this, "No data!",
                        Toast.LENGTH_SHORT).show();
            }
            // Hide the progress bar
            mProgressBar.setVisibility(View.GONE);
        }

    }

    /*
     * Reads the whole stream into a string and closes it
     */
    String streamToString(InputStream stream) throws IOException {
        // With no charset given, InputStreamReader uses the platform default charset.
        BufferedReader rd = new BufferedReader(new InputStreamReader(stream));
        String line;
        String result = "";
        try {
            while ((line = rd.readLine()) != null) {
                // readLine drops the line breaks, so lines are joined with nothing between them.
                // For JSON this matters only inside string values that span lines.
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

    /*******************************************************
     * Handling the Json Posts
     ********************************************************/
    private void parseResult(String result, ArrayList<Track> rows) {
        try {
            JSONObject response = new JSONObject(result);
            // optJSONArray returns null when "posts" is missing or is not an array. posts.length()
            // then throws a NullPointerException, which is not caught below.
            JSONArray posts = response.optJSONArray("posts");
            Track item;

            for (int i = 0; i < posts.length(); i++) {
                // A non-object element gives null here, and the next line then throws a
                // NullPointerException.
                JSONObject post = posts.optJSONObject(i);
                // optString returns "" for a missing key, so every Track field is non-null, and a
                // row with no attachment gets "".
                String id = post.optString("ksno");
                String name = post.optString("name");
                String user = post.optString("user");
                String shopName = post.optString("shopname");
                String address = post.optString("address");
                String mobile = post.optString("mobile");
                String invoiceNo = post.optString("invoice");
                String total = post.optString("Total");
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
                String admin = post.optString("admin");
                String adminName = post.optString("admin_name");
                String type = post.optString("type");

                // Each post becomes a new Track, so rows keep the order of the server's array.
                item = new Track();
                item.setid(id);
                item.setname(name);
                item.setuser(user);
                item.setShopName(shopName);
                item.setAddress(address);
                item.setMobile(mobile);
                item.setinvoiceNo(invoiceNo);
                item.setTotal(total);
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
                item.settype(type);
                item.setAdmin(admin);
                item.setAdminName(adminName);
                // Rows go to the task's own list; onPostExecute puts them in mGridData.
                rows.add(item);
            }


        } catch (JSONException e) {
            // Only the JSONObject constructor can throw here, because the opt methods return
            // defaults instead of throwing. The wrapped exception reaches doInBackground's catch.
            throw new RuntimeException(e);
        }
    }


    /**
     * Every menu item, including the up arrow enabled in onCreate, closes the screen as Back
     * would, and the item counts as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }


}
