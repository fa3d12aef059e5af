/*
 * Starts SignInActivity with "on_boot" set to true; FLAG_ACTIVITY_NEW_TASK is needed because a
 * receiver's context is not an activity.
 */
package com.gallenex.mymohid.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gallenex.mymohid.SignInActivity;

public class BootReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent startActivity = new Intent(context, SignInActivity.class);
        startActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity.putExtra("on_boot",true);
        context.startActivity(startActivity);
    }
}
