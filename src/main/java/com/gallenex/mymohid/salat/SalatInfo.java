/*
 * Mutable holder for one prayer or info entry. It keeps a display title and time, a start time and
 * a mosque adhan time, a replacement text, a text-only flag, the id of its mute switch and two
 * PendingIntents. Every String field starts as an empty string and every flag as false, so callers
 * can call equals("") on a value that no setter has replaced.
 */
package com.gallenex.mymohid.salat;

import android.app.PendingIntent;

public class SalatInfo {




    private String salat_title = "";
    private String salat_time = "";
    private int salat_tag = 0;
    /**
     * Layout id of the switch bound to this entry, 0 until setMute_btn_id is called.
     */
    private int mute_btn_id = 0;
    private String salat_start_time = "";
    private Boolean is_mute  = false;
    //salat info or reminder
    private Boolean isText = false;
    private String mhid_adhan_time = "";
    private String salat_text_string = "";


    /**
     * Both intents stay null until their setters are called, so callers must check for null before
     * using them.
     */
    private PendingIntent muteIntent = null;
    private PendingIntent alertIntent = null;



    public SalatInfo(){

    }

    /**
     * Sets only the time, title and tag; every other field keeps its default.
     */
    public SalatInfo(String time, String title, int tag)
    {
        salat_time = time;
        salat_title = title;
        salat_tag = tag;
    }

    public String getMhid_adhan_time() {
        return mhid_adhan_time;
    }

    public void setMhid_adhan_time(String mhid_adhan_time) {
        this.mhid_adhan_time = mhid_adhan_time;
    }

    public String getSalat_text_string() {
        return salat_text_string;
    }

    public void setSalat_text_string(String salat_text_string) {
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
