/*
 * Screen for one fundraising event, driven by the JSON stored under the "fr_details" preference.
 * onCreate themes the action bar and tabs with the saved main color and adds a Ticket tab only
 * when ticket_details is non-empty. It then binds a ViewPager to an FRFragmentPagerAdapter sized
 * by the tab count and links tabs and pages both ways. Each tab selection also writes the
 * donation_type preference. initializeFRUI then fills the header, stores the category and event
 * ids as preferences, and shows the lowest ticket price, selecting the Ticket tab when a ticket is
 * free.
 */
package com.gallenex.mymohid.FR;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.gallenex.mymohid.R;
import com.gallenex.mymohid.UpdateHelper;
import com.gallenex.mymohid.mohiddataconnector.Utils.MyMV;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity holding the Fundraising Event Details..Donate Tab and Tickets Tab
 * <p/>
 */
public class MainFRActivity extends AppCompatActivity {
    private TabLayout tabLayout;
    /**
     * Empty until initializeFRUI parses the event; read through getFrTitle.
     */
    private String frTitle = "";
    /**
     * Reset to zero on every onResume.
     */
    public float orderTotal = 0;
    private String FR_Category = "";
    private String FR_CategoryId = "";
    private String frEventId = "";

    public String frAddress = "";
    public String frDetails = "";
    public String frTarget = "";

    //ticket information of the event
    public JSONArray ticket_Details;
    public String[] tktArray;
    /**
     * Header color from the "main_color_id" preference, defaulting to #2C3E50; reused for the
     * action bar, the tab strip and the header layout.
     */
    private int mainColorId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.fr_main_layout);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Fundraising Event Details");
        mainColorId = PreferenceManager.getDefaultSharedPreferences(this).getInt("main_color_id", Color.parseColor("#2C3E50"));
        Drawable upArrow = this.getBaseContext().getDrawable(R.drawable.abc_ic_ab_back_material);
        // Tints the back arrow with the accent color before it replaces the default up indicator.
        upArrow.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(mainColorId));

        tabLayout = (TabLayout) findViewById(R.id.frslidingtabs);
        tabLayout.addTab(tabLayout.newTab().setText("Donate"));


        tabLayout.setTabTextColors(Color.parseColor("#BDBDBD"), Color.parseColor("#ffffff"));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorAccent));
        tabLayout.setBackgroundColor(mainColorId);

        String frDetailsStr = PreferenceManager.getDefaultSharedPreferences(this).getString("fr_details", "");

        try {
            JSONObject frDeatilsJSONObj = new JSONObject(frDetailsStr);
            // Local copy used only to decide the tab count; the public field of the same name is
            // filled later in initializeFRUI.
            JSONArray ticket_Details = frDeatilsJSONObj.getJSONArray("ticket_details");

            if (ticket_Details.length() > 0) {
                tabLayout.addTab(tabLayout.newTab().setText("Ticket"));
            }

            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

            final ViewPager viewPager = (ViewPager) findViewById(R.id.fr_viewpager);
            // The adapter is created after the optional Ticket tab is added, so it receives the
            // final tab count.
            final FRFragmentPagerAdapter adapter = new FRFragmentPagerAdapter
                    (getSupportFragmentManager(), tabLayout.getTabCount());

            viewPager.setAdapter(adapter);
            // Page swipes update the selected tab, and the listener below moves the pager when a
            // tab is tapped.
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Position 0 is Donate and 1 is Ticket; each choice overwrites the
                    // donation_type preference.
                    if (tab.getPosition() == 0)
                        PreferenceManager.getDefaultSharedPreferences(MainFRActivity.this).edit().putInt("donation_type", MyMV.FG_TYPE_FR_DONATION).apply();
                    else if (tab.getPosition() == 1)
                        PreferenceManager.getDefaultSharedPreferences(MainFRActivity.this).edit().putInt("donation_type", MyMV.FG_TYPE_FR_TICKET).apply();
                    viewPager.setCurrentItem(tab.getPosition());

                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    // Selecting the tab already shown comes here, so donation_type is stored too.
                    onTabSelected(tab);
                }
            });

            // default to the tickets tab when the event has tickets
            if (tabLayout.getTabCount() == 2) {
                // select() fires onTabSelected because the listener is already registered, so
                // donation_type becomes the ticket type.
                if (tabLayout.getTabAt(1) != null)
                    tabLayout.getTabAt(1).select();
            }
            // Runs inside the try, so it is skipped when fr_details cannot be parsed or lacks
            // ticket_details.
            initializeFRUI();

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public String getFrTitle() {
        return frTitle;
    }

    private void initializeFRUI() {
        String frDetailsStr = PreferenceManager.getDefaultSharedPreferences(this).getString("fr_details", "");
        try {
            JSONObject frDeatilsJSONObj = new JSONObject(frDetailsStr);

            JSONObject frObject = frDeatilsJSONObj.getJSONObject("fundraiser_details");

            final String currInuse = UpdateHelper.currInuse;
            frTitle = frObject.getString("fr_title");
            frEventId = frObject.getString("event_id");
            final String fr_date = frObject.getString("fr_date");
            final String fr_time = frObject.getString("fr_time");
            final String fr_speaker = frObject.getString("fr_speaker");
            frAddress = frObject.getString("fr_address");
            frDetails = frObject.getString("fr_details");
            // Stored with the currency prefix already applied.
            frTarget = currInuse + frObject.getString("fr_target");

            FR_Category = frObject.getString("cat");
            FR_CategoryId = frObject.getString("cat_id");
            // commit() writes each key synchronously, one edit per key.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("donation_cat", FR_Category).commit();
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("donation_cat_id", FR_CategoryId).commit();
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("fr_event_id", frEventId).commit();

            ArrayList<Float> ticketPrices = new ArrayList<>();

            TextView tktText = ((TextView) findViewById(R.id.frloTktText));
            // Placeholder price shown until tickets are read; float concatenation gives currInuse
            // + "0.0".
            tktText.setText(currInuse + 0.00F);

            ((LinearLayout) findViewById(R.id.frloHeaderLayout)).setBackgroundColor(mainColorId);
            ((TextView) findViewById(R.id.frloHeaderTxt)).setText(frTitle);
            ((TextView) findViewById(R.id.frloDateTimeText)).setText(fr_date + " " + fr_time);
            ((TextView) findViewById(R.id.frloSpkrText)).setText(fr_speaker);

            ticket_Details = frDeatilsJSONObj.getJSONArray("ticket_details");
            if (ticket_Details.length() > 0) {

                for (int i = 0; i < ticket_Details.length(); i++) {
                    String ticketPrice = ticket_Details.getJSONObject(i).getString("price");
                    // Empty and "0.00" prices count as free, e.g. ["10.00", "0.00"] becomes [10.0,
                    // 0.0].
                    if (!ticketPrice.equals("") && !ticketPrice.equals("0.00"))
                        ticketPrices.add(Float.parseFloat(ticketPrice));
                    else
                        ticketPrices.add(0.0f);
                }


                // The list has one entry per ticket and is non-empty here, so the index is never
                // -1; for [10.0, 0.0] it is 1 and the label shows currInuse + "0.0".
                int minPriceIndex = findMinIndex(ticketPrices);
                float minTktPrice = ticketPrices.get(minPriceIndex);

                tktText.setText(currInuse + minTktPrice);

                // A free ticket selects the Ticket tab; tab 1 exists here because ticket_details
                // is non-empty.
                if (minTktPrice == 0.0f)
                    tabLayout.getTabAt(1).select();

            } else {
                // When Donate is already selected, this reaches onTabReselected, which still
                // stores the donation type.
                tabLayout.getTabAt(0).select();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * gets the index of the smallest element, e.g. the lowest ticket price
     *
     * @param list elements to search
     * @param <T>  element type
     * @return index of the first smallest element, or -1 if the list is empty
     */
    public static <T extends Comparable<T>> int findMinIndex(List<T> list) {
        if (list.isEmpty()) {
            return -1;
        }

        ListIterator<T> iter = list.listIterator();
        T min = iter.next();
        // previousIndex() after next() is the index of the element just returned, here 0.
        int minIndex = iter.previousIndex();
        while (iter.hasNext()) {
            T next = iter.next();
            // Strict comparison keeps the first of equal minima, e.g. [5, 2, 2] returns 1.
            if (next.compareTo(min) < 0) {
                min = next;
                minIndex = iter.previousIndex();
            }
        }
        return minIndex;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any order total each time this screen resumes.
        orderTotal = 0.00f;
    }
}
