/*
 * Builds a kiosk's settings from one JSON object. The constructor reads fifteen required string
 * keys and the "enable_qr" boolean, then optional terminal, shared-secret, version and three
 * amount keys that fall back to defaults. A JSONException is printed and swallowed, so parsing can
 * stop midway and leave later fields at their initial values. The color getters substitute a fixed
 * color when the stored value is empty.
 */
package com.gallenex.mymohid.mohiddataconnector.datamodel;

import org.json.JSONException;
import org.json.JSONObject;

public class KIOSKInfo {
    private String kiosk_key;
    private String kiosk_label;
    private String logo_link;
    private String scrolling_text;
    private String memo;
    private String main_color;
    private String secondary_color;
    private String free_form_text_1;
    private String free_form_text_2;
    private String button1_widget;
    private String button2_widget;
    private String allow_subscribe;
    private String email_mandatory;
    private String slider_speed;
    private String interface_type;
    /**
     * This and ss keep their initial values unless the JSON holds both "terminal" and "shared".
     */
    private String terminalId = "YOUR_TERMINAL_ID";
    private String ss = "YOUR_SHARED_SECRET";
    /**
     * Zero when the JSON has no "latest_version" key.
     */
    private int kioskLatestVersionAvailable;
    /**
     * The defaults of 5, 15 and 30 hold when a matching key is absent or when parsing stops before
     * reaching them.
     */
    private int tng_amount_1 = 5;
    private int tng_amount_2 = 15;
    private int tng_amount_3 = 30;
    private Boolean qr_enabled = false;

    public KIOSKInfo (JSONObject jsonAreaObject) {
        parseJsonObject(jsonAreaObject);
    }

    /**
     * Keys are read in order, and a missing required one throws and ends parsing; for example,
     * without "memo" the memo and every later string stay null, qr_enabled stays false and the
     * amounts keep 5, 15 and 30.
     */
    private void parseJsonObject(JSONObject jsonAreaObject) {
        try {
            kiosk_key = jsonAreaObject.getString("kiosk_key");
            kiosk_label = jsonAreaObject.getString("kiosk_label");
            logo_link = jsonAreaObject.getString("logo_link");
            scrolling_text = jsonAreaObject.getString("scrolling_text");
            memo = jsonAreaObject.getString("memo");
            main_color = jsonAreaObject.getString("main_color");
            secondary_color = jsonAreaObject.getString("secondary_color");
            free_form_text_1 = jsonAreaObject.getString("free_form_text_1");
            free_form_text_2 = jsonAreaObject.getString("free_form_text_2");
            button1_widget = jsonAreaObject.getString("button1_widget");
            button2_widget = jsonAreaObject.getString("button2_widget");
            allow_subscribe = jsonAreaObject.getString("allow_subscribe");
            email_mandatory = jsonAreaObject.getString("email_mandatory");
            slider_speed = jsonAreaObject.getString("slider_speed");
            interface_type = jsonAreaObject.getString("interface_type");
            qr_enabled = jsonAreaObject.getBoolean("enable_qr");
            //use terminal and shared values only when both are present
            if (jsonAreaObject.has("terminal") && jsonAreaObject.has("shared")) {
                terminalId = jsonAreaObject.getString("terminal");
                ss = jsonAreaObject.getString("shared");
            }
            // The version is read as a string and goes through Integer.parseInt, so "12" gives 12;
            // a non-integer throws NumberFormatException, which the JSONException catch does not
            // take.
            if (jsonAreaObject.has("latest_version"))
                kioskLatestVersionAvailable = Integer.parseInt(jsonAreaObject.getString("latest_version"));
            else
                kioskLatestVersionAvailable = 0;
            // Each amount uses its key when present and otherwise parses the default literal, so a
            // JSON without "tng_2_amount" still gives 15; a value such as "10.5" throws
            // NumberFormatException out of the constructor.
            tng_amount_1 = Integer.parseInt((jsonAreaObject.has("tng_1_amount")?jsonAreaObject.getString("tng_1_amount"):"5"));
            tng_amount_2 = Integer.parseInt((jsonAreaObject.has("tng_2_amount")?jsonAreaObject.getString("tng_2_amount"):"15"));
            tng_amount_3 = Integer.parseInt((jsonAreaObject.has("tng_3_amount")?jsonAreaObject.getString("tng_3_amount"):"30"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Boolean getQr_enabled() {
        return qr_enabled;
    }

    public void setQr_enabled(Boolean qr_enabled) {
        this.qr_enabled = qr_enabled;
    }

    public int getTng_amount_1() {
        return tng_amount_1;
    }

    public int getTng_amount_2() {
        return tng_amount_2;
    }

    public int getTng_amount_3() {
        return tng_amount_3;
    }

    public void setTng_amount_1(int tng_amount_1) {
        this.tng_amount_1 = tng_amount_1;
    }

    public void setTng_amount_2(int tng_amount_2) {
        this.tng_amount_2 = tng_amount_2;
    }

    public void setTng_amount_3(int tng_amount_3) {
        this.tng_amount_3 = tng_amount_3;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String tId) {
        this.terminalId = tId;
    }

    public String getSs() {
        return ss;
    }

    public void setSs(String ss) {
        this.ss = ss;
    }
    public int getKioskLatestVersionAvailable() {
        return kioskLatestVersionAvailable;
    }

    public String getKiosk_key() {
        return kiosk_key;
    }

    public String getKiosk_label() {
        return kiosk_label;
    }

    public String getLogo_link() {
        return logo_link;
    }

    public String getScrolling_text() {
        return scrolling_text;
    }

    public String getMemo() {
        return memo;
    }

    /**
     * An empty string falls back to "#FC4349", so "" yields "#FC4349" while "#00AA00" is returned
     * unchanged; the field must be non-null, so this throws if parsing stopped before "main_color"
     * was read.
     */
    public String getMain_color() {
        if (!main_color.equals(""))
            return main_color;
        else
            return "#FC4349";
    }

    /**
     * Uses the same "#FC4349" fallback as the main color and likewise needs a non-null field.
     */
    public String getSecondary_color() {
        if (!secondary_color.equals(""))
            return secondary_color;
        else
            return "#FC4349";
    }

    public String getFree_form_text_1() {
        return free_form_text_1;
    }

    public String getFree_form_text_2() {
        return free_form_text_2;
    }

    public String getButton1_widget() {
        return button1_widget;
    }

    public String getButton2_widget() {
        return button2_widget;
    }

    public String getAllow_subscribe() {
        return allow_subscribe;
    }

    public String getEmail_mandatory() {
        return email_mandatory;
    }

    public String getSlider_speed() {
        return slider_speed;
    }

    public String getInterface_type() {
        return interface_type;
    }
}
