/*
 * Receives FCM messages, reads the text of the "message" data field and dispatches on it. Update
 * markers trigger UpdateHelper refreshes, announcements and program or event notices raise a
 * system notification, and some messages are also posted as sticky EventBus events. Because it
 * extends FCMInstanceIDListenerService, the same service also handles token refresh and server
 * registration.
 */
package com.gallenex.mymohid.FCM;

import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.gallenex.mymohid.UpdateHelper;
import com.gallenex.mymohid.Utils.NotificationHelper;
import com.google.firebase.messaging.RemoteMessage;

import de.greenrobot.event.EventBus;

public class FCMMsgListenerService extends FCMInstanceIDListenerService {
    private static final String TAG = "FCMMsgListenerService";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from FCM.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e(TAG, "From: " + remoteMessage.getFrom());

        if (remoteMessage == null)
            return;

        // Empty defaults mean a message with no "message" data field matches no branch below, so
        // nothing is done.
        String notificationBody = "", notificationTitle = "", message = "";

        if (remoteMessage.getNotification() != null) {
            notificationBody = remoteMessage.getNotification().getBody();

            notificationTitle = remoteMessage.getNotification().getTitle();

        }

        if (remoteMessage.getData().containsKey("message")) {
            message = remoteMessage.getData().get("message");
            Log.d("FHD_MMD", "MESSAGE:" + message);

            // Swapping '=' for ':' lets, for example, "ANNOUNCEMENT=Eid" become "ANNOUNCEMENT:Eid"
            // so that it matches the "ANNOUNCEMENT:" check.
            if (!message.equals(""))
                message = message.replace('=', ':');
        }

        FCMEvent fcmEvent = new FCMEvent(message);


        // Only the first matching branch runs, so order matters: "New Program:" is tested before
        // "UPDATE_PR", and a text containing both runs only the program branch.
        if (message.equals("UPDATE") || message.contains("UPDATE_PORTAL")) {
            UpdateHelper.getInstance(this).updateData();

        } else if (message.contains("Iqamah Time Change")) {
            EventBus.getDefault().postSticky(fcmEvent);


        } else if (message.contains("ANNOUNCEMENT:")) {
            // The preference, which defaults to true, gates only the notification; the sticky
            // event is posted either way, so a subscriber that registers later still receives it.
            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("announcementNotification", true))
                sendNotification(notificationBody, notificationTitle);
            EventBus.getDefault().postSticky(fcmEvent);


        } else if (message.contains("New Program:")) {
            UpdateHelper.getInstance(this).updatePrData();
            sendNotification(notificationBody, notificationTitle);

        } else if (message.contains("UPDATE_PR")) {
            UpdateHelper.getInstance(this).updatePrData();

        } else if (message.contains("UPDATE_FR")) {
            UpdateHelper.getInstance(this).updateFrData();

        } else if (message.contains("New Event:")) {
            sendNotification(notificationBody, notificationTitle);

        } else if (message.contains("UPDATE_DONATION")) {
            UpdateHelper.getInstance(this).updateCatData();
        }

    }

    /**
     * Chooses NotificationHelper's O or N variant by the running SDK level, with the split at
     * Android 8.0 (API 26).
     */
    public void sendNotification(String notificationBody, String notificationTitle) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            NotificationHelper.sendNotification_O(this, notificationBody, notificationTitle);
        else
            NotificationHelper.sendNotification_N(this, notificationBody, notificationTitle);
    }


}
