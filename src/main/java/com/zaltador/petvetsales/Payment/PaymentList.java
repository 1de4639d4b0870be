/*
 * Shows a salesperson's payment records in a grid, loaded from the sales server. onCreate reads
 * the user and invoice extras. It starts an AsyncHttpTask for either that user's payments of one
 * status or one invoice's payments. Separately, GetFullPayment posts the user to fetch the paid,
 * total and balance figures for the summary card. The Find button, the pending/paid radio buttons,
 * the refresh item and the date picker each clear the grid and start a new task with its own URL.
 * Each task parses JSON off the main thread into its own rows and swaps them into the shared
 * mGridData when it completes; tapping a row opens PaymentDetail.
 */
package com.zaltador.petvetsales.Payment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zaltador.petvetsales.R;
import com.zaltador.petvetsales.database;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentList extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    private static final String TAG = PaymentList.class.getSimpleName();
    private ProgressBar mProgressBar;
    /**
     * Last URL handed to an AsyncHttpTask; each request path overwrites it before executing.
     */
    String FEED_URL;
    /**
     * status holds the current filter, "pending" or "paid", and is reused by the refresh item and
     * the date search. invoice starts from the intent extra and is replaced by whatever Find
     * searches for.
     */
    String status, user, invoice;
    private PaymentAdapter mGridAdapter;
    /**
     * Backing list shared with mGridAdapter; it is only changed on the main thread, by the clear
     * calls and by onPostExecute.
     */
    private ArrayList<Payment> mGridData;
    private GridView mGridView;
    RadioGroup radiolist;
    HashMap<String, String> map;
    private ProgressDialog ProgressDialog;
    CardView cardView;
    TextView Paid, FullTotal, FullBalance;

    Button Find;
    TextView search;
    database dbf = new database(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        cardView =findViewById(R.id.cardView);
        mProgressBar = findViewById(R.id.progressBarTr);

        Find = findViewById(R.id.btnFind);
        search = findViewById(R.id.editText);

        Paid  = findViewById(R.id.txtpaid);
        FullTotal= findViewById(R.id.txtTotalB);
        FullBalance = findViewById(R.id.txtBalances);

        setTitle("Payment");
        user = getIntent().getStringExtra("user");
        invoice = getIntent().getStringExtra("invoceNo");
        mGridView = findViewById(R.id.listITr);
        mGridData = new ArrayList<>();
        mGridAdapter = new PaymentAdapter(this, R.layout.custom_payment_list, mGridData);
        mGridView.setAdapter(mGridAdapter);

        // An empty "invoceNo" extra means a list view: the summary card is shown and the user's
        // pending payments are loaded. Any other value hides the card and loads only that
        // invoice's payments.
        if (invoice.matches("")) {
            cardView.setVisibility(View.VISIBLE);
            status = "pending";
            FEED_URL = "https://sales-api.example/JSON/Sales/Payment/payment_list.php?kuser="+user+"&kstatus=" + status;
            new AsyncHttpTask().execute(FEED_URL);
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            cardView.setVisibility(View.GONE);
            status = "pending";
            FEED_URL = "https://sales-api.example/JSON/Sales/Payment/get_invoice_payment.php?invoice=" + invoice;

            new AsyncHttpTask().execute(FEED_URL);
            mProgressBar.setVisibility(View.VISIBLE);
        }


        // Runs in both branches, so the totals are fetched even when the card is hidden.
        GetFullPayment();

        Find.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Input made only of spaces trims to "" and is rejected with a toast, so no
                // request is sent.
                if (search.getText().toString().trim().matches("")) {
                    Toast.makeText(PaymentList.this, "Please enter invoice no or order id", Toast.LENGTH_SHORT).show();
                } else {
                    invoice = search.getText().toString().trim();
                    // The list is emptied before each new request; the task's own rows replace it
                    // when it completes.
                    mGridAdapter.clear();
                    mGridData.clear();

                    // Uri.encode escapes the typed text before it goes into the query; a space,
                    // for example, becomes %20.
                    FEED_URL = "https://sales-api.example/JSON/Sales/Payment/get_invoice_payment.php?invoice=" + Uri.encode(invoice);

                    new AsyncHttpTask().execute(FEED_URL);
                    mProgressBar.setVisibility(View.VISIBLE);

                }

            }
        });
        radiolist = findViewById(R.id.radiolists);

        radiolist.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {


                // radio1 selects pending and radio2 selects paid. Setting status here also changes
                // what a later refresh or date search asks for.
                if (checkedId == R.id.radio1) {
                    status = "pending";
                    mGridAdapter.clear();
                    mGridData.clear();
                    FEED_URL = "https://sales-api.example/JSON/Sales/Payment/payment_list.php?kuser="+user+"&kstatus=" + status;
                    new AsyncHttpTask().execute(FEED_URL);
                    mProgressBar.setVisibility(View.VISIBLE);

                } else if (checkedId == R.id.radio2) {
                    status = "paid";
                    mGridAdapter.clear();
                    mGridData.clear();
                    FEED_URL = "https://sales-api.example/JSON/Sales/Payment/payment_list.php?kuser="+user+"&kstatus=" + status;
                    new AsyncHttpTask().execute(FEED_URL);
                    mProgressBar.setVisibility(View.VISIBLE);
                }

            }
        });

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {


                // The row object comes from the adapter at the tapped position. Its invoice number
                // and user are passed on, so PaymentDetail shows that one payment's invoice.
                Payment item = (Payment) adapterView.getItemAtPosition(i);
                Intent intent = new Intent(PaymentList.this, PaymentDetail.class);
                intent.putExtra("invoice", item.getinvoiceNo());
                intent.putExtra("user", item.getuser());

                startActivity(intent);

            }
        });


    }

    /**
     * Reads the whole body into one string and drops line breaks, which JSON parsing does not
     * need. Lines "{" and "\"posts\":[]}" become "{\"posts\":[]}". The stream is closed after
     * reading, also when reading fails.
     */
    String streamToString(InputStream inputStream) throws IOException {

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
     * Each instance fills its own rows list on the background thread and touches mGridData only in
     * onPostExecute on the main thread. execute() runs tasks one at a time on the shared serial
     * executor, so when several are queued the last one started finishes last and its rows remain.
     */
    public class AsyncHttpTask extends AsyncTask<String, Void, Integer> {

        ArrayList<Payment> rows = new ArrayList<>();

        @Override

        protected Integer doInBackground(String... params) {

            // Stays 0 on a non-200 status or on any exception, including a parse failure, and 0
            // makes onPostExecute show "No data!".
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

                // Releases the client's connections whether the request succeeded, failed or
                // threw.
                httpClient.getConnectionManager().shutdown();

            }

            return result;

        }

        @Override

        protected void onPostExecute(Integer result) {

            /* Download complete. Lets update UI */

            if (result == 1) {

                // The grid is refreshed only on success, with this task's rows. On failure it stays
                // as it was cleared before the request.
                mGridData.clear();
                mGridData.addAll(rows);
                // Passes the refreshed list to the adapter so the grid redraws.
                mGridAdapter.setGridData(mGridData);

            } else {

                Toast.makeText(PaymentList.this, "No data!", Toast.LENGTH_SHORT).show();

            }

            // The spinner is hidden on both outcomes.
            mProgressBar.setVisibility(View.GONE);

        }

    }

    /**
     * Appends one Payment for each element of "posts" to rows. Absent fields become empty strings
     * through optString. A JSON error is rethrown, so the task reports failure.
     */
    private void parseResult(String result, ArrayList<Payment> rows) {

        try {

            JSONObject response = new JSONObject(result);

            // optJSONArray returns null when "posts" is absent, and then posts.length() throws.
            // doInBackground catches that, so such a reply also ends as "No data!".
            JSONArray posts = response.optJSONArray("posts");

            for (int i = 0; i < posts.length(); i++) {

                JSONObject post = posts.optJSONObject(i);

                String ksno = post.optString("ksno");

                String invoiceNo = post.optString("invoiceno");

                String paid = post.optString("paid");

                String payment = post.optString("payment");

                String date = post.optString("date");

                String type = post.optString("type");

                String user = post.optString("user");



                Payment item = new Payment();


                item.setid(ksno);

                item.setinvoiceNo(invoiceNo);

                item.setpaid(paid);

                item.setpayment(payment);

                item.setdate(date);

                item.settype(type);

                item.setuser(user);




                rows.add(item);

            }

        } catch (JSONException e) {

            // Wrapping lets the checked exception leave this method; doInBackground's catch turns
            // it into result 0.
            throw new RuntimeException(e);

        }

    }


    /**
     * Fetches the summary figures for the current user and blocks the screen with a non-cancelable
     * dialog meanwhile. The dialog is dismissed on every path: success, a non-success reply, a
     * JSON error and a network error.
     */
    private void GetFullPayment() {
        ProgressDialog = new ProgressDialog(this);
        ProgressDialog.setIndeterminate(true);
        ProgressDialog.setMessage("please wait...");
        ProgressDialog.setCancelable(false);
        ProgressDialog.show();
        // A new Volley queue is created for each call.
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest sr = new StringRequest(Request.Method.POST, "https://sales-api.example/JSON/Sales/display_payment_information.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject json = new JSONObject(response);
                    // Only an exact "1" counts as success; any other value shows the server's
                    // "message" in a centered toast. A missing key makes getString throw, which
                    // skips the rest and only dismisses the dialog.
                    if (json.getString("success").matches("1")) {

                        // Each figure is shown as received, prefixed with the Indian rupee sign.
                        Paid.setText("\u20b9"+json.getString("paid"));
                        FullTotal.setText("\u20b9"+json.getString("payment"));
                        FullBalance.setText("\u20b9"+json.getString("balance"));

                    } else {

                        Toast t1 = Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_LONG);
                        t1.setGravity(Gravity.CENTER, 0, 0);
                        t1.show();
                    }
                    ProgressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    ProgressDialog.dismiss();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialog.dismiss();
                Toast t1 = Toast.makeText(getApplicationContext(), "Oops Network Connection Error. Try again", Toast.LENGTH_LONG);
                t1.setGravity(Gravity.CENTER, 0, 0);
                t1.show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("user", user);


                return params;
            }
        };
        queue.add(sr);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Refresh always reloads the user's list for the current status, even after Find or an
            // invoice extra showed one invoice's payments.
            case R.id.myrefresh:

                mGridAdapter.clear();
                mGridData.clear();

                FEED_URL = "https://sales-api.example/JSON/Sales/Payment/payment_list.php?kuser="+user+"&kstatus=" + status;
                new AsyncHttpTask().execute(FEED_URL);
                mProgressBar.setVisibility(View.VISIBLE);

                break;
            case R.id.mybuttoncal:
                // The picker opens on today's date; the chosen date arrives in onDateSet.
                Calendar now = Calendar.getInstance();
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        this,
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH)
                );
                dpd.setThemeDark(false);
                dpd.vibrate(true);
                // The dialog closes itself when the activity pauses.
                dpd.dismissOnPause(true);
                dpd.showYearPickerFirst(false);
                dpd.setAccentColor(Color.parseColor("#05a8ff"));
                dpd.setTitle("Please select a date");
                dpd.show(getFragmentManager(), "Datepickerdialog");

                break;
            default:
                // Every other item, including the action bar's up arrow enabled in onCreate, goes
                // back.
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }





    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        // Adds the mycal menu, whose item ids onOptionsItemSelected handles.
        inflater.inflate(R.menu.mycal, menu);
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear counts from 0, so 1 is added, and no field is zero-padded: monthOfYear 2
        // with day 5 gives "<year>-3-5".
        String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;

        mGridAdapter.clear();
        mGridData.clear();

        // The search keeps the current status filter, so the date picker shows only pending or
        // only paid payments for that day.
        FEED_URL = "https://sales-api.example/JSON/Sales/Payment/payment_search_date.php?kuser="+user+"&date=" + date + "&kstatus=" + status;
        new AsyncHttpTask().execute(FEED_URL);
        mProgressBar.setVisibility(View.VISIBLE);

    }

}
