/*
 * Hosts the main screen and keeps it in step with the masjid data that UpdateHelper syncs.
 * onCreate wires the toolbar, drawer toggle, programs button and bottom tabs, and each tab choice
 * goes through showTab, which replaces the one fragment in content_container. The shown data is
 * not built in onCreate: onResume calls showLastSync, which runs initializeUI and redraws the Home
 * tab, and then subscribes to the EventBus. While subscribed, onEventMainThread turns a push about
 * iqamah times or announcements into a full sync, and the UPDATE_SUCCESS that UpdateHelper posts
 * when it finishes brings the screen back through showLastSync.
 */
package com.gallenex.mymohid;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gallenex.mymohid.Announcements.AnnouncementHomeScreenFragment;
import com.gallenex.mymohid.Donation.DonationCategoriesFragment;
import com.gallenex.mymohid.FCM.FCMEvent;
import com.gallenex.mymohid.PR.ProgramActivity;
import com.gallenex.mymohid.Utils.BottomMenuHelper;
import com.gallenex.mymohid.Videos.VideoFragment;
import com.gallenex.mymohid.Videos.VideoInfo;
import com.gallenex.mymohid.Videos.VideoPlayerActivity;
import com.gallenex.mymohid.mohiddataconnector.Utils.MyMV;
import com.gallenex.mymohid.mohiddataconnector.datamodel.MohidDataModel;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import de.greenrobot.event.EventBus;

/**
 * The main screen: a toolbar with the programs button, the drawer, and the bottom tabs Home,
 * Donate, Videos, Qibla and Announcements.
 */
public class HomeActivity extends AppCompatActivity implements VideoFragment.OnListFragmentInteractionListener {

    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private RecyclerView drawerList;
    private BottomNavigationView bottomNavigation;
    private Button tempPrButton;
    /**
     * Loaded once in onCreate and handed out through getRobotoCond.
     */
    private Typeface robotoCond;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        robotoCond = Typeface.createFromAsset(getAssets(), "RobotoCondensed-Regular.ttf");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The same string serves as both the open and the close description.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(toggle);
        // Matches the toolbar's drawer icon to the drawer's current open or closed state.
        toggle.syncState();
        drawerList = (RecyclerView) findViewById(R.id.drawer_list);
        drawerList.setLayoutManager(new LinearLayoutManager(this));

        tempPrButton = (Button) findViewById(R.id.programsButton);
        tempPrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, ProgramActivity.class));
            }
        });

        bottomNavigation = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                showTab(item.getItemId());
                return true;
            }
        });
    }

    /**
     * A new fragment is made on every call and replace drops the one showing, so each tab reads
     * fresh data. No back-stack entry is added. Home and any unlisted id fall through to
     * DefaultHomeScreenFragment.
     */
    private void showTab(int itemId) {
        Fragment fragment;
        if (itemId == R.id.navigation_donate) fragment = new DonationCategoriesFragment();
        else if (itemId == R.id.navigation_videos) fragment = new VideoFragment();
        else if (itemId == R.id.navigation_qibla) fragment = new QiblaFragment();
        else if (itemId == R.id.navigation_announcements) fragment = new AnnouncementHomeScreenFragment();
        else fragment = new DefaultHomeScreenFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.content_container, fragment).commit();
    }

    /** Colours, drawer and the announcements badge, from the last sync. */
    public void initializeUI() {
        MohidDataModel model = MohidDataModel.getInstance(this);
        // Falls back to the built-in dark blue until a sync has stored a colour that parsed.
        int mainColor = PreferenceManager.getDefaultSharedPreferences(this).getInt("main_color_id", Color.parseColor("#2C3E50"));
        toolbar.setBackgroundColor(mainColor);
        getSupportActionBar().setTitle(model.getName());

        // Both arrays hold seven entries in the same order.
        String[] titles = {"Donation", "Programs", "Fund Raiser", "Iqamah Times", "Coming Soon", "Announcements", "Settings"};
        int[] icons = {R.drawable.icons_hajj, android.R.drawable.ic_menu_agenda, android.R.drawable.ic_menu_myplaces,
                android.R.drawable.ic_menu_recent_history, android.R.drawable.ic_menu_info_details,
                android.R.drawable.ic_dialog_info, android.R.drawable.ic_menu_preferences};
        // Joined as "A1 A2, City, State Zip".
        String address = model.getAddress_1() + " " + model.getAddress_2() + ", " + model.getAddress_city() + ", "
                + model.getAddress_state() + " " + model.getZip();
        drawerList.setAdapter(new NavDrawerAdapter(titles, icons, model.getName(), model.getM_email(), model.getM_phone(),
                address, R.drawable.notification_icon, drawerLayout));

        // The count comes from UpdateHelper's announcement stack, so it is zero before the first
        // full sync and the badge is removed.
        int announcements = UpdateHelper.getInstance(this).getAnnouncementStack().size();
        if (announcements > 0) {
            BottomMenuHelper.showBadge(this, bottomNavigation, R.id.navigation_announcements, String.valueOf(announcements));
        } else {
            BottomMenuHelper.removeBadge(bottomNavigation, R.id.navigation_announcements);
        }
    }

    public String getTempFRInfo() {
        // Raw fundraiser JSON stored by the last ALL or FR sync; empty string before any.
        return PreferenceManager.getDefaultSharedPreferences(this).getString("fr_details", "");
    }

    public Typeface getRobotoCond() {
        return robotoCond;
    }

    public Button getTempPrButton() {
        return tempPrButton;
    }

    /** Selects the bottom tab at the index, showing its screen. */
    public void setCheckedTab(int index) {
        // setSelectedItemId also fires the listener set in onCreate, so the tab's screen is shown
        // through showTab.
        bottomNavigation.setSelectedItemId(bottomNavigation.getMenu().getItem(index).getItemId());
    }

    @Override
    public void onListFragmentInteraction(VideoInfo item) {
        Intent intent = new Intent(this, VideoPlayerActivity.class);
        // The player gets the video id and title as the extras "vid" and "vTitle".
        intent.putExtra("vid", item.getVideo_id());
        intent.putExtra("vTitle", item.getTitle());
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also shows a sync that ran while this screen was in the back.
        showLastSync();
        // Subscribing after showLastSync means a sticky FCMEvent already posted is delivered right
        // after the redraw.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Events posted while paused are not received.
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(FCMEvent event) {
        String msg = event.getData();
        if (msg.contains("Iqamah Time Change") || msg.contains("ANNOUNCEMENT:")) {
            // Removing the sticky push stops the same message from starting another sync on the
            // next registration.
            EventBus.getDefault().removeStickyEvent(event);
            // The sync runs in the background; its result arrives later as a new FCMEvent.
            UpdateHelper.getInstance(this).updateData();
        } else if (msg.equals(MyMV.UPDATE_SUCCESS)) {
            // UPDATE_FAILURE and any other message are ignored here.
            showLastSync();
        }
    }

    /** Rebuilds the UI and, on the Home tab, its screen from what the last sync gave. */
    private void showLastSync() {
        initializeUI();
        // Only the Home tab is rebuilt; other tabs keep what they showed.
        if (bottomNavigation.getSelectedItemId() == R.id.navigation_home) showTab(R.id.navigation_home);
    }
}
