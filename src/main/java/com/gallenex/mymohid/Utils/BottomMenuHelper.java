/*
 * Sets numeric badges on bottom navigation items. showBadge clears any existing badge, then
 * creates one showing value parsed as an int. A non-numeric value throws NumberFormatException
 * after the old badge has been removed.
 */
package com.gallenex.mymohid.Utils;

import android.content.Context;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class BottomMenuHelper {


    public static void showBadge(Context context, BottomNavigationView bottomNavigationView,
                                 int itemId, String value) {
        removeBadge(bottomNavigationView,itemId);
        int number = Integer.parseInt(value);
        BadgeDrawable customBadge = bottomNavigationView.
                getOrCreateBadge(itemId);
        customBadge.setNumber(number);

    }

    public static void removeBadge(BottomNavigationView bottomNavigationView, int itemId) {
        bottomNavigationView.removeBadge(itemId);
    }


}
