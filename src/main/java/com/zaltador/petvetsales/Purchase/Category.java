/*
 * Shows a grid of six product categories for a shop and passes the user details it was launched
 * with on to the next screen. onCreate copies seven string extras into fields, binds the grid to
 * an adapter built from the label and image arrays, and registers two click listeners. A grid tap
 * turns the tapped label into a numeric id string and opens PetTypes, or PetGrooming for grooming.
 * The upload button opens OtherItem instead. Both listeners read the fields filled in onCreate and
 * forward them unchanged.
 */
package com.zaltador.petvetsales.Purchase;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.zaltador.petvetsales.Other.OtherItem;
import com.zaltador.petvetsales.ProductNew.CustomGrid;
import com.zaltador.petvetsales.ProductNew.PetGrooming;
import com.zaltador.petvetsales.ProductNew.PetTypes;
import com.zaltador.petvetsales.R;

/**
 * The fields hold the incoming extras so the click handlers, which run after onCreate returns, can
 * pass them on.
 */
public class Category extends AppCompatActivity {
    GridView gridView;
    Button uploadButton;
    /**
     * Filled from the launching Intent in onCreate; getStringExtra gives null for any extra that
     * was not supplied, and that null is forwarded as is.
     */
    String shop,user,names,email,address,city,mobile;
    /**
     * Category labels in grid order; the click handler reads web[position], so this order also
     * decides which id each tile sends.
     */
    String[] web = {
            "Pet Accessories",
            "Pet Treats",
            "Pet Grooming",
            "Pet Hygiene",
            "Pet Health",
            "Pet Food"

    } ;
    /**
     * Banner images paired by index with the labels in web, so both arrays must keep the same
     * length and order.
     */
    int[] imageId =  {
            R.drawable.ic_banner_1,
            R.drawable.ic_banner_2,
            R.drawable.ic_banner_3,
            R.drawable.ic_banner_4,
            R.drawable.ic_banner_5,
            R.drawable.ic_banner_6

    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        // The up arrow's press is delivered to onOptionsItemSelected below.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        shop = getIntent().getStringExtra("shop");
        // The action bar title shows the shop name taken from the extras.
        setTitle(shop);
        user = getIntent().getStringExtra("user");
        names = getIntent().getStringExtra("name");
        email = getIntent().getStringExtra("email");
        address = getIntent().getStringExtra("address");
        mobile = getIntent().getStringExtra("mobile");
        city = getIntent().getStringExtra("city");

        uploadButton = findViewById(R.id.buttonUpload);
        gridView = findViewById(R.id.gridview);
        // The adapter receives both parallel arrays together.
        CustomGrid adapter = new CustomGrid(Category.this, web, imageId);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,  int position, long id) {
                // The label at the tapped position, not the position itself, selects the branch
                // below.
                String text = web[position];

                // The labels contain no regex metacharacters, so matches acts as whole-string
                // equality here, and since all six labels differ, at most one branch runs per tap.
                if(text.matches("Pet Accessories")) {
                    Intent neww = new Intent(Category.this,PetTypes.class);
                    // Each id equals the tapped position plus one: position 0 sends "1", and
                    // position 5 ("Pet Food") sends "6".
                    neww.putExtra("id","1");
                    neww.putExtra("shop", shop);
                    neww.putExtra("user", user);
                    neww.putExtra("name", names);
                    neww.putExtra("email", email);
                    neww.putExtra("address", address);
                    neww.putExtra("mobile", mobile);
                    neww.putExtra("city", city);

                    startActivity(neww);
                }
                if(text.matches("Pet Treats")) {
                    Intent neww = new Intent(Category.this,PetTypes.class);
                    neww.putExtra("id","2");
                    neww.putExtra("shop", shop);
                    neww.putExtra("user", user);
                    neww.putExtra("name", names);
                    neww.putExtra("email", email);
                    neww.putExtra("address", address);
                    neww.putExtra("mobile", mobile);
                    neww.putExtra("city", city);

                    startActivity(neww);
                }
                // Grooming is the only category routed to PetGrooming and the only one given a
                // petname extra; for example, tapping position 2 reads "Pet Grooming" and starts
                // PetGrooming with id "3".
                if(text.matches("Pet Grooming")) {
                    Intent neww = new Intent(Category.this,PetGrooming.class);
                    neww.putExtra("id","3");
                    neww.putExtra("petname", "Pet Grooming");
                    neww.putExtra("shop", shop);
                    neww.putExtra("user", user);
                    neww.putExtra("name", names);
                    neww.putExtra("email", email);
                    neww.putExtra("address", address);
                    neww.putExtra("mobile", mobile);
                    neww.putExtra("city", city);

                    startActivity(neww);
                }
                if(text.matches("Pet Hygiene")) {
                    Intent neww = new Intent(Category.this,PetTypes.class);
                    neww.putExtra("id","4");
                    neww.putExtra("shop", shop);
                    neww.putExtra("user", user);
                    neww.putExtra("name", names);
                    neww.putExtra("email", email);
                    neww.putExtra("address", address);
                    neww.putExtra("mobile", mobile);
                    neww.putExtra("city", city);
                    startActivity(neww);
                }
                if(text.matches("Pet Health")) {
                    Intent neww = new Intent(Category.this,PetTypes.class);
                    neww.putExtra("id","5");
                    neww.putExtra("shop", shop);
                    neww.putExtra("user", user);
                    neww.putExtra("name", names);
                    neww.putExtra("email", email);
                    neww.putExtra("address", address);
                    neww.putExtra("mobile", mobile);
                    neww.putExtra("city", city);

                    startActivity(neww);
                }
                if(text.matches("Pet Food")) {
                    Intent neww = new Intent(Category.this,PetTypes.class);
                    neww.putExtra("id","6");
                    neww.putExtra("shop", shop);
                    neww.putExtra("user", user);
                    neww.putExtra("name", names);
                    neww.putExtra("email", email);
                    neww.putExtra("address", address);
                    neww.putExtra("mobile", mobile);
                    neww.putExtra("city", city);
                    startActivity(neww);
                }
            }

        });

        // The upload button skips the category grid and opens OtherItem with the same seven user
        // extras but no id.
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent neww = new Intent(Category.this, OtherItem.class);
                neww.putExtra("shop", shop);
                neww.putExtra("user", user);
                neww.putExtra("name", names);
                neww.putExtra("email", email);
                neww.putExtra("address", address);
                neww.putExtra("mobile", mobile);
                neww.putExtra("city", city);
                startActivity(neww);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Every selected menu item, including the up arrow, is handled as a back press, which
        // returns to the previous screen, and returning true marks the item as consumed.
        onBackPressed();
        return true;
    }
}
