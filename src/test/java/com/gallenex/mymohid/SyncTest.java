/*
 * Runs one full sync through the base class's sync() and checks what it left behind. It checks the
 * salat list, masjid details, saved preferences, the static currency and country fields,
 * announcements, yearly times and coupons, plus the alarms Robolectric's shadow AlarmManager
 * recorded. The second test follows the sync with a programs-only update and checks that other
 * preferences survive it.
 */
package com.gallenex.mymohid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.graphics.Color;

import com.gallenex.mymohid.mohiddataconnector.datamodel.MohidDataModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Collections;

/** UpdateHelper's sync: what it stores for the screens, the alarms it sets, and partial updates. */
public class SyncTest extends AppTestBase {

    @Test
    public void aFullSyncStoresTheDataAndSetsTheAlarms() {
        sync();
        assertEquals(14, UpdateHelper.getInstance(context).getSalatList().size());
        assertEquals("05:30 AM", UpdateHelper.getInstance(context).getSalatList().get(0).getMhid_adhan_time());
        assertEquals("Islamic Center of Example", MohidDataModel.getInstance(context).getName());
        assertEquals("Austin", prefs().getString("m_city", ""));
        assertEquals("78701", prefs().getString("zip_code", ""));
        assertEquals("N", prefs().getString("use_mohid_azan_time", ""));
        assertEquals(Color.parseColor("#1B5E20"), prefs().getInt("main_color_id", 0));
        assertEquals("$", UpdateHelper.currInuse);
        assertEquals("us", UpdateHelper.localCountry);
        assertEquals("Jumuah moves to 1-30 PM from next week", UpdateHelper.getInstance(context).getAnnouncementStack().peek().getAnnounceText());
        assertEquals(12, UpdateHelper.getInstance(context).getYearlySalatTimes().size());
        assertEquals("8", UpdateHelper.getInstance(context).getCouponListForProgram("101").get(0).partial_amount);

        // Indexed by each alarm's ALARM_TYPE extra, so a type of 5 or more would throw; alarms
        // without the extra land in slot 0, which is not checked.
        int[] counts = new int[5];
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            // Reads the intent saved in each scheduled alarm's PendingIntent.
            counts[shadowOf(alarm.operation).getSavedIntent().getIntExtra("ALARM_TYPE", 0)]++;
        }
        // mute: the four daily salat with a time (Maghrib is text); alert: those and the two Jumuah
        assertEquals(4, counts[1]);
        assertEquals(6, counts[2]);
        assertEquals(4, counts[3]);
        assertEquals(1, counts[4]);
    }

    @Test
    public void aProgramUpdateReplacesOnlyThePrograms() {
        sync();
        // A marker value, so the later check shows updatePrData leaves this preference alone.
        prefs().edit().putString("fr_details", "kept").commit();
        // Emptied first, so the four programs counted below can only come from updatePrData.
        UpdateHelper.getInstance(context).getPrInfoList().clear();
        UpdateHelper.getInstance(context).updatePrData();
        // Two successes: one from the initial sync, one from this update.
        waitFor(() -> Collections.frequency(events, "UPDATE_SUCCESS") == 2);
        assertEquals(4, UpdateHelper.getInstance(context).getPrInfoList().size());
        assertEquals("kept", prefs().getString("fr_details", ""));
        // 86 characters of the URL-safe Base64 alphabet is the length of 64 bytes, a SHA-512
        // digest, before padding.
        assertTrue(UpdateHelper.getInstance(context).get_SHA_512_SecurePassword().matches("[A-Za-z0-9_-]{86}=*"));
    }
}
