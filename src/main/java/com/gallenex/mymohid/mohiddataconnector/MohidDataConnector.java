/*
 * Fetches masjid data from the server and posts form data to it, using the "baseUrl" and "key"
 * stored in the default preferences. mohidUpdateData sends one GET per endpoint of the update
 * type. Their callbacks share a map of answers and a failure flag: the model is filled, in
 * endpoint order, only once every endpoint has answered, and the first error reported cancels
 * delivery of the rest. mohidPostData sends one POST, picking the endpoint through postEndpoint,
 * and routes the reply through deliverPostResult.
 */
package com.gallenex.mymohid.mohiddataconnector;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.gallenex.mymohid.mohiddataconnector.Utils.MyMV;
import com.gallenex.mymohid.mohiddataconnector.Utils.VolleySingleton;
import com.gallenex.mymohid.mohiddataconnector.datamodel.IMohidPlus;
import com.gallenex.mymohid.mohiddataconnector.datamodel.MohidDataModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Talks to the masjid's data server at the stored "baseUrl" with the stored "key": fetches the
 * data of an update type into MohidDataModel, and posts transactions and device tokens. Results
 * go to the IMohidPlus given.
 */
public class MohidDataConnector {
    /**
     * The endpoint names are appended to the base URL and also serve as keys of the answer map and
     * cases of fillModel.
     */
    private static final String MASJID_DETAILS = "get_masjid_details";
    private static final String PROGRAMS = "get_programs_details";
    private static final String TICKETS = "get_ticket_details";
    private static final String CATEGORIES = "get_categories";

    private final IMohidPlus mohidPlus;
    private final Context context;

    public MohidDataConnector(IMohidPlus mohidPlus, Context context) {
        this.mohidPlus = mohidPlus;
        this.context = context;
    }

    /**
     * Fetches every endpoint of the update type (MyMV.UPDATE_TYPE_ALL, _PR, _FR or _CAT). Once all
     * have answered, the data model is filled and OnMohidUpdataData is called; the first failure
     * goes to OnMohidNetworkConnectionError instead.
     */
    public void mohidUpdateData(final int updateType) {
        // The default branch covers UPDATE_TYPE_ALL and any unknown type.
        final String[] endpoints;
        switch (updateType) {
            case MyMV.UPDATE_TYPE_PR:
                endpoints = new String[]{PROGRAMS};
                break;
            case MyMV.UPDATE_TYPE_FR:
                endpoints = new String[]{TICKETS};
                break;
            case MyMV.UPDATE_TYPE_CAT:
                endpoints = new String[]{CATEGORIES};
                break;
            default:
                endpoints = new String[]{MASJID_DETAILS, PROGRAMS, TICKETS, CATEGORIES};
                break;
        }
        // Shared by every callback of this one call; the flag is an array so the anonymous
        // listeners can change it.
        final Map<String, String> answers = new HashMap<>();
        final boolean[] failed = {false};
        for (final String endpoint : endpoints) {
            // No separator is added before the endpoint, so baseUrl must end with one; for a
            // baseUrl of "B/" and a key of K this gives "B/get_programs_details/K".
            final String url = getBaseUrl() + endpoint + "/" + getKey();
            StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // After a failure, later answers are dropped so that no OnMohidUpdataData
                    // follows a reported error.
                    if (failed[0]) return;
                    answers.put(endpoint, response);
                    // Endpoint names are distinct, so the map reaches the full count only when
                    // each one has answered; with ALL, only the fourth answer goes on.
                    if (answers.size() < endpoints.length) return;
                    try {
                        MohidDataModel model = MohidDataModel.getInstance(context);
                        // The model is filled in the endpoints' order, not in the order answers
                        // arrived, so masjid details always come first in a full sync.
                        for (String answered : endpoints) fillModel(model, answered, answers.get(answered));
                        mohidPlus.OnMohidUpdataData(model, updateType);
                    } catch (JSONException e) {
                        failed[0] = true;
                        // Bad JSON is reported as DATA_UPDATE_FAILURE_INVALID with the exception
                        // text.
                        mohidPlus.OnMohidNetworkConnectionError(MyMV.DATA_UPDATE_FAILURE_INVALID, e.toString(), url);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (failed[0]) return;
                    failed[0] = true;
                    mohidPlus.OnMohidNetworkConnectionError(MyMV.DATA_UPDATE_FAILURE_NO_CONNECTION, String.valueOf(error), url);
                }
            });
            // Each GET gets a single retry, and the backoff multiplier of 1 keeps the retry's
            // timeout at MyMV.HTTP_TIMEOUT.
            request.setRetryPolicy(new DefaultRetryPolicy(MyMV.HTTP_TIMEOUT, 1, 1f));
            VolleySingleton.getInstance(context).getRequestQueue().add(request);
        }
    }

    private void fillModel(MohidDataModel model, String endpoint, String response) throws JSONException {
        // Every answer must be a JSON object, or JSONException fails the whole update.
        JSONObject answer = new JSONObject(response);
        switch (endpoint) {
            case MASJID_DETAILS:
                // getString throws on any missing field, so one absent field fails the update.
                JSONObject details = answer.getJSONObject("masjid_details");
                model.setMasjidDetailsJsonStr(details.toString());
                model.setName(details.getString("name"));
                model.setLogo(details.getString("logo"));
                // the zip goes in before the salat list, whose Maghrib may be the sunset there
                model.setZip(details.getString("zip"));
                model.setAddress_1(details.getString("address_1"));
                model.setAddress_2(details.getString("address_2"));
                model.setAddress_city(details.getString("city"));
                model.setAddress_state(details.getString("state"));
                model.setAddress_country(details.getString("country"));
                model.setM_phone(details.getString("phone"));
                model.setM_email(details.getString("email"));
                model.setM_website(details.getString("website"));
                model.setUse_m_adhan(details.getString("use_m_adhan"));
                model.setCurrency(details.getString("currency"));
                model.setMain_app_color(details.getString("main_color"));
                model.setAccent_app_color(details.getString("accent_color"));
                JSONArray salat = answer.getJSONArray("salat_details");
                model.setSalatJsonStr(salat.toString());
                // Cleared before getSalatInfoList is handed the new array, so no entry from an
                // earlier sync is kept.
                model.clearSalatInfoList();
                model.getSalatInfoList(salat);
                JSONArray announcements = answer.getJSONArray("announcements");
                model.setAnnouncementsJsonStr(announcements.toString());
                model.clearAnnouncementList();
                model.getAnnouncementList(announcements);
                model.setYearlyTimingsJsonStr(answer.getJSONArray("yearly_timings").toString());
                model.setVideosJsonStr(answer.getJSONArray("videos").toString());
                break;
            case PROGRAMS:
                // The result is discarded; the call only makes an answer without program_details
                // throw before anything is stored.
                answer.getJSONArray("program_details");
                // The whole answer is stored; UpdateHelper later reads program_details from it.
                model.setPrJsonStr(response);
                model.clearPrInfoList();
                break;
            case TICKETS:
                // Same check as for programs: an answer without fundraiser_details fails the
                // update.
                answer.getJSONObject("fundraiser_details");
                model.setFrJsonStr(response);
                model.clearFRInfo();
                break;
            case CATEGORIES:
                JSONArray categories = answer.getJSONArray("categories");
                model.setDonationCategoryJsonStr(categories.toString());
                model.clearCategoryList();
                model.getCatList(categories);
                break;
        }
    }

    /**
     * Posts a transaction (types 1 to 5) or a device token (7) with the given timeout and
     * retries. The server's answer, or the error when none came, goes to
     * OnMohidTransactionResult, for a token to OnMohidRegIdStoreResult.
     */
    public void mohidPostData(final Map<String, String> params, final int transType, int timeoutMs, int maxRetries) {
        // Unlike the GETs, the key is not part of the URL.
        final String url = getBaseUrl() + postEndpoint(transType);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Success and error both reach the same routing, so the receiver gets either the
                // server's text or the error's string.
                deliverPostResult(transType, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("MMHD", "POST FAILED:" + url + ":" + error);
                deliverPostResult(transType, String.valueOf(error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends these as the form-encoded POST body.
                return params;
            }
        };
        // Timeout and retry count are the caller's; the backoff multiplier of 1 keeps every
        // attempt at the same timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, maxRetries, 1f));
        VolleySingleton.getInstance(context).getRequestQueue().add(request);
    }

    private void deliverPostResult(int transType, String result) {
        // Only the device-token type goes to OnMohidRegIdStoreResult; every other type goes to
        // OnMohidTransactionResult.
        if (transType == MyMV.TRANSTYPE_REG_ID) mohidPlus.OnMohidRegIdStoreResult(result);
        else mohidPlus.OnMohidTransactionResult(result);
    }

    private static String postEndpoint(int transType) {
        switch (transType) {
            case MyMV.TRANSTYPE_SINGLE_DONATION:
            case MyMV.TRANSTYPE_REC_DONATION:
                return "donation";
            case MyMV.TRANSTYPE_FR_TICKET:
                return "ticket";
            case MyMV.TRANSTYPE_SINGLE_PROG:
            case MyMV.TRANSTYPE_REC_PROG:
                return "program_registration";
            // The token type and any unlisted type both post to register_device.
            default:
                return "register_device";
        }
    }

    private String getBaseUrl() {
        // Empty string until the base URL has been stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("baseUrl", "");
    }

    private String getKey() {
        // Empty string until a key has been stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("key", "");
    }
}
