/*
 * Dispatches each alarm broadcast from AlarmHelper on its ALARM_TYPE extra. Mute alarms read the
 * per-salaat preference and, if the phone is ringing, switch it to vibrate and start a timer that
 * restores normal ringing after "mute_time" minutes; they then post a sticky SALAT_UPDATE event.
 * Alert alarms filter Friday-only times and Friday Zuhr, then notify if daily notifications are
 * on. Adhan update alarms are forwarded as an "UPDATE_ADHAN" broadcast, and PR expiry alarms ask
 * UpdateHelper to refresh program data.
 */
package com.gallenex.mymohid.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.Log;

import com.gallenex.mymohid.FCM.FCMEvent;
import com.gallenex.mymohid.UpdateHelper;
import com.gallenex.mymohid.R;
import com.gallenex.mymohid.mohiddataconnector.Utils.MyMV;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Context of the latest onReceive; the handlers and sendNotification read it, so it is set
     * before the switch.
     */
    private Context cntxt;
    /**
     * Preference keys indexed by SALAT_IDX 0 to 4, so idx 2 reads the "asr" switch.
     */
    private String[] muteBtnPrefKeyArray= new String[]{"fajar","zuhr","asr","maghrib","isha"};
    /**
     * Set in handleMuteAlarm and read later by the timer's onFinish to restore the ringer.
     */
    private AudioManager audioManager;
    /**
     * Static and shared by all receiver instances; each mute alarm replaces it in initializeTimer
     * before it can be started.
     */
    private static CountDownTimer waitTimer;


    @Override
    public void onReceive(Context context, Intent intent) {
        int alarmType = intent.getExtras().getInt("ALARM_TYPE");
        cntxt = context;
        switch (alarmType) {
            case MyMV.ALARM_TYPE_ALERT:
                handleAlertAlarm(intent);
                break;
            case MyMV.ALARM_TYPE_MUTE: //handle mute/unmute alarm only if settings allows
                    handleMuteAlarm(intent);
                break;
            case MyMV.ALARM_TYPE_ADHAN_UPDATE:
                Log.d("MMHD", "----------> Received ADHAN UPDATE Alarm <----------");
                // Only relays the alarm; whatever is registered for the "UPDATE_ADHAN" action does
                // the refresh.
                Intent updateIntent = new Intent("UPDATE_ADHAN");
                context.sendBroadcast(updateIntent);
                break;
            case MyMV.ALARM_TYPE_PR_EXPIRY:
                handlePrExpiryAlarm(intent);
                break;
            default:
                Log.d("MMHD", "----------> Received UNKNOWN Alarm <----------");

        }
    }

    private void handleMuteAlarm(Intent intent) {
        int idx = intent.getExtras().getInt("SALAT_IDX");
        String title = intent.getExtras().getString("SALAT_TITLE");
        audioManager = (AudioManager) cntxt.getSystemService(Context.AUDIO_SERVICE);
        // The timer is built on every mute alarm, even when no mute happens, so waitTimer always
        // reflects the current "mute_time" setting.
        initializeTimer();
        if(idx <= 4 ) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(cntxt);
            boolean muteSalat = sharedPreferences.getBoolean(muteBtnPrefKeyArray[idx],false);
            if (muteSalat) {
                Log.d("MMHD", "****** MUTE ALARM TRIGGERED ******* [" + idx + "][" + title+"]");
                // The phone is switched to vibrate and the restore timer started only if it was
                // ringing, so a user who chose vibrate or silent is not set back to normal later.
                if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                    waitTimer.start();
                }
            }
        }
        //send muteUnmute icon update via event bus
        FCMEvent fcmEvent = new FCMEvent("SALAT_UPDATE");
        // Sent whether or not the phone was muted, so the mute icon updates. The event is sticky,
        // so a subscriber that registers later still gets the latest one.
        if(idx >= 0 && idx <=4) {
            fcmEvent.setIdx(idx);
            EventBus.getDefault().postSticky(fcmEvent);
        }
    }

    private void handlePrExpiryAlarm(Intent intent) {
        // registration has closed: the refreshed programs no longer hold this one
        UpdateHelper.getInstance(cntxt).updatePrData();
    }

    private void handleAlertAlarm(Intent intent) {
        // AlarmHelper uses idx+14 only as the request code; SALAT_IDX carries the plain idx
        // compared below.
        int idx = intent.getExtras().getInt("SALAT_IDX");
        String title = intent.getExtras().getString("SALAT_TITLE");
        String salaatTime = intent.getExtras().getString("SALAT_TIME");

        Calendar calendar = Calendar.getInstance();
        Log.d("MMHD", "----> ALERT ALARM TRIGGERED -----> [" + idx + "][" + title + "]");
        // On Friday, Zuhr is skipped because the Friday times replace it; on other days those
        // Friday times are skipped.
        int todayDay = calendar.get(Calendar.DAY_OF_WEEK);
        if (todayDay == Calendar.FRIDAY) {
            if (idx == MyMV.ZUHR) {
                return; //no alert for zuhr on Friday
            }
        } else {
            if ((idx == MyMV.FRIDAY_1_TIME) || (idx == MyMV.FRIDAY_2_TIME) ||
                    (idx == MyMV.FRIDAY_3_TIME)) {
                return; //no alert unless Friday for these
            }
        }
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(cntxt);
        // Defaults to true, so alerts are shown until the user turns them off.
        boolean enableDailyNotification = sharedPreferences.getBoolean("dailySalatNotification",true);
        if (!enableDailyNotification) return;
        String messageTitle = cntxt.getString(R.string.app_name);
        // For example, title "Asr" and time "04:30 PM" give "Asr Jamat:04:30 PM".
        String messageText = title+" "+"Jamat:"+salaatTime;
        sendNotification(messageText,messageTitle);

    }

    public void sendNotification(String messageText, String messageTitle ) {
        // Devices on API 26 or later go through the _O helper, older ones through the _N helper.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationHelper.sendNotification_O(cntxt, messageText, messageTitle);
        } else {
            NotificationHelper.sendNotification_N(cntxt, messageText, messageTitle);
        }
    }

    private void initializeTimer() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(cntxt);
        String timeString = sharedPreferences.getString("mute_time","15");
        // Stored as a string of minutes; Integer.parseInt throws NumberFormatException if the
        // value is not numeric.
        int waitTime = Integer.parseInt(timeString);
        // Minutes to milliseconds: the default 15 gives 15*60*1000 = 900000 ms.
        long waitTimeMillis = waitTime*60*1000;
        // The 1000 ms tick interval only paces onTick, which does nothing; the ringer changes only
        // in onFinish.
        waitTimer = new CountDownTimer(waitTimeMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                //millisUntilFinished time left ticker
            }

            @Override
            public void onFinish() {
                // Restores RINGER_MODE_NORMAL, the mode the phone had before the mute.
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            }
        };
    }



}
