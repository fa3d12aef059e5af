/*
 * Exercises screens that depend on the synced data and on stored settings: the announcement list,
 * the video list and player, the Qibla web page and the two preference screens. homeOnTab syncs,
 * opens HomeActivity and switches its bottom navigation to one tab. find walks a view tree to
 * reach the WebView inside the YouTube player view. Screens are built through Robolectric
 * lifecycles, and one test recreates them to catch duplicated fragments.
 */
package com.gallenex.mymohid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.TwoStatePreference;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.gallenex.mymohid.Announcements.AnnouncementActivity;
import com.gallenex.mymohid.Videos.VideoPlayerActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener;

import org.junit.Test;
import org.lucasr.twowayview.TwoWayView;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import com.gallenex.mymohid.Donation.DonationCategoriesActivity;

/** Announcements, videos, Qibla and the settings. */
public class ScreensTest extends AppTestBase {

    @Test
    public void announcementsShowNewestFirstWithTheirDates() {
        sync();
        AnnouncementActivity activity = Robolectric.buildActivity(AnnouncementActivity.class).setup().get();
        TwoWayView list = (TwoWayView) activity.findViewById(R.id.ann_list);
        // Three announcements are expected. Position 0 must be the newest, with dates shown as
        // month/day/year.
        assertEquals(3, list.getAdapter().getCount());
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("Jumuah moves to 1:30 PM from next week", ((TextView) newest.findViewById(R.id.announceTxt)).getText().toString());
        assertEquals("12/10/2026", ((TextView) newest.findViewById(R.id.announceDateTxt)).getText().toString());
        assertEquals("11/20/2026", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.announceDateTxt)).getText().toString());
    }

    /**
     * sync() runs before the activity is built, so each tab opens with data already stored.
     */
    private HomeActivity homeOnTab(int tab) {
        sync();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(tab);
        waitFor(() -> true);
        return activity;
    }

    /**
     * Depth-first search that also tests the root. Every match, in tree order, is appended to
     * found.
     */
    private static void find(View view, Class<?> type, List<View> found) {
        if (type.isInstance(view)) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) find(((ViewGroup) view).getChildAt(i), type, found);
        }
    }

    @Test
    public void aTappedVideoPlaysInThePlayer() throws Exception {
        HomeActivity home = homeOnTab(R.id.navigation_videos);
        RecyclerView list = (RecyclerView) home.findViewById(R.id.list);
        // Waits until at least two rows are bound, so the list has been laid out before row 0 is
        // read.
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        // Row 0 shows its publish date in year-month-day form.
        assertEquals("2026-11-28", ((TextView) first.findViewById(R.id.publishedText)).getText().toString());
        // Tapping the row is expected to start VideoPlayerActivity with the video's title in the
        // vTitle extra.
        first.performClick();
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("Tafseer of Surah Al-Kahf, part 1", play.getStringExtra("vTitle"));

        // Building the player from the captured intent gives it the same extras the tap produced.
        AppCompatActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup().get();
        assertEquals("Tafseer of Surah Al-Kahf, part 1", player.getSupportActionBar().getTitle().toString());
        List<View> webViews = new ArrayList<>();
        find(player.findViewById(R.id.youtube_player_view), WebView.class, webViews);
        WebView web = (WebView) webViews.get(0);
        // The player's own WebView exposes its player and listeners through public methods reached
        // by reflection. Calling onReady on each listener makes them act as if the player page had
        // loaded, which prompts the video load.
        YouTubePlayer youTubePlayer = (YouTubePlayer) web.getClass().getMethod("getInstance").invoke(web);
        for (Object listener : (Collection<?>) web.getClass().getMethod("getListeners").invoke(web)) {
            ((YouTubePlayerListener) listener).onReady(youTubePlayer);
        }
        // Loading the video must put the tapped video's id into the WebView's last loaded URL.
        waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("vid-tafseer-01"));
    }

    @Test
    public void qiblaLoadsItsPageAndGrantsLocationOnlyToIt() {
        HomeActivity home = homeOnTab(R.id.navigation_qibla);
        WebView web = (WebView) home.findViewById(R.id.qibla_view);
        assertEquals("https://qiblafinder.withgoogle.com/", shadowOf(web).getLastLoadedUrl());
        List<Boolean> granted = new ArrayList<>();
        // The chrome client is offered two origins in turn. It must allow geolocation for the
        // Qibla page's origin and refuse any other, and the list records the answers in call
        // order.
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://qiblafinder.withgoogle.com",
                (origin, allow, retain) -> granted.add(allow));
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://tracker.example",
                (origin, allow, retain) -> granted.add(allow));
        assertEquals(true, granted.get(0));
        assertEquals(false, granted.get(1));
    }

    @Test
    public void settingsShowAndStoreWhatTheAppReads() {
        // The menu_type extra selects which preference XML the shared settings activity shows.
        Intent intent = new Intent(context, SettingsPref.class).putExtra("menu_type", R.xml.prefs);
        PreferenceActivity settings = Robolectric.buildActivity(SettingsPref.class, intent).setup().get();
        TwoStatePreference daily = (TwoStatePreference) settings.findPreference("dailySalatNotification");
        // Each change below is read back through prefs(), so the screen must write to the same
        // preferences the app reads.
        assertTrue(daily.isChecked());
        daily.setChecked(false);
        assertFalse(prefs().getBoolean("dailySalatNotification", true));
        ((TwoStatePreference) settings.findPreference("announcementNotification")).setChecked(false);
        assertFalse(prefs().getBoolean("announcementNotification", true));
        ((TwoStatePreference) settings.findPreference("rememberInfo")).setChecked(false);
        assertFalse(prefs().getBoolean("rememberInfo", true));
        EditTextPreference mute = (EditTextPreference) settings.findPreference("mute_time");
        assertEquals("15", mute.getText());
        mute.setText("20");
        assertEquals("20", prefs().getString("mute_time", ""));

        Intent salat = new Intent(context, SettingsPref.class).putExtra("menu_type", R.xml.prefs_salat);
        PreferenceActivity salatSettings = Robolectric.buildActivity(SettingsPref.class, salat).setup().get();
        ListPreference method = (ListPreference) salatSettings.findPreference("calculation_method");
        assertEquals("ISNA (North America)", method.getEntry().toString());
        // setValue stores the raw value "3", not the entry text shown to the user.
        method.setValue("3");
        assertEquals("3", prefs().getString("calculation_method", ""));
        assertEquals(2, ((ListPreference) salatSettings.findPreference("calculation_madhab")).getEntries().length);
    }

    @Test
    public void recreatedScreensShowOneList() {
        sync();
        // recreate() destroys and rebuilds the activity. Exactly one fragment afterwards means the
        // restored fragment is not joined by a newly added second one.
        AppCompatActivity announcements = Robolectric.buildActivity(AnnouncementActivity.class).setup().recreate().get();
        assertEquals(1, announcements.getSupportFragmentManager().getFragments().size());
        AppCompatActivity categories = Robolectric.buildActivity(DonationCategoriesActivity.class).setup().recreate().get();
        assertEquals(1, categories.getSupportFragmentManager().getFragments().size());
    }
}
