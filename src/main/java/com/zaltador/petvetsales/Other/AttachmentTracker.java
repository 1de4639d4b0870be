/*
 * Shows a read-only order view. Each text field is copied once from a string extra of the starting
 * intent, and Glide loads the order's picture from the "attachment" extra. The up arrow acts as
 * back.
 */
package com.zaltador.petvetsales.Other;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.zaltador.petvetsales.R;

/**
 * Header of an attachment order, from the intent's extras, and the order's picture (the
 * "attachment" extra) through Glide.
 */
public class AttachmentTracker extends AppCompatActivity {

    TextView Track, Date, Invoice, InvoceDate, Total, SalesRep, SalesRepName, Status;
    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attachment_tracker);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Order Details");

        Track = findViewById(R.id.txtTrackId);
        Date = findViewById(R.id.txtOrderDate);
        Invoice = findViewById(R.id.txtInvoiceNo);
        InvoceDate = findViewById(R.id.txtInvoiceDate);
        Total = findViewById(R.id.txtOrderTotal);
        SalesRep = findViewById(R.id.txtSalesID);
        SalesRepName = findViewById(R.id.txtSalesNames);
        Status = findViewById(R.id.txtOrderStatus);
        imageView = findViewById(R.id.imageView);

        Track.setText(getIntent().getStringExtra("id"));
        Date.setText(getIntent().getStringExtra("OrderDate"));
        Invoice.setText(getIntent().getStringExtra("invoceno"));
        InvoceDate.setText(getIntent().getStringExtra("InvoiceDate"));
        // The rupee sign is put straight before the raw "Total" extra, so "450.00" shows as
        // "₹450.00".
        Total.setText("\u20B9" + getIntent().getStringExtra("Total"));
        SalesRep.setText(getIntent().getStringExtra("SalesRep"));
        SalesRepName.setText(getIntent().getStringExtra("SalesRepName"));
        Status.setText(getIntent().getStringExtra("OrderStatus"));

        // Glide ties this load to the activity's lifecycle, so the request is dropped if the
        // screen closes before it finishes.
        Glide.with(this)
                .load(getIntent().getStringExtra("attachment"))
                .into(imageView);
    }

    /**
     * Any menu item, the up arrow included, is treated as back and reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }
}
