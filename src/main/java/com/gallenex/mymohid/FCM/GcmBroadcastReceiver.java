package com.gallenex.mymohid.FCM;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import androidx.legacy.content.WakefulBroadcastReceiver;

/**
 * This {@code WakefulBroadcastReceiver} wakes the device with a full wake lock
 * and hands the intent to {@link FCMMsgListenerService}.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
    /**
     * The full wake lock with ACQUIRE_CAUSES_WAKEUP turns the screen on. ON_AFTER_RELEASE keeps it
     * lit briefly after the release below. startWakefulService takes its own wake lock to cover
     * the service.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "WakeLock");
        //Acquire the lock
        wl.acquire();
        // Explicitly specify that FCMMsgListenerService will handle the intent.
        ComponentName comp = new ComponentName(context.getPackageName(), FCMMsgListenerService.class.getName());

        //Start the service, keeping the device awake while it is launching
        startWakefulService(context, (intent.setComponent(comp)));
        setResultCode(Activity.RESULT_OK);

        wl.release();

    }

}
