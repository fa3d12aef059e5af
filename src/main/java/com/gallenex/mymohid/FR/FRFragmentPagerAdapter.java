/*
 * Builds the fundraiser screen's pages: position 1 gives a new FRInfoFragment titled "Ticket", and
 * every other position gives a new DonationAmountFragment titled "Donate".
 */
package com.gallenex.mymohid.FR;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.gallenex.mymohid.Donation.DonationAmountFragment;

/**
 * Pages of the fundraiser screen: Donate, then Ticket when the event has tickets.
 */
public class FRFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * Page count set by the caller; with 1 only the Donate page exists, and position 1 is only
     * reached with 2 or more.
     */
    private final int numTabs;

    public FRFragmentPagerAdapter(FragmentManager fm, int numTabs) {
        super(fm);
        this.numTabs = numTabs;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 1) return new FRInfoFragment();
        return new DonationAmountFragment();
    }

    @Override
    public int getCount() {
        return numTabs;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position == 1 ? "Ticket" : "Donate";
    }
}
