/*
 * Supplies a ViewPager with one page per string in the list, inflating the events layout and
 * filling its text view with that string when the page type is 1. The list is held by reference
 * and read on each getCount and instantiateItem call, and each page view is its own key object.
 */
package com.gallenex.mymohid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class CustomPagerAdapter extends PagerAdapter {

    private List<String> pageData;
    private Context mContext;
    private int pageType; // 1 for Event pages

    public CustomPagerAdapter(Context context, List<String> pagerData, int type){
        mContext = context;
        pageData = pagerData;
        pageType = type;
    }

    @Override
    public int getCount() {
        // The page count follows the list's current size; for example, three strings give three
        // pages.
        return pageData.size();
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {

        LayoutInflater inflater = (LayoutInflater) collection.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dataView = null;
        if(pageType == 1) {
            dataView = inflater.inflate(R.layout.events_view, null);
            TextView dataDetails = dataView.findViewById(R.id.eventDetailsText);
            dataDetails.setText(pageData.get(position));
        }
        collection.addView(dataView);
        return dataView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((View) view);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }
}
