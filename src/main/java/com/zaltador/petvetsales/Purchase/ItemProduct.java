/*
 * Shows a grid of products fetched for the product id and code passed in the launching intent,
 * lets the customer pick a quantity in a popup, and adds, updates or removes that item in a cart
 * kept on the server while showing the cart's item count and amount. onCreate reads the customer
 * and product identifiers from the intent and calls TotalRecords, which posts the user to fetch
 * the cart totals and, only on success, starts AsyncHttpTask to download the product JSON;
 * parseResult turns it into item rows bound to the grid. Tapping a product copies its values into
 * fields, fills the detail panel and opens the popup, whose buttons call AddCart with different
 * endpoints. Each successful cart change runs TotalRecords again, so totals and grid reload
 * together, and displaycode records whether the enlarged-image layout is showing so the toolbar
 * can close it before leaving.
 */
package com.zaltador.petvetsales.Purchase;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemProduct extends AppCompatActivity {
    database dbf = new database(this);

    TextView Name,Price,MRP,Discount,Brand,Discrption,Specifiton,ProductCode;
    String pro,Code;
    /**
     * Customer details come from the launching intent and are forwarded unchanged to the cart
     * screen; user is also posted with every cart and totals request.
     */
    String names,price,mobile,shop,city,address,user,email,Qty;
    /**
     * Values of the last tapped product, written by the grid click listener and read later by the
     * popup listeners and by AddCart, which takes gst and mrp from these fields rather than from
     * popup parameters.
     */
    String codes,ids,type,brand,gst,mrp;
    String discount,offerdetail;
    /**
     * Quantity shown in the popup, started from the product's server quantity and kept between 0
     * and the product's stock by the plus and minus buttons.
     */
    int counter;
    String FEED_URL;
    GridView grid;
    LinearLayout imgeButton,ShowLayout,HideLayout;
    private ImageView imageView;
    private ImageLoader imageLoader;
    ImageView imageViewF,imageViewLay;
    TextView ViewCard,StockAvil;
    TextView itemCount,GoBack,gst_detail;
    TextView offers;
    /**
     * Backing list of the grid adapter; onPostExecute refills it in place so the adapter keeps the
     * same list.
     */
    private ArrayList<item> mGridData;
    private itemAdapter mGridAdapter;
    /**
     * Shared by AddCart and TotalRecords, each of which replaces it with a new dialog, so only the
     * most recently created dialog can be dismissed through this field.
     */
    private ProgressDialog mProgressDialog;
    private ProgressBar mProgressBar;
    /**
     * The popup currently open, dismissed by its own close and image links and by a successful
     * AddCart.
     */
    PopupWindow popupWindow;
    HashMap<String,String> map;
    /**
     * "0" while the product list layout is visible, "1" while the enlarged-image layout is
     * visible; onOptionsItemSelected reads it to decide between leaving and closing the image.
     */
    String image,image2,image3,ButtonTitle,displaycode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_product);

        // The activity starts on the list layout, so the image layout is marked closed.
        displaycode="0";

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The shop name is both the screen title and an extra passed on to the cart screen.
        shop=getIntent().getStringExtra("shop");
        setTitle(shop);


        GoBack=findViewById(R.id.GoBacks);
        pro=getIntent().getStringExtra("pro");
        Code=getIntent().getStringExtra("code");
        user=getIntent().getStringExtra("user");
        names=getIntent().getStringExtra("name");
        email=getIntent().getStringExtra("email");
        address=getIntent().getStringExtra("address");
        mobile=getIntent().getStringExtra("mobile");
        city=getIntent().getStringExtra("city");
        itemCount=findViewById(R.id.txtTotals);
        ViewCard=findViewById(R.id.txtViewCart);

        // List layout visible and image layout hidden at start; every listener below swaps these
        // two together.
        ShowLayout=findViewById(R.id.layoutPaymentShow);
        ShowLayout.setVisibility(View.VISIBLE);
        HideLayout=findViewById(R.id.layoutPaymenthide);
        HideLayout.setVisibility(View.GONE);

        Name=findViewById(R.id.txtNameFd);
        Price=findViewById(R.id.txtPriceFd);
        MRP=findViewById(R.id.txtMrps);
        Discount=findViewById(R.id.txtDiscount);
        Brand=findViewById(R.id.txtBrand);
        imageViewF=findViewById(R.id.imageViewF);
        Discrption=findViewById(R.id.txtdiscriptions);
        Specifiton=findViewById(R.id.txtspecifitions);
        ProductCode=findViewById(R.id.txtProductCode);
        offers=findViewById(R.id.txtOfferspops);
        gst_detail=findViewById(R.id.txtgstdetail);
        StockAvil=findViewById(R.id.txtstocks);


        mProgressBar=findViewById(R.id.progressBarfd);
        grid=findViewById(R.id.gridview);
        mGridData=new ArrayList<>();
        // The adapter wraps mGridData, the same list that onPostExecute clears and refills.
        mGridAdapter=new itemAdapter(ItemProduct.this,R.layout.custom_item_list,mGridData);
        grid.setAdapter(mGridAdapter);
        // Starts the load chain: totals first, then the product list, so the grid stays empty if
        // the totals request fails.
        TotalRecords();

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The item's values are copied into activity fields because the popup buttons and
                // AddCart read several of them (ButtonTitle, gst, mrp, image) after this callback
                // returns.
                item item=(item) adapterView.getItemAtPosition(position);

                ids=item.getid();
                // This local shadows the names field, so the customer name sent to the cart screen
                // is not overwritten by the product name.
                String names=item.getname();
                price=item.getprice();

                image=item.getimage();
                image2=item.getimage2();
                image3=item.getimage3();

                ButtonTitle=item.getbutton();
                Qty=item.getQty();
                discount=item.getDiscount();
                brand=item.getbrand();
                type=item.gettype();

                codes=item.getCode();
                offerdetail=item.getOffer_detail();

                int stock=item.getstock();
                String stock_detail=item.getstock_detail();
                StockAvil.setText(stock_detail);

                gst=item.getgst();
                mrp=item.getmrp();

                // matches("") is true only for an empty string, so the offer line is hidden when
                // the server sends no offer text.
                if(offerdetail.matches("")){
                    offers.setVisibility(View.GONE);
                }else{
                    offers.setVisibility(View.VISIBLE);
                    offers.setText(offerdetail);
                }


                Name.setText(names);
                Price.setText("Supply Price : "+price);
                MRP.setText("MRP : "+mrp);
                Discount.setText("Discount "+discount);
                Brand.setText("Brand : "+brand);
                Discrption.setText("Description : "+item.getdiscription());
                Specifiton.setText("Specifications : "+item.getspeification());
                ProductCode.setText("Product Code: "+codes);
                gst_detail.setText("GST "+gst);

                // The detail panel above is filled even for an out-of-stock product; only the
                // popup is withheld, e.g. stock 0 gives the toast and no popup.
                if(stock<1){
                    Toast.makeText(ItemProduct.this, "Sorry this item is out of stock", Toast.LENGTH_LONG).show();
                    return;
                }else{
                    // The popup receives the stock count so its plus button can cap the quantity
                    // at it.
                    popupWindow(ids,names,price,discount,brand,type,image,Qty,codes,offerdetail,stock,stock_detail);

                }
            }
        });

        ViewCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only customer details and the shop name go to the cart screen; no product values
                // are passed.
                Intent intent=new Intent(getApplicationContext(),CartActivity.class);
                intent.putExtra("user",user);
                intent.putExtra("name",names);
                intent.putExtra("email",email);
                intent.putExtra("address",address);
                intent.putExtra("mobile",mobile);
                intent.putExtra("city",city);
                intent.putExtra("shop",shop);
                startActivity(intent);

            }
        });

        // Tapping the image layout itself returns to the product list.
        HideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowLayout.setVisibility(View.VISIBLE);
                HideLayout.setVisibility(View.GONE);
            }
        });

        imgeButton=findViewById(R.id.imgMoreImage);
        // The more-images control and GoBack both close the image layout and reset displaycode,
        // matching the toolbar's close behaviour.
        imgeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowLayout.setVisibility(View.VISIBLE);
                HideLayout.setVisibility(View.GONE);
                displaycode="0";
            }
        });

        GoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowLayout.setVisibility(View.VISIBLE);
                HideLayout.setVisibility(View.GONE);
                displaycode="0";
            }
        });

    }

    /**
     * Reads the stream line by line and joins the lines with no separator, e.g. lines
     * "{\"posts\":" and "[]}" become "{\"posts\":[]}"; JSON still parses because the dropped
     * newlines were only whitespace.
     */
    String streamToString(InputStream stream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(stream));
        String line;
        String result = "";
        while ((line = bufferedReader.readLine()) != null) {
            result += line;
        }
        if(stream != null)
            stream.close();
        return result;
    }
    /**
     * Turns each object of the response's "posts" array into an item appended to rows. optString
     * gives "" for a missing key, but stock goes through Integer.parseInt, so a missing or
     * non-numeric stock throws NumberFormatException; a missing "posts" array leaves posts null
     * and fails at posts.length(). JSON errors are rethrown as RuntimeException, and all of these
     * reach the catch in doInBackground, which leaves the task result at 0.
     */
    private void parseResult(String result, ArrayList<item> rows) {
        try {

            JSONObject response = new JSONObject(result);
            JSONArray posts = response.optJSONArray("posts");
            for (int i = 0; i < posts.length(); i++) {
                JSONObject post = posts.optJSONObject(i);
                String id=post.optString("id");
                String name=post.optString("name");
                String brand=post.optString("brand");
                String price=post.optString("price");
                String type=post.optString("type");
                String mrp=post.optString("mrp");
                String discount=post.optString("discount");
                String description=post.optString("description");
                String specifications=post.optString("specifications");
                String image=post.optString("image");
                String image2=post.optString("image2");
                String image3=post.optString("image3");
                String code=post.optString("code");
                String button=post.optString("button");
                String offerDetail=post.optString("offer_details");
                String qty=post.optString("qtyC");
                String gst=post.optString("gst");

                int stock=Integer.parseInt(post.optString("stock"));
                String stock_detail=post.optString("stock_detail");
                item item=new item();
                item.setid(id);
                item.setname(name);
                item.setbrand(brand);
                item.setprice(price);
                item.setmrp(mrp);
                item.settype(type);
                item.setDiscount(discount);
                item.setdiscription(description);
                item.setspeification(specifications);
                item.setCode(code);
                item.setbutton(button);
                item.setOffer_detail(offerDetail);
                item.setQty(qty);
                item.setgst(gst);
                item.setstock(stock);
                item.setstock_detail(stock_detail);

                // Image setters are called only for non-empty URLs; for an empty one the item
                // keeps whatever value it was created with.
                if(!image.matches("")){
                    item.setimage(image);
                }

                if(!image2.matches("")){
                    item.setimage2(image2);
                }

                if(!image3.matches("")){
                    item.setimage3(image3);
                }
                rows.add(item);
            }


        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

    }
    /**
     * Downloads and parses the product list off the main thread. rows is filled in the background
     * and only copied into mGridData in onPostExecute, so the adapter's list is touched only on
     * the main thread.
     */
    public class AsyncHttpTask extends AsyncTask<String, Void, Integer> {
        ArrayList<item> rows = new ArrayList<>();

        @Override
        protected Integer doInBackground(String... params) {
            // Stays 0 unless the status is 200 and parsing finishes; any exception, including a
            // parse failure, is swallowed and leaves 0.
            Integer result = 0;
            try {

                HttpClient httpclient = new DefaultHttpClient();

                HttpGet httpget = new HttpGet(params[0]);

                HttpResponse response = httpclient.execute(httpget);
                StatusLine statusLine = response.getStatusLine();
                int statusCode = statusLine.getStatusCode();

                if (statusCode == 200) {

                    HttpEntity entity = response.getEntity();
                    InputStream inputStream = entity.getContent();
                    String content = streamToString(inputStream);
                    parseResult(content, rows);
                    result = 1;

                } else {
                    result = 0;
                }

            } catch (Exception e) {

            }


            return result;
        }


        @Override
        protected void onPostExecute(Integer result) {


            // 1 means a full successful parse; the grid contents are then replaced by this task's
            // rows, otherwise the old rows stay and "No Data" is shown.
            if (result == 1) {

                mGridData.clear();
                mGridData.addAll(rows);
                mGridAdapter.setGridData(mGridData);


            } else {
                Toast.makeText(ItemProduct.this,"No Data",Toast.LENGTH_SHORT).show();
            }
            // The progress bar started by TotalRecords is hidden on both outcomes.
            mProgressBar.setVisibility(View.GONE);
        }

    }

    /**
     * Builds and shows the quantity popup for one product and wires its buttons. Add, update and
     * remove all go through AddCart and differ only in the endpoint; the image and "more" links
     * close the popup and open the enlarged-image layout.
     */
    private void popupWindow(final String itemid, final String ItemName, final String Itemprice, final String discount,
                             final String brand, final String type, final String imageURL,
                             final String qtyValue, final String codes, final String offer_details, final int stock,final String stock_detail) {

        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View popupView = inflater.inflate(R.layout.popupwindow_layout, null);
        // Measuring with UNSPECIFIED gives the layout's natural size, which is then used as the
        // popup's fixed width and height.
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        int width = popupView.getMeasuredWidth();
        int height = popupView.getMeasuredHeight();

        // The last argument makes the popup focusable so it receives touches and the back key.
        popupWindow = new PopupWindow(popupView, width, height, true);
        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setIgnoreCheekPress();
        popupWindow.setBackgroundDrawable(null);
        popupWindow.showAsDropDown(popupView);


        imageView=popupView.findViewById(R.id.itemImage);
        final TextView  nameView=popupView.findViewById(R.id.txtnames);
        final TextView  codeView=popupView.findViewById(R.id.txtCodes);
        final TextView Qty=popupView.findViewById(R.id.txtQty);
        final TextView offerView=popupView.findViewById(R.id.txtoffePOPsg);
        final TextView offerDetailView=popupView.findViewById(R.id.txtOffer_detailpop);
        final TextView stockView=popupView.findViewById(R.id.txtstockpop);
        stockView.setText(stock_detail);
        // The stock count as text, sent to the server as the outofstock parameter with every cart
        // request.
        final String outofstock=String.valueOf(stock);

        if(offer_details.matches("")){
            offerView.setVisibility(View.GONE);
        }else{
            offerView.setVisibility(View.VISIBLE);
        }

        nameView.setText(ItemName);
        codeView.setText("Product Code : "+codes);
        Qty.setText(qtyValue);
        offerDetailView.setText(offer_details);

        final Button buttonAdd=popupView.findViewById(R.id.btnAdd);
        final Button buttonPlus=popupView.findViewById(R.id.BtnPlus);
        final Button buttonMinus=popupView.findViewById(R.id.BtnMinus);
        final TextView txtMore=popupView.findViewById(R.id.txtMore);

        // Starts the counter at the server's quantity for this item; parseInt throws if qtyC is
        // empty or not a number.
        counter=Integer.parseInt(qtyValue);
        buttonAdd.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // A button label of "Remove" marks an item the server reports as already in the
                // cart, so adding is refused and the update button is shown instead (see below).
                if(ButtonTitle.matches("Remove")){
                    Snackbar.make(view, "Already added", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }else{

                    // The quantity posted is the popup's text, which the plus and minus buttons
                    // keep equal to counter.
                    AddCart(itemid,ItemName,Itemprice,discount,gst,mrp,brand,type,imageURL,Qty.getText().toString(),
                            "https://shop.example/JSON/Customer/insert_cart_item.php",
                            codes,offer_details,outofstock);

                }

            }
        });
        buttonPlus.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // Caps the quantity at stock, e.g. quantity 2 and stock 3: one press gives 3, the
                // next press shows "Sorry stock is not available more then 3".
                if(counter<stock){
                    counter++;
                    Qty.setText(String.valueOf(counter));

                }else{

                    Snackbar.make(view, "Sorry stock is not available more then "+counter, Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();


                }

            }
        });

        buttonMinus.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // The quantity can drop to 0 but no lower.
                if(counter>0){
                    counter--;
                    Qty.setText(String.valueOf(counter));
                }

            }
        });


        // Loads the product image into the large view, closes the popup and switches to the image
        // layout; setting displaycode to "1" makes the toolbar close this layout before leaving
        // the screen.
        txtMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(R.drawable.ic_noimage)
                        .error(R.drawable.ic_noimage);
                // Glide loads the image field, which the grid click set to this same product's
                // image just before opening the popup.
                Glide.with( ItemProduct.this)
                        .asBitmap()
                        .load(image)
                        .apply(requestOptions)
                        .into(imageViewF);

                displaycode="1";
                popupWindow.dismiss();
                ShowLayout.setVisibility(View.GONE);
                HideLayout.setVisibility(View.VISIBLE);

            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(R.drawable.ic_noimage)
                        .error(R.drawable.ic_noimage);
                Glide.with( ItemProduct.this)
                        .asBitmap()
                        .load(image)
                        .apply(requestOptions)
                        .into(imageViewF);

                popupWindow.dismiss();
                ShowLayout.setVisibility(View.GONE);
                HideLayout.setVisibility(View.VISIBLE);
                displaycode="1";
            }
        });

        // Update posts the edited quantity to the update endpoint and is shown only for items
        // already in the cart.
        final Button updateButton=popupView.findViewById(R.id.btnUpdate);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddCart(itemid,ItemName,Itemprice,discount,gst,mrp,brand,type,imageURL,Qty.getText().toString(),
                        "https://shop.example/JSON/Customer/upload_cart_list.php",codes,offer_details,outofstock);
            }
        });

        // Exactly one of add and update is visible, chosen by the server's button label.
        if(ButtonTitle.matches("Remove")){
            buttonAdd.setVisibility(View.GONE);
            updateButton.setVisibility(View.VISIBLE);
        }else{
            buttonAdd.setVisibility(View.VISIBLE);
            updateButton.setVisibility(View.GONE);
        }

        final Button removeButton=popupView.findViewById(R.id.btnRemove);
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {


                // A label of "Add" means the item is not in the cart, so there is nothing for the
                // delete endpoint to remove.
                if(ButtonTitle.matches("Add")){
                    Snackbar.make(view, "There is no item to delete", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }else{

                    AddCart(itemid,ItemName,Itemprice,discount,gst,mrp,brand,type,imageURL,Qty.getText().toString(),
                            "https://shop.example/JSON/Customer/delete_cart_item.php",
                            codes,offer_details,outofstock);
                }
            }
        });

        LinearLayout linearLayoutClose=popupView.findViewById(R.id.layoutClose);
        linearLayoutClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        // With an empty image URL the popup stays open with all its buttons working, but the toast
        // is shown and no image is loaded into it.
        if(imageURL.equals("")){
            Toast.makeText(this, "Please enter a URL", Toast.LENGTH_LONG).show();
            return;
        }else{
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.ic_noimage)
                    .error(R.drawable.ic_noimage);
            Glide.with( ItemProduct.this)
                    .asBitmap()
                    .load(image)
                    .apply(requestOptions)
                    .into(imageView);

        }

    }

    /**
     * Posts one cart change to url (insert, update or delete) with the product's values and the
     * chosen quantity. A modal progress dialog blocks the screen until the response or error
     * arrives; on success the popup closes and TotalRecords reloads totals and grid so the button
     * labels reflect the new cart.
     */
    private void AddCart(final String id,final String name, final String price,final String discount, final String gst,
                         final String mrp, final String brand,final String type,
                         final String image,final String quantity, final String url,final String code,final String offer_detail,
                         final String outOfStock){
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Please wait");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        Response.Listener<String> responseListener=new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {



                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    // Success only when the "success" value is exactly "1"; a missing key throws
                    // JSONException, which is caught and just closes the dialog.
                    boolean success = jsonResponse.getString("success").matches("1");

                    if (success) {
                        Toast toast = Toast.makeText(getApplicationContext(), jsonResponse.getString("message"), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        popupWindow.dismiss();
                        // The dialog is dismissed before TotalRecords because TotalRecords
                        // overwrites mProgressDialog with its own dialog; in the other order this
                        // dialog would stay on screen.
                        mProgressDialog.dismiss();
                        TotalRecords();
                    } else {
                        Toast toast = Toast.makeText(getApplicationContext(), jsonResponse.getString("message"), Toast.LENGTH_LONG);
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

        Response.ErrorListener errorListener=new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                mProgressDialog.dismiss();
                Toast toast = Toast.makeText(ItemProduct.this,"Oops Network Connection Error. Try again", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

            }
        };

        // getParams supplies the form-encoded POST body; every value goes through as given,
        // including empty strings.
        StringRequest request =new StringRequest(Request.Method.POST,url,responseListener,errorListener){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError{
                Map<String, String> params = new HashMap<>();
                params.put("user",user);
                params.put("pro_id",id);
                params.put("name",name);
                params.put("price",price);
                params.put("discount",discount);
                params.put("brand",brand);
                params.put("type",type);
                params.put("image",image);
                params.put("qty",quantity);
                params.put("code",code);
                params.put("offer_detail",offer_detail);
                params.put("outofstock",outOfStock);
                params.put("gst",gst);
                params.put("mrp",mrp);
                return params;
            };

        };

        // Volley delivers both listeners on the main thread, so they can update views and dismiss
        // the dialog directly.
        MyVolley.getInstance(this).addToRequestQueue(request);

    }

    /**
     * Posts the user to fetch the cart's item count and total amount and, on success, reloads the
     * product grid for pro, user and Code. It is the single refresh path, called at start, after
     * each successful cart change and from the refresh menu item.
     */
    private void TotalRecords(){
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("please wait...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        StringRequest request =new StringRequest(Request.Method.POST,"https://shop.example/JSON/Customer/total_show_cart.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            // As in AddCart, only an exact "1" counts as success.
                            boolean success = jsonResponse.getString("success").matches("1");

                            if (success) {
                                // For example item "3" and amount "450" show "3 Items | ₹450".
                                itemCount.setText(jsonResponse.getString("item")+" Items | ₹"+jsonResponse.getString("amount"));

                                // Clears the adapter and its list before the download so stale
                                // products are not shown while AsyncHttpTask runs.
                                mGridAdapter.clear();
                                mGridData.clear();
                                FEED_URL ="https://shop.example/JSON/Customer/product_item.php?id="+pro+"&user="+user+"&code="+Code;

                                // The progress bar shown here is hidden by onPostExecute whatever
                                // the result.
                                new AsyncHttpTask().execute(FEED_URL);
                                mProgressBar.setVisibility(View.VISIBLE);

                            }else {
                                Toast toast = Toast.makeText(getApplicationContext(),jsonResponse.getString("message"), Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after both the success and failure branches and after a JSON error,
                        // so the dialog always closes once a response arrives.
                        mProgressDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Only a timeout with no server response produces a toast; every other error just
                // closes the dialog, leaving the previous totals and grid.
                if(error.networkResponse== null) {
                    if (error.getClass().equals(TimeoutError.class)) {

                        Toast toast = Toast.makeText(ItemProduct.this,"Oops Network Connection Error. Try again", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }
                mProgressDialog.dismiss();


            }
        }){

            @Override
            protected Map<String, String> getParams(){
                // Only the user is posted; the product identifiers are used later, in the feed URL
                // query.
                Map<String,String> params=new HashMap<String,String>();
                params.put("user",user);
                return params;
            }


        };
        MyVolley.getInstance(this).addToRequestQueue(request);

    }

    /**
     * The refresh item reruns TotalRecords; any other item, such as the home/up arrow, leaves the
     * screen only when the list layout is showing and otherwise closes the enlarged-image layout.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.myrefresh) {
            TotalRecords();
        } else {
            if(displaycode.matches("0")){
                onBackPressed();
            }else{
                ShowLayout.setVisibility(View.VISIBLE);
                HideLayout.setVisibility(View.GONE);
                displaycode="0";
            }

        }
        // The superclass result is returned for every item, after the handling above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adds the refresh item that onOptionsItemSelected checks for.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.newrefresh, menu);
        return super.onCreateOptionsMenu(menu);
    }

}
