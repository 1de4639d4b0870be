/*
 * Loads a customer's cart from the shop backend, lets the user change or remove items, and places
 * the order against the customer's credit limit. onCreate reads the customer from the Intent and
 * the sales user from the local login row, then OrderItem posts the customer id for the item count
 * and total and, on reply, starts AsyncHttpTask to fetch and parse the cart lines into mGridData
 * for the grid. Tapping an in-stock line opens a popup whose actions go through AddCart, which
 * calls OrderItem again on success so totals and lines reload. Pay runs GetFullPayment to fill
 * paid and limits; Confirm checks them, SubmitRequest posts the order, and sendMultiplePush then
 * returns to MainActivity.
 */
package com.zaltador.petvetsales.Purchase;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.snackbar.Snackbar;
import com.zaltador.petvetsales.MainActivity;
import com.zaltador.petvetsales.Notification.MyVolley;
import com.zaltador.petvetsales.R;
import com.zaltador.petvetsales.database;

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

public class CartActivity extends AppCompatActivity {

    /**
     * Totals, Total and TotalItem are filled by the OrderItem reply; Paid, FullTotal and Limit by
     * the GetFullPayment reply.
     */
    TextView TotalItem, Totals, DeliveryChare, FullTotal, Limit, Total;
    TextView Name, Email, Mobile, Address;
    /**
     * paymentLayout shows after the cart lines load, LayoutHide shows when that load fails, and
     * LayoutConfirm shows once Pay is pressed; all three start hidden.
     */
    LinearLayout paymentLayout, LayoutHide, LayoutConfirm;
    Button Submit, Confirm;
    /**
     * totalamount stays null until the first OrderItem reply with success "1" sets it, and the Pay
     * and Confirm handlers read it as text and as a number.
     */
    String user, names, email, mobile, address, totalamount, shop, type, discount, brand, stock_detail, ButtonTitle;
    PopupWindow popupWindow;
    private GridView mGridView;
    /**
     * Filled by parseResult on the AsyncTask's background thread and cleared on the UI thread just
     * before each fetch starts.
     */
    private ArrayList<Order> mGridData;
    private OrderAdapter mGridAdapter;
    /**
     * Shared by OrderItem, AddCart, SubmitRequest and GetFullPayment; each creates a new dialog
     * and stores it here, and its own callbacks dismiss whatever this field holds when they run.
     */
    private ProgressDialog mProgressDialog;
    HashMap<String, String> map;
    TextView Paid;
    database dbf = new database(this);
    /**
     * Both stay 0.0 until a GetFullPayment reply with success "1" parses them.
     */
    double paid, limits;
    /**
     * Kept apart from mProgressDialog so that SubmitRequest dismissing its own dialog after
     * calling sendMultiplePush does not close the push dialog.
     */
    private ProgressDialog progressDialog;
    String city, FEED_URL;
    private ImageLoader imageLoader;
    /**
     * Reassigned on each popup open; Glide loads the item image into it.
     */
    private ImageView imageView;
    /**
     * Stay null unless the login row checked in onCreate exists.
     */
    String salesid, salename;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        shop = getIntent().getStringExtra("shop");
        setTitle(shop);
        Totals = findViewById(R.id.txTotals);
        TotalItem = findViewById(R.id.txtContItem);
        DeliveryChare = findViewById(R.id.txtDelivery);
        Submit = findViewById(R.id.btnPaynow);
        mGridView = findViewById(R.id.listItemss);
        Confirm = findViewById(R.id.btnConfirm);
        Total = findViewById(R.id.txttotals);
        // Not reassigned anywhere in this class, so every popup opens in edit mode: Update and
        // Remove work, and Add only reports "Already added".
        ButtonTitle = "Remove";
        Paid = findViewById(R.id.txtpaid);
        FullTotal = findViewById(R.id.txtbalance);
        Limit = findViewById(R.id.txtLimit);
        Name = findViewById(R.id.txNames);
        Email = findViewById(R.id.txEmail);
        Mobile = findViewById(R.id.txMobile);
        Address = findViewById(R.id.txAddress);

        user = getIntent().getStringExtra("user");
        names = getIntent().getStringExtra("name");
        email = getIntent().getStringExtra("email");
        address = getIntent().getStringExtra("address");
        mobile = getIntent().getStringExtra("mobile");
        // city from the Intent is replaced below by the login row's city when that row exists.
        city = getIntent().getStringExtra("city");

        Name.setText("Name : " +names);
        Email.setText("Email Id : " +email);
        Mobile.setText("Mobile No : " +mobile);
        Address.setText("Address : " +address);
        // The login row is looked up by id "1"; its map supplies the logId, name and city keys.
        if (dbf.rowIdExists("1")) {
            map = dbf.getlogin();
            salesid = map.get("logId");
            salename = map.get("name");
            city = map.get("city");
        }

        paymentLayout = findViewById(R.id.layoutPayment);
        LayoutHide = findViewById(R.id.layoutPaymentShow);
        LayoutConfirm = findViewById(R.id.layoutconfirm);
        // Nothing is shown until a network reply decides which of these layouts fits.
        LayoutHide.setVisibility(View.GONE);
        paymentLayout.setVisibility(View.GONE);
        LayoutConfirm.setVisibility(View.GONE);

        // Initialize with empty data
        mGridView = findViewById(R.id.listItemss);
        // The grid starts bound to an empty list; AsyncHttpTask later fills mGridData and hands it
        // to the adapter.
        mGridData = new ArrayList<>();
        mGridAdapter = new OrderAdapter(this, R.layout.custom_order_item, mGridData);
        mGridView.setAdapter(mGridAdapter);

        //Grid view click event
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //Get item at position
                Order item = (Order) parent.getItemAtPosition(position);
                // getid() holds the line's ksno value (parseResult stores it with setid), so this
                // is what AddCart later sends as "id", not kitem_id.
                String itemid = item.getid();
                String ItemName = item.getname();
                String Itemprice = item.getprice();
                String imageURL = item.getImages();
                String qty = item.getqity();
                String item_code = item.getcode();
                // These four are also written to the activity fields, but the popup receives them
                // as arguments.
                discount = item.getdiscount();
                brand = item.getbrand();
                type = item.gettype();
                stock_detail = item.getstock_detail();
                String offer_detail = item.getoffer_detail();
                int stock = item.getstock();

                // Lines with zero or negative stock never open the popup, so the quantity counter
                // there always starts from a line with at least 1 in stock.
                if (stock < 1) {
                    Toast.makeText(CartActivity.this, "Sorry this item is out of stock", Toast.LENGTH_LONG).show();
                } else {
                    popupWindow(itemid, ItemName, Itemprice, discount, brand, type, imageURL, qty, item_code, offer_detail, stock, stock_detail);
                }
            }
        });

        Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // matches("0") is a full-string regex match, so only the exact text "0" counts as
                // an empty cart; "0.00" would pass.
                if (totalamount.matches("0")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Please refresh", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    // GetFullPayment replies asynchronously, so LayoutConfirm appears before paid
                    // and limits are filled; until the reply lands both are 0.0 and Confirm shows
                    // "cross the Limit".
                    GetFullPayment();
                    LayoutHide.setVisibility(View.GONE);
                    paymentLayout.setVisibility(View.GONE);
                    LayoutConfirm.setVisibility(View.VISIBLE);
                }
            }
        });
        Confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks must pass: with paid 4000, limits 10000 and totalamount "2500" the
                // order is sent, while totalamount "12000" gets the "beyound your Limit" toast.
                if (paid < limits) {
                    if (Double.parseDouble(totalamount) < limits) {
                        SubmitRequest();
                    } else {
                        Toast toast = Toast.makeText(getApplicationContext(), "Sorry! you have ordered beyound your Limit", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "Sorry! you have cross the Limit", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
        // First load of totals and cart lines; AddCart calls this again after each successful
        // change.
        OrderItem();
    }

    /**
     * Posts the customer id to get the cart's count and total, then chains the line-item fetch
     * from the reply, so the totals and the grid reload together.
     */
    private void OrderItem() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("please wait...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://shop-backend.example/JSON/Customer/total_amount.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {

                        try {
                            JSONObject json = new JSONObject(response);
                            // Whether or not success is "1", the code below still clears the grid
                            // and refetches the lines; only a reply that is not valid JSON skips
                            // the refetch.
                            if (json.getString("success").matches("1")) {
                                String totalitems = json.getString("count");
                                totalamount = json.getString("total");
                                Totals.setText(totalamount);
                                Total.setText("Total : " + totalamount);
                                TotalItem.setText(totalitems);
                            } else {
                                Toast toast = Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }

                            //To clear previous data
                            mGridAdapter.clear();
                            mGridData.clear();
                            // The customer id goes in the query string as kuser because this fetch
                            // is a plain GET, unlike the POSTs in this class.
                            FEED_URL = "https://shop-backend.example/JSON/Customer/get_order_list.php" +"?kuser="+user;
                            new AsyncHttpTask().execute(FEED_URL);
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Dismissed here after the fetch has only been started, so the line list
                        // can still be loading when the dialog closes.
                        mProgressDialog.dismiss();

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A toast is shown only for a timeout with no HTTP response; any other
                        // error just closes the dialog.
                        if (error.networkResponse == null) {
                            if (error.getClass().equals(TimeoutError.class)) {
                                Toast toast = Toast.makeText(CartActivity.this, "Oops Network Connection Error. Try again", Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        }
                        mProgressDialog.dismiss();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("user", user);
                return params;
            }
        };
        // All Volley requests here go through the shared MyVolley queue, so callbacks arrive on
        // the main thread.
        MyVolley.getInstance(this).addToRequestQueue(postRequest);

    }

    /**
     * Fetches the cart lines with a blocking GET off the UI thread and reports 1 for success or 0
     * for failure to onPostExecute.
     */
    public class AsyncHttpTask extends AsyncTask<String, Void, Integer> {

        @Override
        protected Integer doInBackground(String... params) {
            // Stays 0 if any exception is thrown, including a failed parse, so every failure
            // reaches the error branch below.
            Integer result = 0;
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpResponse httpResponse = httpclient.execute(new HttpGet(params[0]));
                int statusCode = httpResponse.getStatusLine().getStatusCode();

                // 200 represents HTTP OK
                if (statusCode == 200) {
                    String response = streamToString(httpResponse.getEntity().getContent());
                    parseResult(response);
                    result = 1; // Successful
                } else {
                    result = 0; //"Failed
                }
            } catch (Exception e) {

            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {

            // Runs on the UI thread, so the adapter and layouts are touched only here and not in
            // doInBackground.
            if (result == 1) {
                mGridAdapter.setGridData(mGridData);
                paymentLayout.setVisibility(View.VISIBLE);
                LayoutHide.setVisibility(View.GONE);
            } else {
                paymentLayout.setVisibility(View.GONE);
                LayoutHide.setVisibility(View.VISIBLE);
                Toast toast = Toast.makeText(CartActivity.this, "Oops Network Connection Error. Try again", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }

    // Read the whole stream into one string
    String streamToString(InputStream stream) throws IOException {
        // readLine drops line breaks, so a body of "{\"posts\":" and "[]}" on two lines becomes
        // "{\"posts\":[]}"; JSON parsing is unaffected.
        BufferedReader br = new BufferedReader(new InputStreamReader(stream));
        String line;
        String result = "";
        while ((line = br.readLine()) != null) {
            result += line;
        }
        // Close stream
        if (null != stream) {
            stream.close();
        }
        return result;
    }

    /**
     * Turns each object in the "posts" array into an Order and appends it to mGridData; called
     * from doInBackground, so it runs off the UI thread.
     */
    private void parseResult(String result) {
        try {
            JSONObject response = new JSONObject(result);
            // optJSONArray gives null when "posts" is missing, and posts.length() then throws,
            // which doInBackground catches and reports as a failed load.
            JSONArray posts = response.optJSONArray("posts");
            Order item;
            String sno, itemid, name, price, total, qity, images, code, offer_detail, mrp, gst, discount, brand, type, stock_detail;
            int stock;
            for (int i = 0; i < posts.length(); i++) {
                JSONObject post = posts.optJSONObject(i);
                sno = post.optString("ksno");
                itemid = post.optString("kitem_id");
                name = post.optString("kname");
                price = post.optString("kprice");
                total = post.optString("ktotal");
                qity = post.optString("kqity");
                images = post.optString("kimage");
                code = post.optString("kcode");
                offer_detail = post.optString("koffer_details");
                mrp = post.optString("kmrp");
                gst = post.optString("kgst");
                // A kstock that is missing or not an integer throws NumberFormatException, which
                // also reaches doInBackground's catch and marks the whole load failed.
                stock = Integer.parseInt(post.optString("kstock"));
                discount = post.optString("kdiscount");
                brand = post.optString("kbrand");
                type = post.optString("ktype");
                stock_detail = post.optString("kstock_detail");

                item = new Order();
                item.setid(sno);
                item.setitemid(itemid);
                item.setname(name);
                item.setprice(price);
                item.setTotal(total);
                item.setqity(qity);
                item.setcode(code);
                item.setoffer_detail(offer_detail);
                item.setmrp(mrp);
                item.setgst(gst);
                item.setstock(stock);
                item.setdiscount(discount);
                item.setbrand(brand);
                item.settype(type);
                item.setstock_detail(stock_detail);
                // Empty image strings are not stored, leaving the Order's own default in place.
                if (!images.matches("")) {
                    item.setImages(images);
                }
                mGridData.add(item);

            }

        } catch (JSONException e) {
            // Wrapping lets the JSON error leave this method unchecked; doInBackground's catch
            // turns it into result 0.
            throw new RuntimeException(e);
        }


    }

    /**
     * Builds the edit popup for one cart line: plus and minus change the shared counter within
     * 1..stock, and Update or Remove send the shown quantity through AddCart to the matching
     * endpoint.
     */
    private void popupWindow(final String itemid, final String ItemName, final String Itemprice, final String discount, final String brand, final String type, final String imageURL, final String qty, final String codes, final String offer_details, final int stock, final String stock_details) {

        // we need to inflate a view, before we can show up a popupwidnow
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        //here we are going to inflate our xml file
        View customView = layoutInflater.inflate(R.layout.popupwindow_layout, null);

        // Measuring with no constraints gives the content's natural size, which the popup then
        // uses as its width and height.
        customView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        // PopupWindow(View contentView, int width, int height, boolean focusable)
        popupWindow = new PopupWindow(customView,customView.getMeasuredWidth(), customView.getMeasuredHeight(), true);
        popupWindow.showAtLocation(customView, Gravity.CENTER, 0, 0);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setIgnoreCheekPress();
        popupWindow.setBackgroundDrawable(null);
        popupWindow.showAsDropDown(customView);

        imageView = customView.findViewById(R.id.itemImage);
        TextView txtname = customView.findViewById(R.id.txtnames);
        TextView txtcode = customView.findViewById(R.id.txtCodes);
        final TextView txtqty = customView.findViewById(R.id.txtQty);
        TextView txtOfferDetail = customView.findViewById(R.id.txtoffePOPsg);
        TextView Offer_details = customView.findViewById(R.id.txtOffer_detailpop);
        TextView txtStockPOP = customView.findViewById(R.id.txtstockpop);
        txtStockPOP.setText(stock_details);
        // Stock goes to AddCart as text, since every request param here is a string.
        final String outofstock = String.valueOf(stock);

        // The offer label is shown only when the line has offer details.
        if (offer_details.matches("")) {
            txtOfferDetail.setVisibility(View.GONE);
        } else {
            txtOfferDetail.setVisibility(View.VISIBLE);
        }
        txtname.setText(ItemName);
        txtcode.setText("Product Code : " + codes);
        txtqty.setText(qty);
        Offer_details.setText(offer_details);

        // counter is reset to the line's current quantity on each popup open; a non-numeric qty
        // would throw here.
        counter = Integer.parseInt(qty);

        Button btnAdd = customView.findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With ButtonTitle fixed at "Remove", this branch is taken and the insert call
                // below is not reached.
                if (ButtonTitle.matches("Remove")) {
                    Snackbar.make(view, "Already added", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                } else {
                    AddCart(itemid, ItemName, Itemprice, discount, brand, type, imageURL, txtqty.getText().toString(), "https://shop-backend.example/JSON/Customer/insert_cart_item.php", codes, offer_details, outofstock);
                }

            }
        });
        Button btnCount = customView.findViewById(R.id.BtnPlus);
        btnCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Upper bound is the line's stock: with qty "2" and stock 3, one tap shows 3 and a
                // second tap shows "more then 3".
                if (counter < stock) {
                    counter++;
                    txtqty.setText(String.valueOf(counter));
                } else {
                    Snackbar.make(view, "Sorry stock is not available more then " + counter, Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
            }
        });
        Button btnMinus = customView.findViewById(R.id.BtnMinus);
        btnMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lower bound is 1; removing a line goes through Remove, not by counting down to
                // 0.
                if (counter > 1) {
                    counter--;
                    txtqty.setText(String.valueOf(counter));
                }
            }
        });
        Button btnUpdate = customView.findViewById(R.id.btnUpdate);
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the quantity as displayed, which plus and minus keep in step with counter.
                AddCart(itemid, ItemName, Itemprice, discount, brand, type, imageURL, txtqty.getText().toString(), "https://shop-backend.example/JSON/Customer/update_cart_order.php", codes, offer_details, outofstock);
            }
        });
        // Only one of Add and Update is visible at a time, chosen by ButtonTitle.
        if (ButtonTitle.matches("Remove")) {
            btnAdd.setVisibility(View.GONE);
            btnUpdate.setVisibility(View.VISIBLE);
        } else {
            btnAdd.setVisibility(View.VISIBLE);
            btnUpdate.setVisibility(View.GONE);
        }
        Button btnRemove = customView.findViewById(R.id.btnRemove);
        btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion is refused only when ButtonTitle is "Add"; otherwise the line is
                // deleted whatever the shown quantity.
                if (ButtonTitle.matches("Add")) {
                    Snackbar.make(view, "There is no item to delete", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                } else {
                    AddCart(itemid, ItemName, Itemprice, discount, brand, type, imageURL, txtqty.getText().toString(), "https://shop-backend.example/JSON/Customer/delete_cart_item.php", codes, offer_details, outofstock);
                }
            }
        });
        /**
         * here is the btn to close the popupwindow.
         */
        LinearLayout popupClose = customView.findViewById(R.id.layoutClose);
        popupClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        //Image Loading Image URL
        if (imageURL.equals("")) {
            // Reached only for an empty URL; Glide is then not called and imageView keeps whatever
            // the layout gave it.
            Toast.makeText(this, "Please enter a URL", Toast.LENGTH_LONG).show();
            return;
        }
        // The no-image drawable covers both the wait and a failed load.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.ic_noimage)
                .error(R.drawable.ic_noimage);
        Glide.with(this)
                .asBitmap()
                .load(imageURL).apply(requestOptions).into(imageView);
    }

    /**
     * Shared by insert, update and delete: url selects the endpoint while the params stay the
     * same. On success it closes the popup and reloads through OrderItem.
     */
    private void AddCart(final String id, final String name, final String price, final String discount, final String brand, final String type, final String image, final String qity, String url, final String code, final String offer_detail, final String stocks) {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Please wait");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        com.android.volley.Response.Listener<String> postresponse = new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Any other success value keeps the popup open so the user can retry, showing
                    // the server's message.
                    if (json.getString("success").matches("1")) {

                        Toast toast = Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();

                        // Popup and dialog close before the reload so OrderItem can show its own
                        // progress dialog.
                        popupWindow.dismiss();
                        mProgressDialog.dismiss();
                        OrderItem();/*this method will refresh items loaded*/
                    } else {
                        Toast toast = Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        mProgressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mProgressDialog.dismiss();
                }
            }
        };

        // Response.ErrorListener is responsible for what to do when there is an error on request sending
        com.android.volley.Response.ErrorListener posterrorListener = new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
              // A network error closes the popup too, so the user reopens the line to try again.
              popupWindow.dismiss();
                mProgressDialog.dismiss();
                Toast toast = Toast.makeText(CartActivity.this, "Oops Network Connection Error. Try again", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        };

        StringRequest postRequest = new StringRequest(com.android.volley.Request.Method.POST, url, postresponse, posterrorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                // user is the customer id from the Intent, sent with every cart change.
                params.put("user", user);
                params.put("id", id);
                params.put("name", name);
                params.put("price", price);
                params.put("qty", qity);
                params.put("discount", discount);
                params.put("brand", brand);
                params.put("type", type);
                params.put("image", image);
                params.put("code", code);
                params.put("offer_detail", offer_detail);
                params.put("outofstock", stocks);
                return params;
            }
        };
        MyVolley.getInstance(this).addToRequestQueue(postRequest);
    }

    /**
     * Posts the order with the customer details from the Intent and the sales user from the login
     * row; on success it hands over to sendMultiplePush.
     */
    private void SubmitRequest() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Please wait");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        com.android.volley.Response.Listener<String> postresponse = new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {

                                    try {

                                        JSONObject json = new JSONObject(response);

                                        if (json.getString("success").matches("1")) {

                                            Toast toast = Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_LONG);
                                            toast.setGravity(Gravity.CENTER, 0, 0);
                                            toast.show();
                                            // Only a success "1" reply sends the push and so
                                            // leaves the cart screen; other replies keep the user
                                            // here.
                                            sendMultiplePush();//This Method will Push A notification;
                                        } else {
                                            Toast toast = Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_LONG);
                                            toast.setGravity(Gravity.CENTER, 0, 0);
                                            toast.show();
                                        }
                                        // Runs right after sendMultiplePush has shown its own
                                        // dialog, which lives in a separate field and so stays
                                        // open.
                                        mProgressDialog.dismiss();

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        mProgressDialog.dismiss();
                                    }
            }
        };

// Response.ErrorListener is responsible for what to do when there is an error on request sending
        com.android.volley.Response.ErrorListener posterrorListener = new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressDialog.dismiss();
                Toast toast = Toast.makeText(CartActivity.this, "Oops Network Connection Error. Try again", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        };

        StringRequest postRequest = new StringRequest(
                com.android.volley.Request.Method.POST, "https://shop-backend.example/JSON/Customer/insert_order_item.php", postresponse, posterrorListener) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                // salesid, salename and city come from the login row when it exists; otherwise
                // salesid and salename are null and city is the Intent's value.
                params.put("salesid", salesid);
                params.put("salename", salename);
                params.put("user", user);
                params.put("name", names);
                params.put("email", email);
                params.put("shopname", shop);
                params.put("address", address);
                params.put("mobile", mobile);
                params.put("city", city);
                // The order is always sent with attach set to "no".
                params.put("attach", "no");
                return params;
            }
        };
        MyVolley.getInstance(this).addToRequestQueue(postRequest);
    }

    /**
     * Shared by the popup's plus and minus handlers; set from the line's qty on each popup open.
     */
    int counter;
    /**
     * Fetches the customer's payment figures so the Confirm check has paid and limits to compare
     * against.
     */
    private void GetFullPayment() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("please wait...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://shop-backend.example/JSON/Customer/single_payment.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {

                            JSONObject json = new JSONObject(response);

                            if (json.getString("success").matches("1")) {


                                // paid is parsed from "payment", the same field FullTotal shows,
                                // while the Paid label shows the separate "paid" field.
                                paid = Double.parseDouble(json.getString("payment"));
                                Paid.setText("₹" + json.getString("paid"));
                                FullTotal.setText("₹" + json.getString("payment"));
                                limits = Double.parseDouble(json.getString("limit"));
                                // limits is a double, so a limit of 10000 shows as "Credit Limit :
                                // ₹10000.0".
                                Limit.setText("Credit Limit : ₹" + limits);

                            } else {
                                Toast toast = Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }

                            mProgressDialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mProgressDialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mProgressDialog.dismiss();
                        Toast toast = Toast.makeText(CartActivity.this, "Oops Network Connection Error. Try again", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user", user);
                return params;
            }
        };
        MyVolley.getInstance(this).addToRequestQueue(postRequest);
    }

    /**
     * Sends a "New Order" push through the backend and then restarts at MainActivity, with the
     * error path leading to the same place.
     */
    private void sendMultiplePush() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Sending Push");
        progressDialog.setCancelable(false);
        progressDialog.show();

        final Response.Listener<String> pushresponse = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The response text is not read, which is why the error listener can pass null
                // here.
                progressDialog.dismiss();
                Intent intent = new Intent(getApplicationContext(),MainActivity.class);
                // NEW_TASK with CLEAR_TASK empties the back stack, so Back from MainActivity does
                // not return to this cart.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            }
        };
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://shop-backend.example/JSON/Admin/FcmExample/sendMultiplePush.php", pushresponse, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The order is placed already: go home as after a sent push
                pushresponse.onResponse(null);
            }
        }){

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("title", "New Order");
                params.put("message", "You have received New Order");
                if (!TextUtils.isEmpty("")) {
                    params.put("image", "");
                }
                return params;
            }
        };

        // Adding request to request queue
        MyVolley.getInstance(this).addToRequestQueue(strReq);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, the action bar's up arrow included, is treated as Back and reported as
        // handled.
        onBackPressed();
        return true;
    }

}
