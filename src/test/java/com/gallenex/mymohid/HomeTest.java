/*
 * Drives HomeActivity under Robolectric and checks what the home screen shows and which screens it
 * starts. Each test calls sync() before the activity is built, then compares view text with fixed
 * strings or with Fajr times that fajr() recomputes with the adhan library for today, so expected
 * times follow the current date. The coordinates used throughout are the two entries of
 * GeocoderShadow's gazetteer, Austin and Dallas, which is how a location turns into the city shown
 * in s_zc_text. Location, permission and alarm state is set through Robolectric shadows before the
 * click that depends on it, and started intents are read back with shadowOf(activity).
 */
package com.gallenex.mymohid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.batoulapps.adhan.CalculationMethod;
import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.PrayerTimes;
import com.batoulapps.adhan.data.DateComponents;
import com.gallenex.mymohid.Announcements.AnnouncementActivity;
import com.gallenex.mymohid.CustomCards.AnnouncementCard;
import com.gallenex.mymohid.Donation.DonationCategoriesActivity;
import com.gallenex.mymohid.FR.MainFRActivity;
import com.gallenex.mymohid.PR.ProgramActivity;
import com.gallenex.mymohid.Utils.AlarmReceiver;
import com.gallenex.mymohid.salat.MainSalatActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.lucasr.twowayview.TwoWayView;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import org.robolectric.android.controller.ActivityController;

/** The home screen, its location and settings buttons, and the drawer. */
public class HomeTest extends AppTestBase {

    /**
     * setup() creates, starts and resumes the activity. The Fajr label is then waited for, so that
     * no assertion runs against a layout that hasn't been inflated yet.
     */
    private HomeActivity home() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.fajrLabel) != null);
        return activity;
    }

    /**
     * Searches the whole window's decor view rather than the content view, so views inside the
     * fragments and the drawer are found too. The View overload does the actual lookup.
     */
    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * The expected Fajr uses the same library, date and parameters as the screen is assumed to
     * use, and is formatted as zero-padded 12-hour time with AM/PM. For example, 5:07 in the
     * morning becomes "05:07 AM", in the JVM's default time zone.
     */
    private static String fajr(double latitude, double longitude, CalculationMethod method) {
        PrayerTimes times = new PrayerTimes(new Coordinates(latitude, longitude), DateComponents.from(new Date()), method.getParameters());
        return new SimpleDateFormat("hh:mm a").format(times.fajr);
    }

    /**
     * Returns whichever fragment currently fills content_container. The bottom-tab test compares
     * its simple class name to tell which screen is showing.
     */
    private Fragment homeFragment(HomeActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_container);
    }

    /**
     * With no preferences changed, the defaults are ISNA and Shafi at Austin's coordinates. Iqamah
     * cells hold fixed timetable text, while the adhan cell holds the computed time.
     */
    @Test
    public void homeShowsSalatIqamahAdhanCardsAndAnnouncements() {
        sync();
        HomeActivity activity = home();
        assertEquals("Fajr", text(activity, R.id.fajrLabel));
        assertEquals("05:45 AM", text(activity, R.id.fajrIqamahText));
        assertEquals("Sunset", text(activity, R.id.maghribIqamahText));
        assertEquals(fajr(30.2711, -97.7437, CalculationMethod.NORTH_AMERICA), text(activity, R.id.fajrTimeText));
        assertEquals("Austin", text(activity, R.id.s_zc_text));
        assertEquals("ISNA (North America)", text(activity, R.id.ishaMethodTxt));
        assertEquals("Shafi", text(activity, R.id.asrMethodText));
        assertTrue(text(activity, R.id.sunriseBig).matches("\\d\\d:\\d\\d [AP]M"));
        // The order of this array maps the stored next_salat_idx, 0 through 4, to the Fajr through
        // Isha labels. A missing preference would give -1 and make the array access throw.
        int[] labels = {R.id.fajrLabel, R.id.zuhrLabel, R.id.asrLabel, R.id.maghribLabel, R.id.ishaLabel};
        int next = prefs().getInt("next_salat_idx", -1);
        assertEquals(activity.getResources().getColor(R.color.colorAccent),
                ((TextView) activity.findViewById(labels[next])).getCurrentTextColor());

        TwoWayView events = (TwoWayView) activity.findViewById(R.id.frItems);
        assertEquals(5, events.getAdapter().getCount());
        TwoWayView announcements = (TwoWayView) activity.findViewById(R.id.ann_list);
        assertEquals(3, announcements.getAdapter().getCount());
        assertEquals("12/10/2026", ((AnnouncementCard) announcements.getAdapter().getItem(0)).date);
        // Index 2 of getCompoundDrawables is the right-hand drawable. The numbered filter icon
        // matches the four programs listed here; ProgramsTest expects ic_action_filter_3 once one
        // program closes.
        Button programs = activity.getTempPrButton();
        assertEquals(R.drawable.ic_action_filter_4, shadowOf(programs.getCompoundDrawables()[2]).getCreatedFromResId());
        programs.performClick();
        assertEquals(ProgramActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theMasjidsOwnAdhanTimesShowWithItsTimetable() {
        sync();
        // The flag is written before home() builds the activity. The Fajr adhan then comes from
        // the masjid timetable (05:30 AM) instead of the calculation, and the method label names
        // the timetable.
        prefs().edit().putString("use_mohid_azan_time", "Y").commit();
        HomeActivity activity = home();
        assertEquals("05:30 AM", text(activity, R.id.fajrTimeText));
        assertEquals("Masjid Prayer Timetable", text(activity, R.id.ishaMethodTxt));
    }

    @Test
    public void theLocationButtonGivesTheTimesOfWhereIAm() {
        sync();
        HomeActivity activity = home();
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The GPS fix at Dallas is simulated before any click, so it is already there when the
        // location is asked for after the grant.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(32.7876);
        here.setLongitude(-96.7994);
        shadowOf(locations).simulateLocation(here);

        // While the permission is denied, the click only requests ACCESS_FINE_LOCATION and the
        // city stays Austin.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.findViewById(R.id.salatLocation).performClick();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("Austin", text(activity, R.id.s_zc_text));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The permission result is delivered by hand to the home fragment, with request code 2.
        // That delivery is what makes the screen read the fix, reverse-geocode it within half a
        // degree to Dallas, and recompute the times there.
        homeFragment(activity).onRequestPermissionsResult(2, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Dallas", text(activity, R.id.s_zc_text));
        assertEquals(fajr(32.7876, -96.7994, CalculationMethod.NORTH_AMERICA), text(activity, R.id.fajrTimeText));
    }

    @Test
    public void withNoLocationProviderTheSettingsAlertShows() {
        sync();
        HomeActivity activity = home();
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // With permission granted but both GPS and network providers off, the click shows the
        // "Location is off" alert instead of requesting anything.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.findViewById(R.id.salatLocation).performClick();
        assertEquals("Location is off", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void salatSettingsChangeTheCalculationLabelsAndTimes() {
        sync();
        HomeActivity activity = home();
        // The settings card opens SettingsPref for a result and passes the salat preference screen
        // as menu_type.
        activity.findViewById(R.id.card_settings).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SettingsPref.class.getName(), settings.getComponent().getClassName());
        assertEquals(R.xml.prefs_salat, settings.getIntExtra("menu_type", 0));

        // The preferences are written directly, then a cancelled result is returned. Even
        // RESULT_CANCELED makes the home screen re-read them, so "5" and "1" show as Egyptian and
        // Hanafi with the Egyptian Fajr.
        prefs().edit().putString("calculation_method", "5").putString("calculation_madhab", "1").commit();
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals("Egyptian", text(activity, R.id.ishaMethodTxt));
        assertEquals("Hanafi", text(activity, R.id.asrMethodText));
        assertEquals(fajr(30.2711, -97.7437, CalculationMethod.EGYPTIAN), text(activity, R.id.fajrTimeText));
    }

    @Test
    public void theDailyAdhanAlarmRecomputesTheHomeTimes() {
        sync();
        HomeActivity activity = home();
        prefs().edit().putString("calculation_method", "1").commit();
        // ALARM_TYPE 4 makes the receiver refresh the home times after the method changes to "1".
        // waitFor polls until Fajr equals the Karachi value, because the redraw may land after
        // onReceive returns.
        new AlarmReceiver().onReceive(context, new Intent(context, AlarmReceiver.class).putExtra("ALARM_TYPE", 4));
        waitFor(() -> text(activity, R.id.fajrTimeText).equals(fajr(30.2711, -97.7437, CalculationMethod.KARACHI)));
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that isn't bound, which would throw
     * here. getNextStartedActivity consumes the intent, so each tap sees only its own start, or
     * null when the row starts nothing.
     */
    private Intent tapDrawerRow(HomeActivity activity, int position) {
        RecyclerView drawer = (RecyclerView) activity.findViewById(R.id.drawer_list);
        drawer.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started;
    }

    @Test
    public void theDrawerShowsTheMasjidAndOpensEachScreen() {
        // The tall screen qualifier is set before the activity is built, so all eight rows,
        // positions 0 to 7, can be bound at once.
        RuntimeEnvironment.setQualifiers("h1000dp");
        sync();
        HomeActivity activity = home();
        RecyclerView drawer = (RecyclerView) activity.findViewById(R.id.drawer_list);
        waitFor(() -> drawer.findViewHolderForAdapterPosition(7) != null);
        assertEquals("Islamic Center of Example", text(activity, R.id.m_name_slider));
        assertEquals("512-555-0100", text(activity, R.id.masjidPhone));
        // The header's name, phone and email views start a browser, a tel: dial and an email
        // intent, each built from the masjid details.
        activity.findViewById(R.id.m_name_slider).performClick();
        assertEquals("https://www.masjid.example", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.masjidPhone).performClick();
        assertEquals("tel:512-555-0100", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.email).performClick();
        assertEquals("info@masjid.example", shadowOf(activity).getNextStartedActivity().getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        assertEquals(DonationCategoriesActivity.class.getName(), tapDrawerRow(activity, 1).getComponent().getClassName());
        assertEquals(ProgramActivity.class.getName(), tapDrawerRow(activity, 2).getComponent().getClassName());
        assertEquals(MainFRActivity.class.getName(), tapDrawerRow(activity, 3).getComponent().getClassName());
        assertEquals(MainSalatActivity.class.getName(), tapDrawerRow(activity, 4).getComponent().getClassName());
        // Row 5 starts nothing and only shows a "coming soon" toast.
        assertNull(tapDrawerRow(activity, 5));
        assertEquals("COMING SOON ....", lastToast());
        assertEquals(AnnouncementActivity.class.getName(), tapDrawerRow(activity, 6).getComponent().getClassName());
        Intent settings = tapDrawerRow(activity, 7);
        assertEquals(R.xml.prefs, settings.getIntExtra("menu_type", 0));

        // Clearing fr_details after the drawer is built still changes row 3. The fundraiser data
        // is checked at tap time, and with none the row toasts instead of opening MainFRActivity.
        prefs().edit().putString("fr_details", "").commit();
        assertNull(tapDrawerRow(activity, 3));
        assertEquals("No Fundraiser found !", lastToast());
    }

    @Test
    public void theBottomTabsShowTheirScreensAndTheAnnouncementCount() {
        sync();
        HomeActivity activity = home();
        BottomNavigationView tabs = (BottomNavigationView) activity.findViewById(R.id.bottom_navigation);
        // The badge number equals the three announcements listed on the home screen.
        assertEquals(3, tabs.getBadge(R.id.navigation_announcements).getNumber());
        String[] screens = {"DonationCategoriesFragment", "VideoFragment", "QiblaFragment", "AnnouncementHomeScreenFragment"};
        int[] ids = {R.id.navigation_donate, R.id.navigation_videos, R.id.navigation_qibla, R.id.navigation_announcements};
        for (int i = 0; i < ids.length; i++) {
            tabs.setSelectedItemId(ids[i]);
            // The always-true waitFor is there only for its side effects, since its condition
            // needs no waiting. It runs before the fragment class is read.
            waitFor(() -> true);
            assertEquals(screens[i], homeFragment(activity).getClass().getSimpleName());
        }

        tabs.setSelectedItemId(R.id.navigation_donate);
        waitFor(() -> activity.findViewById(R.id.dGridView) != null);
        android.widget.GridView grid = (android.widget.GridView) activity.findViewById(R.id.dGridView);
        assertEquals(3, grid.getAdapter().getCount());
        // getView builds a fresh, unattached cell for position 2. Clicking that cell still starts
        // the donation, so the click listener is set inside getView.
        grid.getAdapter().getView(2, null, grid).performClick();
        Intent donation = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("Building Fund", donation.getStringExtra("donation_category"));
        // Cancelling the donation sends the bottom navigation back to the home tab and its default
        // fragment.
        shadowOf(activity).receiveResult(donation, Activity.RESULT_CANCELED, null);
        waitFor(() -> true);
        assertEquals(R.id.navigation_home, tabs.getSelectedItemId());
        assertEquals("DefaultHomeScreenFragment", homeFragment(activity).getClass().getSimpleName());
    }

    @Test
    public void aZipNotFoundIsLookedUpAgainAndAnAdhanUpdateRunsOnce() {
        sync();
        // "00000" is in neither GeocoderShadow entry and the stored coordinates are removed, so
        // the lookup finds nothing and stored_lat stays empty.
        prefs().edit().putString("zip_code", "00000").remove("stored_lat").remove("stored_lon").commit();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        waitFor(() -> controller.get().findViewById(R.id.fajrLabel) != null);
        assertEquals("", prefs().getString("stored_lat", ""));
        // After a pause and resume there is still exactly one UPDATE_ADHAN receiver, so resuming
        // doesn't stack registrations.
        controller.pause().resume();
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("UPDATE_ADHAN")).size());

        prefs().edit().putString("zip_code", "75201").commit();
        // Once the zip is a known code, the broadcast alone makes the screen look the location up
        // again and show Dallas with its times.
        context.sendBroadcast(new Intent("UPDATE_ADHAN"));
        waitFor(() -> true);
        assertEquals("Dallas", text(controller.get(), R.id.s_zc_text));
        assertEquals(fajr(32.7876, -96.7994, CalculationMethod.NORTH_AMERICA), text(controller.get(), R.id.fajrTimeText));
    }
}
