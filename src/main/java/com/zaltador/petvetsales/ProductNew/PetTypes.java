/*
 * Reads the category and customer extras into fields once in onCreate and binds CustomGrid to the
 * web and imageId arrays. The tapped position picks the label that is sent on. PetGrooming reuses
 * this whole flow and changes only the title.
 */
package com.zaltador.petvetsales.ProductNew;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.zaltador.petvetsales.Purchase.ItemProduct;
import com.zaltador.petvetsales.R;

/**
 * Pet kinds of one category (the "id" extra). A picked kind opens ItemProduct with "pro" = that id,
 * "code" = the kind, and the customer extras passed on unchanged.
 */
public class PetTypes extends AppCompatActivity {
    GridView gridView;
    String id, shop, user, names, email, address, city, mobile;
    /**
     * Entry i goes with imageId[i] and with click position i, so both arrays must keep the same
     * length and order.
     */
    String[] web = {
            "Dog",
            "Cat",
            "Bird",
            "Fish"
    };
    int[] imageId = {
            R.drawable.ic_banner_1,
            R.drawable.ic_banner_2,
            R.drawable.ic_banner_3,
            R.drawable.ic_banner_4
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pet_types);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        id = getIntent().getStringExtra("id");
        shop = getIntent().getStringExtra("shop");
        // The shop name is the default title; a subclass such as PetGrooming runs this onCreate
        // first and then sets its own title over it.
        setTitle(shop);
        user = getIntent().getStringExtra("user");
        names = getIntent().getStringExtra("name");
        email = getIntent().getStringExtra("email");
        address = getIntent().getStringExtra("address");
        mobile = getIntent().getStringExtra("mobile");
        city = getIntent().getStringExtra("city");

        gridView = findViewById(R.id.gridview);
        gridView.setAdapter(new CustomGrid(PetTypes.this, web, imageId));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long l) {
                Intent intent = new Intent(PetTypes.this, ItemProduct.class);
                intent.putExtra("pro", id);
                // The label text itself is sent, so tapping the third cell sends "Bird"; renaming
                // a label changes what ItemProduct receives.
                intent.putExtra("code", web[position]);
                intent.putExtra("shop", shop);
                intent.putExtra("user", user);
                intent.putExtra("name", names);
                intent.putExtra("email", email);
                intent.putExtra("address", address);
                intent.putExtra("mobile", mobile);
                intent.putExtra("city", city);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }
}
