/*
 * Screen for a chosen donation category. It colors the action bar from the saved color preference
 * and shows the category passed in by DonationCategoriesFragment. It also saves the category name,
 * the category id and the donation type to default shared preferences, where the amount screen's
 * submit handler reads the name and id. All of its work happens in onCreate.
 */
package com.gallenex.mymohid.Donation;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.gallenex.mymohid.R;
import com.gallenex.mymohid.mohiddataconnector.Utils.MyMV;

public class MainDonationActivity extends AppCompatActivity {


    public int mainColor;

    private EditText othrTxt;
    private Button btn1;
    private Button btn2;
    private Button btn3;
    private Button btn4;
    private Button otBtn;
    private Button rBtn;
    private Fragment fragment;
    private int mainColorId;
    private String category = "";
    private String categoryId = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.donation_amount_main);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Your Donation");
        getSupportActionBar().setSubtitle("Payment");

        Drawable up = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        up.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(up);


        //get main color
        mainColorId = PreferenceManager.getDefaultSharedPreferences(this).getInt("main_color_id", Color.parseColor("#2C3E50"));
        // The stored int is used directly as a color, with the parsed default used when the key
        // was never written. The same value colors the category title below.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(mainColorId));


        // Both extras must be present; otherwise nothing is saved, and the preferences keep the
        // category from an earlier visit.
        if(getIntent().hasExtra("donation_category") && getIntent().hasExtra("category_id")) {
            category = getIntent().getExtras().getString("donation_category");
            categoryId = getIntent().getExtras().getString("category_id");

            ((TextView) this.findViewById(R.id.donationCategoryTitle)).setText(category);
            ((TextView) this.findViewById(R.id.donationCategoryTitle)).setBackgroundColor(mainColorId);

            // Written with commit, so the values are stored synchronously before the amount screen
            // reads them at submit.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("donation_cat", category).commit();
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("donation_cat_id", categoryId).commit();

            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("donation_type", MyMV.FG_TYPE_DONATION).commit();
        }

    }


}
