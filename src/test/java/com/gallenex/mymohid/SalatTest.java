/*
 * Checks the iqamah times screen and the alarms scheduled from the synced salat data.
 * scheduledAlarm looks up a pending alarm by its type and salat index. The tests then feed that
 * intent to a fresh AlarmReceiver and observe its effects on the ringer mode, the sticky FCMEvent,
 * and the notifications. Mute alarms are type 1 and alert alarms type 2. Time is advanced on the
 * main looper to see when the mute ends. The day of the week and the default locale are read or
 * set at run time, so some expectations depend on them.
 */
package com.gallenex.mymohid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.gallenex.mymohid.FCM.FCMEvent;
import com.gallenex.mymohid.Utils.AlarmReceiver;
import com.gallenex.mymohid.mohiddataconnector.datamodel.SalatInfo;
import com.gallenex.mymohid.salat.MainSalatActivity;
import com.google.android.material.tabs.TabLayout;
import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator;
import com.luckycatlabs.sunrisesunset.dto.Location;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import de.greenrobot.event.EventBus;
import java.util.Locale;

/** The iqamah times screen, the mute and alert alarms, Maghrib at sunset. */
public class SalatTest extends AppTestBase {

    @Test
    public void theIqamahScreenShowsTodayOtherDaysAndTheMuteSwitches() throws Exception {
        sync();
        // These coordinates are the same ones the Maghrib test passes to the sunset calculator.
        prefs().edit().putString("stored_lat", "30.2711").putString("stored_lon", "-97.7437").commit();
        MainSalatActivity activity = Robolectric.buildActivity(MainSalatActivity.class).setup().get();
        // The tab pages inflate after setup, so the Fajr row has to exist before anything is read
        // from it.
        waitFor(() -> activity.findViewById(R.id.fajrTitle) != null);
        assertEquals(3, ((TabLayout) activity.findViewById(R.id.msalattabs)).getTabCount());
        assertEquals("Fajr", text(activity.getWindow().getDecorView(), R.id.fajrTitle));
        assertEquals("05:45 AM", text(activity.getWindow().getDecorView(), R.id.fajrTime));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.maghribMute).getVisibility());

        // Each mute switch writes a boolean preference under the salat's key. Mute-all is expected
        // to set isha as well, yet leave maghrib unset, whose switch is hidden.
        activity.findViewById(R.id.fajarMute).performClick();
        assertTrue(prefs().getBoolean("fajar", false));
        activity.findViewById(R.id.allMainMute).performClick();
        assertTrue(prefs().getBoolean("mute_all_main", false));
        assertTrue(prefs().getBoolean("isha", false));
        assertFalse(prefs().getBoolean("maghrib", false));

        // The right arrow moves the view one day ahead. The expected header uses the "EEEE MMMM d
        // yyyy" pattern in the default locale.
        activity.findViewById(R.id.date_right_arrow).performClick();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        assertEquals(new SimpleDateFormat("EEEE MMMM d yyyy").format(tomorrow.getTime()), text(activity.getWindow().getDecorView(), R.id.currentSalatDay));
        // Derives tomorrow's expected Fajr iqamah from the yearly table. The month is picked by
        // Calendar.MONTH, which starts at 0. The day is DAY_OF_MONTH minus 1. The text before "*"
        // is split on "|", and field 1 is read as HHmm. For example, "0530|0545" gives "0545",
        // shown as "05:45 AM".
        JSONArray month = UpdateHelper.getInstance(context).getYearlySalatTimes().get(tomorrow.get(Calendar.MONTH));
        String iqamah = month.getString(tomorrow.get(Calendar.DAY_OF_MONTH) - 1).split("\\*")[0].split("\\|")[1];
        assertEquals(new SimpleDateFormat("hh:mm a").format(new SimpleDateFormat("HHmm").parse(iqamah)),
                text(activity.getWindow().getDecorView(), R.id.fajrTime));
        // Mute switches are hidden on days other than today.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.fajarMute).getVisibility());

        // With the yearly table cleared, the next day has no iqamah. The time field is expected to
        // be empty, while the text field still shows a time matching hh:mm AM/PM, such as "05:12
        // AM".
        UpdateHelper.getInstance(context).getYearlySalatTimes().clear();
        activity.findViewById(R.id.date_right_arrow).performClick();
        assertEquals("", text(activity.getWindow().getDecorView(), R.id.fajrTime));
        assertTrue(text(activity.getWindow().getDecorView(), R.id.fajrTimeText).matches("\\d\\d:\\d\\d [AP]M"));

        // The third page holds Jumuah and special prayers. Their third rows are expected to be
        // GONE for this data.
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        pager.setCurrentItem(2);
        waitFor(() -> activity.findViewById(R.id.special1Title) != null);
        assertEquals("Jumuah 1", text(activity.getWindow().getDecorView(), R.id.friday1Title));
        assertEquals("Khutbah 2", text(activity.getWindow().getDecorView(), R.id.friday2KhutbahTitle));
        assertEquals(View.GONE, activity.findViewById(R.id.friday3Row).getVisibility());
        assertEquals("Taraweeh", text(activity.getWindow().getDecorView(), R.id.special1Title));
        assertEquals(View.GONE, activity.findViewById(R.id.s3Row).getVisibility());
        assertEquals(HomeActivity.class.getName(), up(activity));
    }

    /**
     * Returns the first scheduled alarm whose intent matches both extras, or null if none does.
     * The defaults, 0 for the type and -1 for the index, can never equal the types 1 and 2 or an
     * index of 0. An intent lacking either extra therefore never matches.
     */
    private Intent scheduledAlarm(int type, int idx) {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getIntExtra("ALARM_TYPE", 0) == type && intent.getIntExtra("SALAT_IDX", -1) == idx) return intent;
        }
        return null;
    }

    @Test
    public void theMuteAlarmSetsVibrateUntilTheMuteTimeHasPassed() {
        sync();
        // Only Fajr is muted, and for 20 minutes.
        prefs().edit().putBoolean("fajar", true).putString("mute_time", "20").commit();
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        Intent fajr = scheduledAlarm(1, 0);
        assertEquals("05:45 AM", fajr.getStringExtra("SALAT_TIME"));
        // Receiving the Fajr mute alarm switches a normal ringer to vibrate and posts a sticky
        // FCMEvent for index 0.
        new AlarmReceiver().onReceive(context, fajr);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertEquals(0, EventBus.getDefault().getStickyEvent(FCMEvent.class).getIdx());
        // Advancing 19 minutes and then 2 more brackets the 20-minute mute time. The ringer must
        // still vibrate at 19 minutes and be back to normal by 21.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(19));
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        // Index 4 has no mute preference set, so the ringer stays normal, though the event for
        // index 4 is still posted.
        new AlarmReceiver().onReceive(context, scheduledAlarm(1, 4));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(4, EventBus.getDefault().getStickyEvent(FCMEvent.class).getIdx());
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void theAlertAlarmNotifiesOfTheJamatWithTheFridayRules() {
        sync();
        // The alert alarm for index 0 posts a notification titled with the app name, whose text
        // joins the salat name and its jamat time.
        new AlarmReceiver().onReceive(context, scheduledAlarm(2, 0));
        Notification alert = notifications().get(0);
        assertEquals("Fajr Jamat:05:45 AM", alert.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("MyMohid", alert.extras.getString(Notification.EXTRA_TITLE));

        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // Reads the real weekday because the rule is day-based. Index 1 alerts on every day but
        // Friday, and index 6 alerts only on Friday, so the expected counts swap on Fridays.
        boolean friday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY;
        new AlarmReceiver().onReceive(context, scheduledAlarm(2, 1));
        assertEquals(friday ? 0 : 1, notifications().size());
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        new AlarmReceiver().onReceive(context, scheduledAlarm(2, 6));
        assertEquals(friday ? 1 : 0, notifications().size());

        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // Turning daily salat notifications off suppresses the alert entirely.
        prefs().edit().putBoolean("dailySalatNotification", false).commit();
        new AlarmReceiver().onReceive(context, scheduledAlarm(2, 0));
        assertEquals(0, notifications().size());
    }

    @Test
    public void maghribGivenAsTextIsTheSunsetAtTheMasjidsZip() {
        sync();
        // Index 3 of the salat list is expected to be Maghrib. Its hour and minute must equal the
        // official sunset at these coordinates in the device's time zone, and it is flagged as
        // text.
        SalatInfo maghrib = UpdateHelper.getInstance(context).getSalatList().get(3);
        Calendar sunset = new SunriseSunsetCalculator(new Location(30.2711, -97.7437), Calendar.getInstance().getTimeZone())
                .getOfficialSunsetCalendarForDate(Calendar.getInstance());
        assertEquals(sunset.get(Calendar.HOUR_OF_DAY), maghrib.getSalat_hr());
        assertEquals(sunset.get(Calendar.MINUTE), maghrib.getSalat_min());
        assertTrue(maghrib.getIsText());
        // Computing Maghrib this way must not stop the Fajr mute alarm from being scheduled.
        assertNotNull(scheduledAlarm(1, 0));
    }

    @Test
    public void theMuteAndAlertAlarmsAreSetWhateverTheDeviceLanguage() {
        // The default locale is JVM-wide, so the previous one is restored in finally to keep it
        // from leaking into later tests even when an assertion fails.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.KOREA);
        try {
            sync();
            assertNotNull(scheduledAlarm(1, 0));
            assertNotNull(scheduledAlarm(2, 0));
        } finally {
            Locale.setDefault(before);
        }
    }
}
