/*
 * Hosts the salat screens. It styles the action bar and tab strip with a colour saved in
 * preferences, and links three tabs to a ViewPager. It also loads the salat list that the
 * fragments read through getM_salat_info_list. Per-day times are served from the yearly JSON data
 * held by UpdateHelper.
 */
package com.gallenex.mymohid.salat;

import com.gallenex.mymohid.mohiddataconnector.datamodel.SalatInfo;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.gallenex.mymohid.R;
import com.gallenex.mymohid.UpdateHelper;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class MainSalatActivity extends AppCompatActivity implements IMohidYearlyTimes
{
    private int mainColorId;
    private ArrayList<SalatInfo> m_salat_info_list;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.salat_layout);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle("Iqamah Times");

        // back button
        Drawable arrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        // Tints the back arrow with the accent colour; SRC_ATOP keeps the arrow's shape and
        // replaces its colour.
        arrow.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(arrow);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Falls back to the fixed colour when no main_color_id has been stored. The same value
        // also colours the tab strip below.
        mainColorId = preferences.getInt("main_color_id", Color.parseColor("#2C3E50"));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(mainColorId));


        final TabLayout tabLayout = (TabLayout) findViewById(R.id.msalattabs);
        tabLayout.addTab(tabLayout.newTab().setText("Iqamah Times"));
        tabLayout.addTab(tabLayout.newTab().setText("Friday Times"));
        tabLayout.addTab(tabLayout.newTab().setText("Special Salat"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabTextColors(Color.parseColor("#BDBDBD"), Color.parseColor("#ffffff"));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorAccent));
        tabLayout.setBackgroundColor(mainColorId);

        final ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter is given the tab count, 3, so pages and tabs stay one-to-one.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager(),tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // Swiping moves the tab indicator through this listener, and the tab listener below moves
        // the pager, which keeps the two in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener(){

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }


        });

        // Fragments read this list when their views are created, so it must be set before they ask
        // for it.
        m_salat_info_list=  UpdateHelper.getInstance(this).getSalatList();




    }

    public ArrayList<SalatInfo> getM_salat_info_list()
    {
        return this.m_salat_info_list;
    }

    @Override
    public String getSalatTimeForYearlyData(int monthKey, int day) {
        String salat_time = "";
        try {
            ArrayList<JSONArray> salatJsonArray = UpdateHelper.getInstance(this).getYearlySalatTimes();
            // With no yearly data loaded, the result stays the empty string.
            if (salatJsonArray.size() > 0) {
                // monthKey indexes the list directly, while day is 1-based, so monthKey 0 and day
                // 1 read element 0 of the first array. A missing day raises JSONException and
                // yields the empty string. monthKey must stay below the list size, since only JSON
                // errors are caught.
                salat_time = salatJsonArray.get(monthKey).getString(day - 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return salat_time;
    }
}
