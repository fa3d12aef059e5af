/*
 * Holds one salat entry for display and alarms: its title and time text, an optional free-text
 * form, alarm and mute PendingIntents, and hour and minute numbers. The hour and minute come
 * either from their setters or from parsing the time text in setSalatHrsMinsInt.
 * setGapFromPreviousSalat turns two hour-minute pairs into a millisecond gap, or stores a gap
 * computed elsewhere.
 */
package com.gallenex.mymohid.mohiddataconnector.datamodel;

import android.app.PendingIntent;

import com.gallenex.mymohid.mohiddataconnector.Utils.MyMV;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SalatInfo {
    private String salat_title = "";
    private String salat_time = "";
    private int salat_tag = 0;
    private int mute_btn_id = 0;
    private String salat_start_time = "";
    private Boolean isText;
    private PendingIntent muteIntent = null;
    private PendingIntent alertIntent = null;
    /**
     * Milliseconds between this salat and the previous one; it stays 0 until one of the two
     * setters runs.
     */
    private long gapFromPreviousSalat = 0;
    private String mhid_adhan_time = "";
    private String salat_text_string = "";

    /**
     * Hour on a 24-hour clock, filled either by setSalatHrsMinsInt or by setSalat_hr.
     */
    private int salat_hr = 0;

    public long getGapFromPreviousSalat()
    {
        return this.gapFromPreviousSalat;
    }

    /**
     * Converts both times to milliseconds since midnight and subtracts them, so 13:30 after 12:15
     * gives 48,600,000 - 44,100,000 = 4,500,000, which is 75 minutes. The result is negative when
     * the previous time falls later in the day. The hours are counted on a 24-hour clock, as
     * setSalatHrsMinsInt produces them.
     */
    public void setGapFromPreviousSalat(int salat_hr, int salat_min, int prev_salat_hr, int prev_salat_min) {
        long p1 = (salat_hr*3600*1000) + (salat_min*60*1000);
        long p2 = (prev_salat_hr * 3600 * 1000) + (prev_salat_min * 60 * 1000);
        this.gapFromPreviousSalat = p1 - p2;
    }

    public void setGapFromPreviousSalat(long gapBetweenSalat)
    {
        this.gapFromPreviousSalat = gapBetweenSalat;
    }

    public String getMhid_adhan_time(){ return this.mhid_adhan_time; }

    public void setMhid_adhan_time(String adhantime)
    {
        this.mhid_adhan_time = adhantime;
    }

    public int getSalat_hr()
    {
        return this.salat_hr;
    }

    //set salat_hr and salat_min
    public void setSalatHrsMinsInt(String salat_time) {
        // Parses 12-hour text with an English AM/PM marker, and getHours then gives the 24-hour
        // value, so "01:30 PM" sets hr to 13 and min to 30.
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
        Date alarmDate = null;
        try {
            // Entries that MyMV.isText reports as text are skipped, and so are empty strings,
            // leaving hr and min unchanged.
            if(!MyMV.isText(salat_time)) {
                if (!salat_time.equals("")) {
                    alarmDate = sdf.parse(salat_time);
                    salat_hr = alarmDate.getHours();
                    salat_min = alarmDate.getMinutes();
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public void setSalat_hr(int salat_hr)
    {
        this.salat_hr = salat_hr;
    }

    public int getSalat_min()
    {
        return this.salat_min;
    }

    public void setSalat_min(int salat_min)
    {
        this.salat_min = salat_min;
    }

    /**
     * Minute of the hour, set alongside salat_hr.
     */
    private int salat_min = 0;


    public String getSalat_text_string(){
        return this.salat_text_string;
    }

    public void setSalat_text_string(String salat_text_string)
    {
        this.salat_text_string = salat_text_string;
    }

    public String getSalat_title() {
        return salat_title;
    }

    public void setSalat_title(String salat_title) {
        this.salat_title = salat_title;
    }


    public String getSalat_time() {
        return salat_time;
    }

    public void setSalat_time(String salat_time) {
        this.salat_time = salat_time;
    }

    public int getSalat_tag() {
        return salat_tag;
    }

    public void setSalat_tag(int salat_tag) {
    }

    public int getMute_btn_id() {
        return mute_btn_id;
    }

    public void setMute_btn_id(int mute_btn_id) {
        this.mute_btn_id = mute_btn_id;
    }

    public String getSalat_start_time() {
        return salat_start_time;
    }

    public void setSalat_start_time(String salat_start_time) {
        this.salat_start_time = salat_start_time;
    }

    private Boolean is_mute= false;

    /**
     * Strings start empty and numbers start at 0. isText is set to false here because the field
     * has no initializer and would otherwise be null.
     */
    public SalatInfo(){
        isText = false;
        muteIntent = null;
        alertIntent = null;
    }

    /**
     * Stores the time text as given. salat_hr and salat_min stay 0 until setSalatHrsMinsInt is
     * called with that text.
     */
    public SalatInfo(String salat_time, String salat_title, int salat_tag)
    {
        this.salat_time = salat_time;
        this.salat_title = salat_title;
        this.salat_tag = salat_tag;
        this.isText = false;
        muteIntent = null;
        alertIntent = null;

    }

    public Boolean getIsText() {
        return isText;
    }

    public void setIsText(Boolean isText) {
        this.isText = isText;
    }

    public PendingIntent getMuteIntent() {
        return muteIntent;
    }

    public void setMuteIntent(PendingIntent muteIntent) {
        this.muteIntent = muteIntent;
    }

    public PendingIntent getAlertIntent() {
        return alertIntent;
    }

    public void setAlertIntent(PendingIntent alertIntent) {
        this.alertIntent = alertIntent;
    }
}
