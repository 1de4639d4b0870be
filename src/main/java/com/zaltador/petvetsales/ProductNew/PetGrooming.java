package com.zaltador.petvetsales.ProductNew;

import android.os.Bundle;

/**
 * PetTypes for grooming, titled with the "petname" extra.
 */
public class PetGrooming extends PetTypes {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("petname"));
    }
}
