/*
 * Maps each tab position to a new salat fragment: position 1 gives the Friday page, 2 the special
 * page, and any other position, 0 included, the daily page.
 */
package com.gallenex.mymohid.salat;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Pages of the Iqamah Times screen: the daily salat, Friday and special salat.
 */
public class FragmentPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    private final int numTabs;

    public FragmentPagerAdapter(FragmentManager fm, int numTabs) {
        super(fm);
        this.numTabs = numTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 1:
                return new FridaySalatFragment();
            case 2:
                return new OtherSalatFragment();
            default:
                return new MainSalatFragment();
        }
    }

    @Override
    public int getCount() {
        // The count comes from the constructor, not the switch, so a count above 3 repeats the
        // daily page from position 3 on.
        return numTabs;
    }
}
