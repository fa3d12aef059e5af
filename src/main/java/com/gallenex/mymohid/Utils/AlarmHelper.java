package com.gallenex.mymohid.Utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.gallenex.mymohid.mohiddataconnector.Utils.MyMV;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Schedules daily salaat mute/alert alarms, a one-shot PR expiry alarm and a daily adhan update
 * alarm, all delivered to AlarmReceiver with an ALARM_TYPE extra.
 */
public class AlarmHelper {

    /**
     * Returns null when timeString does not parse; otherwise returns the PendingIntent so the
     * caller can cancel it later with deleteAlarm.
     */
    public PendingIntent addMuteAlarm(Context context, String timeString, int idx, String title) {
        PendingIntent pendingIntent=null;
        Date timeDate;
        int alarmHour,alarmMinute;
        // "hh:mm aa" expects a 12-hour time with AM/PM, e.g. "01:30 PM" gives hour 13, minute 30.
        // Salaat times carry English markers, whatever the device language.
        SimpleDateFormat timeDateFormat=new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
        try {
            timeDate = timeDateFormat.parse(timeString);
            alarmHour = timeDate.getHours();
            alarmMinute = timeDate.getMinutes();
        }catch(ParseException pe) {
            Log.d("MMHD","******** CANNOT START MUTE ALARM : WRONG DATE FORMAT:"
                    +"["+idx+"]");
            return null;
        }
        //Set Mute Alarm for Salaat
        AlarmManager muteAlarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intentAlarm = new Intent(context, AlarmReceiver.class);
        intentAlarm.putExtra("SALAT_TITLE", title);
        intentAlarm.putExtra("SALAT_TIME", timeString);
        intentAlarm.putExtra("SALAT_IDX", idx);
        intentAlarm.putExtra("ALARM_TYPE", MyMV.ALARM_TYPE_MUTE);
        //create a PendingIntent, this will trigger the AlarmReceiver
        pendingIntent = PendingIntent.getBroadcast(context,idx,intentAlarm,PendingIntent.FLAG_CANCEL_CURRENT);
        Calendar calendar = Calendar.getInstance();
        long nowMS = calendar.getTimeInMillis();
        // Set the specific time of the alarm
        calendar.set(Calendar.HOUR_OF_DAY,alarmHour);
        calendar.set(Calendar.MINUTE,alarmMinute);
        // Seconds and milliseconds keep their current values, so a time equal to the current
        // minute can still count as passed and move to tomorrow.
        if(nowMS > calendar.getTimeInMillis()) {
            //If today's Salaat time has passed, then repeat Alarm starting tomorrow
            calendar.add(Calendar.DAY_OF_YEAR,1);
        }
        // Repeats every 24 hours from the first trigger, so a daily change in salaat time needs
        // the alarm to be set again.
        muteAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent);
        return pendingIntent;

    }

    public PendingIntent addAlertAlarm(Context context, String timeString, int idx, String title,int beforeMinutes) {
        PendingIntent pendingIntent=null;
        Date timeDate;
        int alarmHour,alarmMinute;
        SimpleDateFormat timeDateFormat=new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
        try {
            timeDate = timeDateFormat.parse(timeString);
            alarmHour = timeDate.getHours();
            alarmMinute = timeDate.getMinutes();
        }catch(ParseException pe) {
            Log.d("MMHD","******** CANNOT START ALERT ALARM : WRONG DATE FORMAT:"
                    +"["+idx+"]");
            return null;
        }
        //Set Alarm for Salaat
        AlarmManager alertAlarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intentAlarm = new Intent(context, AlarmReceiver.class);
        intentAlarm.putExtra("SALAT_TITLE", title);
        intentAlarm.putExtra("SALAT_TIME", timeString);
        intentAlarm.putExtra("SALAT_IDX", idx);
        intentAlarm.putExtra("ALARM_TYPE", MyMV.ALARM_TYPE_ALERT);
        //create a PendingIntent, this will trigger the AlarmReceiver
        pendingIntent = PendingIntent.getBroadcast(context,idx+14,
                intentAlarm,PendingIntent.FLAG_CANCEL_CURRENT);
        Calendar calendar = Calendar.getInstance();
        long nowMS = calendar.getTimeInMillis();
        // Set the specific time of the alarm
        calendar.set(Calendar.HOUR_OF_DAY,alarmHour);
        calendar.set(Calendar.MINUTE,alarmMinute);
        // Shifts the trigger earlier by beforeMinutes, e.g. 01:30 PM with 10 gives 13:20; Calendar
        // rolls back to the previous day if this crosses midnight.
        calendar.add(Calendar.MINUTE,-1*beforeMinutes);
        // The passed check is made after the shift, so an alert is pushed to tomorrow once its
        // early time has gone by, even if the salaat itself has not.
        if(nowMS > calendar.getTimeInMillis()) {
            //If today's Salaat time has passed, then repeat Alarm starting tomorrow
            calendar.add(Calendar.DAY_OF_YEAR,1);
        }
        alertAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent);
        return pendingIntent;

    }

    public PendingIntent addPrExpiryAlarm(Context context, String prDate, int idx, String title,String prId) {
        PendingIntent pendingIntent=null;
        Date timeDate;
        String dateString;
        // prDate must be MM/dd/yyyy; 23:59 is appended so the alarm fires at the end of that day.
        SimpleDateFormat dateFormat=new SimpleDateFormat("MM/dd/yyyy HH:mm");
        dateString = prDate+" 23:59"; //append large time
      try {
          timeDate = dateFormat.parse(dateString);
      }catch(ParseException pe) {
            Log.d("MMHD",")))))))))) CANNOT START PR EXPIRY ALARM : WRONG DATE FORMAT:"
                    +"["+idx+"]");
            return null;
      }
        //Set PR Expiry Alarm
        AlarmManager prExpiryAlarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        //create a PendingIntent; it will trigger the AlarmReceiver
        Intent intentAlarm = new Intent(context, AlarmReceiver.class);
        intentAlarm.putExtra("PR_TITLE", title);
        intentAlarm.putExtra("PR_ID", prId);
        intentAlarm.putExtra("PR_IDX", idx); //extra index
        intentAlarm.putExtra("ALARM_TYPE", MyMV.ALARM_TYPE_PR_EXPIRY);
        pendingIntent = PendingIntent.getBroadcast(context,idx+28,
                intentAlarm,PendingIntent.FLAG_CANCEL_CURRENT);
        Calendar calendar = Calendar.getInstance();
        long nowMS = calendar.getTimeInMillis();
        // Set the specific time of the alarm
        calendar.setTime(timeDate);
        long timeMS = calendar.getTimeInMillis();
        // A registration that has already closed gets no alarm, or it would fire at once.
        if (timeMS < nowMS) return null;
        //Triggers only once
        prExpiryAlarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

        return pendingIntent;

    }

    public PendingIntent addAdhanUpdateAlarm(Context context) {
        // Start a repeating update alarm that will trigger the AlarmReceiver
        AlarmManager adhanUpdateAlarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        //create a PendingIntent; it will trigger the AlarmReceiver
        Intent intentAlarm = new Intent(context, AlarmReceiver.class);
        intentAlarm.putExtra("ALARM_TYPE", MyMV.ALARM_TYPE_ADHAN_UPDATE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,99,
                intentAlarm,PendingIntent.FLAG_CANCEL_CURRENT);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Only the hour is reset to 0, so the first trigger is the current minute past midnight of
        // today, which is usually already past.
        calendar.set(Calendar.HOUR_OF_DAY,0);
        // RTC does not wake the device; the broadcast is delivered once the device is awake.
        adhanUpdateAlarmManager.setInexactRepeating(AlarmManager.RTC, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent);
        Log.d("MMHD","ADHAN UPDATE ALARM SET......");
        return pendingIntent;
    }

    /**
     * A null PendingIntent, such as the one returned after a parse failure, is ignored.
     */
    public void deleteAlarm(Context context,PendingIntent alarmPI) {
        if(alarmPI != null) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(alarmPI);
        }

    }

}
