/*
 * Hosts DonationCategoriesFragment in its container under a "Donate" action bar title, with the
 * back arrow tinted in the accent color.
 */
package com.gallenex.mymohid.Donation;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.gallenex.mymohid.R;

public class DonationCategoriesActivity extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.donation_main);

        getSupportActionBar().setTitle("Donate");

        // The stock back-arrow drawable is tinted with the accent color using SRC_ATOP before it
        // is set as the up indicator.
        Drawable up = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        up.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(up);


        // After recreation the system restores the fragment, so it is added only on a fresh start.
        if (savedInstanceState == null) getSupportFragmentManager().beginTransaction()
                .add(R.id.donation_container, new DonationCategoriesFragment())
                .commit();
    }
}
