package com.gallenex.mymohid.FCM;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.gallenex.mymohid.UpdateHelper;
import com.gallenex.mymohid.mohiddataconnector.Utils.MyMV;
import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles FCM token refreshes. FCMMsgListenerService extends this class, so the message service
 * also registers refreshed tokens.
 */
public class FCMInstanceIDListenerService extends FirebaseMessagingService {

    private static final String TAG = FCMInstanceIDListenerService.class.getSimpleName();

    public FCMInstanceIDListenerService() {
        super();
    }

    /**
     * Called when a new FCM token is issued. Registers the token with the server,
     * stores it and records whether it was sent.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        Boolean sentToken;
        try {
            Log.d(TAG, "Refreshed token: " + token);
            sendRegistrationToServer(token);
            prefs.edit().putString("GCM_TOKEN", token).apply();
            sendRegistrationToServer(token);
            // Saves the token sent status
            sentToken = true;
            // Reached only when neither the sends nor the store threw. Any exception from them
            // records false instead.
            prefs.edit().putBoolean("GCM_TOKEN_SENT", sentToken).apply();
        } catch (Exception e) {
            sentToken = false;
            prefs.edit().putBoolean("GCM_TOKEN_SENT", sentToken).apply();
        }
    }

    /**
     * Posts the FCM token together with the stored API key to the MOHID server.
     */
    private void sendRegistrationToServer(String token) {
        Log.i(TAG, "Sending to MOHID: " + token);
        // If no "key" has been saved, the token is still posted, with an empty mmh_api_key.
        String apiKey = PreferenceManager.getDefaultSharedPreferences(this).getString("key", "");
        Map<String, String> notVals = new HashMap<>();
        notVals.put("mmh_api_key", apiKey);
        notVals.put("reg_id", token);
        notVals.put("platform", "android");
        notVals.put("driver", "fcm");

        UpdateHelper.getInstance(this).getMohidLibrary().mohidPostData(notVals, MyMV.TRANSTYPE_REG_ID, MyMV.HTTP_TIMEOUT, 1);
    }


}
