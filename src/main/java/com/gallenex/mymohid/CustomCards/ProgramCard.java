/*
 * Card for one program in a list, showing its title, time range, date or date range, and fee. The
 * owner sets pHeader, headerFont and progInfo before drawing. setupInnerViewElements parses the
 * program dates in a format chosen from UpdateHelper.localCountry, reformats them for display and
 * makes the whole card toggle its expansion when tapped.
 */
package com.gallenex.mymohid.CustomCards;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallenex.mymohid.PR.PRInfo;
import com.gallenex.mymohid.R;
import com.gallenex.mymohid.UpdateHelper;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.ViewToClickToExpand;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ProgramCard extends Card {

    public String pHeader;
    public Typeface headerFont;
    public String prFee;
    public PRInfo progInfo;

    private Context contxt;
    String[] Months = {"Jan", "Feb", "Mar", "Apr", "May", "June", "July", "Aug", "Sep", "Oct", "Nov", "Dec"};

    public ProgramCard(Context context, int innerLayout) {
        super(context, innerLayout);
    }

    public ProgramCard(Context context) {
        this(context, R.layout.program_card_layout);
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        // Passing the inner view makes a tap anywhere on it expand or collapse the card.
        ViewToClickToExpand viewToClickToExpand = ViewToClickToExpand.builder().setupView(view);
        setViewToClickToExpand(viewToClickToExpand);

        SimpleDateFormat dispDate = new SimpleDateFormat("MMM dd, yyyy");
        SimpleDateFormat format;

        // Source dates are day-first in the UK, month-first elsewhere
        String country = UpdateHelper.localCountry;
        // localCountry must be non-null; "uk" parses with dd/MM/yyyy and any other value with
        // MM/dd/yyyy.
        if (country.equals("uk")) {
            format = new SimpleDateFormat("dd/MM/yyyy");
        } else {
            format = new SimpleDateFormat("MM/dd/yyyy");
        }

        // prFee is recomputed from progInfo on each draw: "" or "0" becomes Free, and a fee of 15
        // becomes currInuse followed by 15.
        prFee = progInfo.pr_fee;
        if (prFee.equals("") || prFee.equals("0")) {
            prFee = "Free";
        } else {
            prFee = UpdateHelper.currInuse + prFee;
        }

        TextView programCardTitle = (TextView) view.findViewById(R.id.prgTitleText);
        TextView prgTime = (TextView) view.findViewById(R.id.prgTimeTxt);
        TextView prgDate = (TextView) view.findViewById(R.id.prgDateTxt);

        programCardTitle.setTypeface(headerFont);
        programCardTitle.setText(pHeader);

        try {
            // If either date fails to parse, the time and date texts are both left unset, since
            // the time is written only after both parses succeed.
            Date sDate = format.parse(progInfo.start_date);
            Date eDate = format.parse(progInfo.end_date);

            prgTime.setText(" " + progInfo.start_time + " to " + progInfo.end_time);

            // Equal day, month and year fields show one date; otherwise both dates appear, joined
            // by "to".
            if (!SingleDayProgram(progInfo.start_date, progInfo.end_date)) {
                prgDate.setText(dispDate.format(sDate) + " to " + dispDate.format(eDate));
            } else {
                prgDate.setText(dispDate.format(sDate));
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        TextView prFeeTxt = (TextView) view.findViewById(R.id.prFeeText);
        prFeeTxt.setText(prFee);
    }

    /**
     * Uses the same field-by-field comparison as EventsCard: the first three "/"-separated parts
     * must match, and a date with fewer than three parts makes the indexing throw.
     */
    private boolean SingleDayProgram(String sDate, String eDate) {
        String[] parsedS = sDate.split("/");
        String[] parsedE = eDate.split("/");

        if (!parsedS[0].equals(parsedE[0])) return false;
        if (!parsedS[1].equals(parsedE[1])) return false;
        if (!parsedS[2].equals(parsedE[2])) return false;

        return true;
    }
}
