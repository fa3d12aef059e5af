/*
 * Posts a notification that opens HomeActivity when a task rooted at it is running, and
 * SignInActivity otherwise. sendNotification_O registers a high-importance channel on Android O
 * and later and builds against that channel id. sendNotification_N builds without a channel. Both
 * methods use notification id 0, so each new notification replaces the one shown before, whichever
 * method posted it. isAppRunning supplies the choice of activity by scanning the running tasks.
 */
package com.gallenex.mymohid.Utils;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.gallenex.mymohid.HomeActivity;
import com.gallenex.mymohid.R;
import com.gallenex.mymohid.SignInActivity;

import java.util.List;

public class NotificationHelper {

    public static void sendNotification_O(Context context, String messageBody, String messageTitle) {
        String channelId;

        // The same id names both the channel created below and the builder's channel, which places
        // the notification in that channel.
        channelId = context.getResources().getString(R.string.default_notification_channel_id);

        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from API 26, so older devices skip channel setup and
        // the builder's priority applies instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "Important Masjid Announcements", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("Enable All toggle Button to get notification ");
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        Boolean appRunning = isAppRunning(context);
        Intent intent;
        if (appRunning)  // appRunning is true only if Home Activity is running.
            intent = new Intent(context, HomeActivity.class);
        else
            intent = new Intent(context, SignInActivity.class);
        // With request code 0 and FLAG_ONE_SHOT, the pending intent can fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // setPriority matters only before API 26. On newer devices the channel's IMPORTANCE_HIGH
        // decides how the notification is shown.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(messageTitle)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody));

        if (notificationManager != null) {
            // Id 0 is fixed, so a second call updates the existing notification rather than adding
            // another.
            notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
        }
    }


    public static void sendNotification_N(Context context, String messageBody, String messageTitle) {

        Boolean appRunning = isAppRunning(context);
        Intent intent;
        if (appRunning)  // appRunning is true only if Home Activity is running.
            intent = new Intent(context, HomeActivity.class);
        else
            intent = new Intent(context, SignInActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // This builder has no channel id, so it uses the pre-channel path, with the same content,
        // sound and tap target as sendNotification_O.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(messageTitle)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody));

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    public static boolean isAppRunning(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every task. On recent Android versions the list is limited to
        // the caller's own tasks.
        List<ActivityManager.RunningTaskInfo> procInfos = activityManager.getRunningTasks(Integer.MAX_VALUE);

        for (ActivityManager.RunningTaskInfo taskinfo : procInfos) {
            // Only each task's base activity is checked, and by substring. A task rooted elsewhere
            // with HomeActivity on top does not count, while any class name containing
            // "HomeActivity" does.
            if (taskinfo.baseActivity.getClassName().contains("HomeActivity")) {
                return true;
            }
        }
        return false;
    }
}
