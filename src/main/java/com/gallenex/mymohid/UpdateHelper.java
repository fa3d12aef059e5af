/*
 * Holds the app-wide masjid data and runs its syncs. A single instance, built on the application
 * context, owns a MohidDataConnector that reports back through the IMohidPlus callbacks.
 * updateData and the other update methods only start a fetch. When OnMohidUpdataData receives the
 * filled model, a full sync stores details and colours in the default preferences, rebuilds the
 * salat alarms, the announcement stack and the yearly timings, and records the next salat.
 * Programs, fundraiser and categories are refreshed for their own update type or a full one. All
 * preference writes are committed together before UPDATE_SUCCESS is posted, so subscribers read
 * the new values; a failed fetch posts UPDATE_FAILURE instead.
 */
package com.gallenex.mymohid;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import com.gallenex.mymohid.FCM.FCMEvent;
import com.gallenex.mymohid.PR.PRInfo;
import com.gallenex.mymohid.Utils.AlarmHelper;
import com.gallenex.mymohid.mohiddataconnector.MohidDataConnector;
import com.gallenex.mymohid.mohiddataconnector.Utils.MyMV;
import com.gallenex.mymohid.mohiddataconnector.datamodel.AnnouncementInfo;
import com.gallenex.mymohid.mohiddataconnector.datamodel.CommunicationInfo;
import com.gallenex.mymohid.mohiddataconnector.datamodel.IMohidPlus;
import com.gallenex.mymohid.mohiddataconnector.datamodel.MohidDataModel;
import com.gallenex.mymohid.mohiddataconnector.datamodel.PRInfo.PrCoupon;
import com.gallenex.mymohid.mohiddataconnector.datamodel.SalatInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Stack;

import de.greenrobot.event.EventBus;

/**
 * Keeps the masjid's data for the screens: syncs it from the data server through the connector,
 * stores what the screens read in the default preferences, sets the salat alarms and posts
 * UPDATE_SUCCESS or UPDATE_FAILURE on the EventBus.
 */
public class UpdateHelper implements IMohidPlus {
    /** Currency symbol of the masjid, from its currency code. */
    public static String currInuse = "$";
    /** The masjid's country code in lower case ("us", "uk", ...): it decides date formats. */
    public static String localCountry = "us";

    /** Salat that get an alert before their Jamat: the five daily and the three Friday salat. */
    private static final int[] ALERT_SALAT = {MyMV.FAJAR, MyMV.ZUHR, MyMV.ASR, MyMV.MAGHRIB, MyMV.ISHA,
            MyMV.FRIDAY_1_TIME, MyMV.FRIDAY_2_TIME, MyMV.FRIDAY_3_TIME};
    /**
     * Passed to AlarmHelper as the lead time of each alert alarm.
     */
    private static final int ALERT_MINUTES_BEFORE = 10;

    /**
     * Set by the first getInstance call and kept for the life of the process.
     */
    private static UpdateHelper instance;

    private final Context context;
    private final MohidDataConnector mohidLibrary;
    private final AlarmHelper alarmHelper = new AlarmHelper();
    private final Stack<AnnouncementInfo> announcementStack = new Stack<>();
    private final ArrayList<PRInfo> prInfoList = new ArrayList<>();
    private final ArrayList<JSONArray> yearlySalatTimes = new ArrayList<>();
    /**
     * Every PendingIntent set by the last updateSalat, kept so the next sync can hand each one to
     * deleteAlarm before adding new ones; otherwise earlier alarms would stay alongside the new.
     */
    private final ArrayList<PendingIntent> salatAlarms = new ArrayList<>();

    private UpdateHelper(Context context) {
        this.context = context;
        mohidLibrary = new MohidDataConnector(this, context);
    }

    /**
     * Synchronized so that concurrent first calls build one instance; the application context is
     * stored, not the caller's.
     */
    public static synchronized UpdateHelper getInstance(Context context) {
        if (instance == null) instance = new UpdateHelper(context.getApplicationContext());
        return instance;
    }

    public MohidDataConnector getMohidLibrary() {
        return mohidLibrary;
    }

    /** SHA-512 of the stored key, in URL-safe Base64. */
    public String get_SHA_512_SecurePassword() {
        // Reads the same "key" preference the connector puts into its request URLs.
        String key = getPrefs().getString("key", "");
        try {
            byte[] digest = MessageDigest.getInstance("SHA-512").digest(key.getBytes(StandardCharsets.UTF_8));
            // The 64-byte digest becomes 88 characters, with '-' and '_' in place of '+' and '/'
            // and no line breaks.
            return Base64.encodeToString(digest, Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public void updateData() {
        // Only starts the fetch; the result arrives through OnMohidUpdataData or
        // OnMohidNetworkConnectionError.
        mohidLibrary.mohidUpdateData(MyMV.UPDATE_TYPE_ALL);
    }

    public void updatePrData() {
        mohidLibrary.mohidUpdateData(MyMV.UPDATE_TYPE_PR);
    }

    public void updateFrData() {
        mohidLibrary.mohidUpdateData(MyMV.UPDATE_TYPE_FR);
    }

    public void updateCatData() {
        mohidLibrary.mohidUpdateData(MyMV.UPDATE_TYPE_CAT);
    }

    /** The announcements with the newest on top. */
    public Stack<AnnouncementInfo> getAnnouncementStack() {
        // The field itself is returned, so a later sync's clear and refill show through references
        // callers keep.
        return announcementStack;
    }

    public ArrayList<PRInfo> getPrInfoList() {
        return prInfoList;
    }

    public ArrayList<SalatInfo> getSalatList() {
        // The same list in the data model that updateSalat changes in place.
        return MohidDataModel.getInstance(context).getSalatInfoList();
    }

    public ArrayList<PrCoupon> getCouponListForProgram(String progId) {
        for (PRInfo prInfo : prInfoList) {
            // Linear search by prog_id; a null progId matches nothing.
            if (prInfo.prog_id.equals(progId)) return prInfo.PRcouponsList;
        }
        // No match gives a new empty list, never null.
        return new ArrayList<>();
    }

    /** Twelve arrays, one a month, of each day's "adhan|iqamah" pairs; empty before a sync. */
    public ArrayList<JSONArray> getYearlySalatTimes() {
        return yearlySalatTimes;
    }

    public boolean canAccessLocation() {
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void OnMohidUpdataData(MohidDataModel model, int type) {
        // One editor gathers every write of this sync; they are committed together at the end.
        SharedPreferences.Editor prefs = getPrefs().edit();
        if (type == MyMV.UPDATE_TYPE_ALL) {
            currInuse = model.getCurrency();
            // Lowercased so that "US" and "us" give the same value.
            localCountry = model.getAddress_country().toLowerCase();
            prefs.putString("m_city", model.getAddress_city())
                    .putString("zip_code", model.getZip())
                    .putString("m_site", model.getM_website())
                    .putString("use_mohid_azan_time", model.getUse_m_adhan());
            // A colour that fails to parse leaves the previously stored value in place.
            putColor(prefs, "main_color_id", model.getMain_app_color());
            putColor(prefs, "accent_color_id", model.getAccent_app_color());
            // Also adds next_salat_idx to the same editor.
            updateSalat(model, prefs);
            announcementStack.clear();
            ArrayList<AnnouncementInfo> announcements = model.getAnnouncementList();
            // the server lists the newest first
            for (int i = announcements.size() - 1; i >= 0; i--) announcementStack.push(announcements.get(i));
            // An empty string leaves the yearly list empty.
            readYearlyTimings(model.getYearlyTimingsJsonStr());
        }
        if (type == MyMV.UPDATE_TYPE_ALL || type == MyMV.UPDATE_TYPE_PR) updatePrograms(model);
        if (type == MyMV.UPDATE_TYPE_ALL || type == MyMV.UPDATE_TYPE_FR) prefs.putString("fr_details", model.getFrJsonStr());
        if (type == MyMV.UPDATE_TYPE_ALL || type == MyMV.UPDATE_TYPE_CAT) prefs.putString("categories", model.getDonationCategoryJsonStr());
        // commit writes synchronously, so the values are stored before the event below is posted.
        prefs.commit();
        // Posted for every update type; HomeActivity answers it with showLastSync.
        EventBus.getDefault().post(new FCMEvent(MyMV.UPDATE_SUCCESS));
    }

    private void updateSalat(MohidDataModel model, SharedPreferences.Editor prefs) {
        ArrayList<SalatInfo> salatList = model.getSalatInfoList();
        try {
            // Entry i of the JSON goes with salat i of the list.
            JSONArray salatJson = new JSONArray(model.getSalatJsonStr());
            for (int i = 0; i < salatList.size(); i++) {
                SalatInfo salat = salatList.get(i);
                // A time flagged by MyMV.isText keeps its raw text in salat_text_string; other
                // salat get an empty string.
                boolean isText = MyMV.isText(salat.getSalat_time());
                salat.setIsText(isText);
                salat.setSalat_text_string(isText ? salat.getSalat_time() : "");
                // optString gives "" when p_adhan_time is absent.
                salat.setMhid_adhan_time(salatJson.getJSONObject(i).optString("p_adhan_time", ""));
            }
        } catch (JSONException e) {
            // A shorter or invalid JSON ends the loop here, yet the alarms below are still set.
            e.printStackTrace();
        }

        // Previous alarms are cancelled before new ones are made.
        for (PendingIntent alarm : salatAlarms) alarmHelper.deleteAlarm(context, alarm);
        salatAlarms.clear();
        // Mute alarms go only to the first five salat, or fewer when the list is shorter.
        for (int i = 0; i < Math.min(5, salatList.size()); i++) {
            SalatInfo salat = salatList.get(i);
            salat.setMuteIntent(alarmHelper.addMuteAlarm(context, salat.getSalat_time(), i, salat.getSalat_title()));
            salatAlarms.add(salat.getMuteIntent());
        }
        for (int i : ALERT_SALAT) {
            // Any alert index at or past the list's size is skipped.
            if (i >= salatList.size()) continue;
            SalatInfo salat = salatList.get(i);
            salat.setAlertIntent(alarmHelper.addAlertAlarm(context, salat.getSalat_time(), i, salat.getSalat_title(), ALERT_MINUTES_BEFORE));
            salatAlarms.add(salat.getAlertIntent());
        }
        alarmHelper.addAdhanUpdateAlarm(context);

        // the next of the five daily salat, Fajr once Isha has passed
        Calendar now = Calendar.getInstance();
        // Minutes since midnight; 13:45 gives 825.
        int nowMinutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int next = 0;
        // Scanning from the last salat down means the lowest index with a later time wins. With
        // times 330, 795, 1005, 1190 and 1270 and now at 825, indices 4, 3 and 2 each qualify, and
        // 2 is written last. After 1270 none qualify and next stays 0. A time equal to now counts
        // as passed.
        for (int i = Math.min(5, salatList.size()) - 1; i >= 0; i--) {
            if (salatList.get(i).getSalat_hr() * 60 + salatList.get(i).getSalat_min() > nowMinutes) next = i;
        }
        prefs.putInt("next_salat_idx", next);
    }

    private void updatePrograms(MohidDataModel model) {
        // Expiry alarms of the old programs are cancelled before the list is dropped.
        for (PRInfo prInfo : prInfoList) alarmHelper.deleteAlarm(context, prInfo.getExpiryIntent());
        prInfoList.clear();
        // An empty string means no programs, so the list stays empty.
        if (model.getPrJsonStr().equals("")) return;
        try {
            JSONArray programs = new JSONObject(model.getPrJsonStr()).getJSONArray("program_details");
            for (int i = 0; i < programs.length(); i++) {
                // The array position is handed to PRInfo with the program's JSON text.
                prInfoList.add(new PRInfo(context, programs.get(i).toString(), i));
            }
        } catch (JSONException e) {
            // Programs parsed before the error stay in the list.
            e.printStackTrace();
        }
    }

    private void readYearlyTimings(String yearlyJson) {
        yearlySalatTimes.clear();
        if (yearlyJson.equals("")) return;
        try {
            JSONArray months = new JSONArray(yearlyJson);
            // Each month must itself be an array; on an error the months read so far are kept.
            for (int i = 0; i < months.length(); i++) yearlySalatTimes.add(months.getJSONArray(i));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void putColor(SharedPreferences.Editor prefs, String key, String color) {
        try {
            // Color.parseColor throws IllegalArgumentException for a string it cannot read.
            prefs.putInt(key, Color.parseColor(color));
        } catch (IllegalArgumentException e) {
            Log.d("MMHD", "NO COLOR FOR " + key + ":" + color);
        }
    }

    private SharedPreferences getPrefs() {
        // The same preferences that HomeActivity and MohidDataConnector read.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public void OnMohidNetworkConnectionError(int caller, String jsonError, String userInfo) {
        // caller is the connector's failure code, and userInfo the request URL.
        Log.d("MMHD", "SYNC FAILED [" + caller + "]" + userInfo + ":" + jsonError);
        // Posted without sticky, so only subscribers registered at this moment receive it.
        EventBus.getDefault().post(new FCMEvent(MyMV.UPDATE_FAILURE));
    }

    @Override
    public void OnMohidRegIdStoreResult(String jsonResult) {
        // The result is only logged.
        Log.d("MMHD", "TOKEN STORED:" + jsonResult);
    }

    /**
     * This and the remaining callbacks are left empty: UpdateHelper takes no action on them.
     */
    @Override
    public void OnMohidVersionCheckResponse(boolean result, String versionCode) {
    }

    @Override
    public void OnMohidUserSearchResult(String jsonUserSearchResult) {
    }

    @Override
    public void OnMohidTransactionResult(String jsonSearchResult) {
    }

    @Override
    public void OnMohidSubscriptionResult(String jsonResult) {
    }

    @Override
    public void OnMohidAuthenticate(String mohidToken, CommunicationInfo comInfo, int isClientValid) {
    }

    @Override
    public void OnMohidHeartbeatResult(String jsonResult) {
    }

    @Override
    public void OnMohidAlarmTrigger(Intent intent) {
    }

    @Override
    public void OnMohidUpdateFundRaiser(String jsonFundrRaiser) {
    }

    @Override
    public void OnMohidUpdatePrograms(String jsonPrograms) {
    }

    @Override
    public void OnMohidUpdateYearlySalat(String jsonYearlySalat) {
    }

    @Override
    public void OnGetAddressUkResult(JSONObject getAddressUKJsonResponse) {
    }
}
