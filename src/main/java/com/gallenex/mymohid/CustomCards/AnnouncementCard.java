/*
 * Card that shows one announcement text and its date. The owner sets announcement, date and
 * announcementFont before the card is drawn, and setupInnerViewElements copies them into the
 * inflated views and colors the date strip.
 */
package com.gallenex.mymohid.CustomCards;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallenex.mymohid.R;

import it.gmariotti.cardslib.library.internal.Card;

public class AnnouncementCard extends Card {

    public String announcement;
    public String date;
    public Typeface announcementFont;

    private Context contxt;

    public AnnouncementCard(Context context) {
        this(context, R.layout.announcements_card_layout);
    }

    public AnnouncementCard(Context context, int innerLayout) {
        super(context, innerLayout);
        contxt = context;
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        TextView annouceTxt = (TextView) view.findViewById(R.id.announceTxt);
        TextView dateTxt = (TextView) view.findViewById(R.id.announceDateTxt);

        annouceTxt.setTypeface(announcementFont);
        // Every dash becomes a colon, so a time written as 10-30 shows as 10:30; announcement must
        // be non-null by this point.
        String temp = announcement.replaceAll("-", ":");
        annouceTxt.setText(temp);
        dateTxt.setText(date);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(contxt);
        // The date strip uses the "accent_color_id" preference, defaulting to #FC4349 when none
        // was saved.
        int accentColor = prefs.getInt("accent_color_id", Color.parseColor("#FC4349"));
        dateTxt.setBackgroundColor(accentColor);
    }

}
