/*
 * Hosts the announcements screen. It sets the action bar title, tints the back arrow with the
 * accent color, paints the bar with the saved main color and places an
 * AnnouncementHomeScreenFragment in announce_container.
 */
package com.gallenex.mymohid.Announcements;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import com.gallenex.mymohid.R;

public class AnnouncementActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.announcement_list);
        getSupportActionBar().setTitle("Announcements");

        // The back arrow drawable is tinted in place with colorAccent using SRC_ATOP, so its shape
        // stays and only its color changes.
        Drawable back = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        back.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(back);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The bar color comes from the "main_color_id" preference and falls back to #2C3E50 when
        // none was saved.
        int mainColor = prefs.getInt("main_color_id", Color.parseColor("#2C3E50"));
        ColorDrawable colorDrawable = new ColorDrawable(mainColor);
        getSupportActionBar().setBackgroundDrawable(colorDrawable);

        // After recreation the system restores the fragment, so it is added only on a fresh start.
        if (savedInstanceState == null) getSupportFragmentManager().beginTransaction().add(R.id.announce_container, new AnnouncementHomeScreenFragment()).commit();

    }
}
