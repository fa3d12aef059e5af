/*
 * Fills the expanded section of a program card from the PRInfo in progDetails and wires its two
 * buttons. setupInnerViewElements sets the days, the fee text and the details, applying
 * headingsFont to the headings. The register button opens PRAttendeeActivity with the program
 * fields as extras, and the share button sends a plain-text summary through a chooser. progDetails
 * must be assigned before the card is shown, since every step reads it.
 */
package com.gallenex.mymohid.PR;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.gallenex.mymohid.R;
import com.gallenex.mymohid.UpdateHelper;

import it.gmariotti.cardslib.library.internal.CardExpand;

/**
 * Expanded area of a program card: days offered, fees and details,
 * with buttons to share the program and to register for it.
 */
public class CustomExpandCard extends CardExpand {
    public PRInfo progDetails;
    public Typeface headingsFont;

    /**
     * Context from the constructor, used for the string resource and to start the share chooser.
     */
    Context cntxt;

    public CustomExpandCard(Context context) {
        super(context, R.layout.programs_inner_expand);
        cntxt = context;
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {

        // No view to fill, so nothing is bound.
        if (view == null) {
            return;
        }

        //Retrieve elements
        ImageButton shareBtn = (ImageButton) view.findViewById(R.id.shareProgDetails);

        final String m_name = cntxt.getResources().getString(R.string.masjid_name);
        final String currInuse = UpdateHelper.currInuse;

        Button regBtn = (Button) view.findViewById(R.id.prRegBtn);

        TextView daysOffered = (TextView) view.findViewById(R.id.daysOfferedTextView);

        TextView feeText = (TextView) view.findViewById(R.id.feeDetailsText);


        ((TextView) view.findViewById(R.id.daysOfferedTitleText)).setTypeface(headingsFont);
        final String pr_days = progDetails.pr_days;
        daysOffered.setText(pr_days);

        // For pr_fee "50", rec_amount "20", rec_months "3" and currInuse "$", a program with
        // is_rec "Y" shows "$50 (One Time)\nOR\n$20/month for 3 months"; any other is_rec value
        // keeps only the first part.
        String feeStr = currInuse + progDetails.pr_fee + " (One Time)";

        if (progDetails.is_rec.equalsIgnoreCase("Y")) {
            feeStr = feeStr + "\nOR\n" + currInuse + progDetails.rec_amount +
                    "/month for " + progDetails.rec_months + " months";
        }


        feeText.setText(feeStr);
        ((TextView) view.findViewById(R.id.detailsHeadingText)).setTypeface(headingsFont);
        ((TextView) view.findViewById(R.id.detailsTextView)).setText(progDetails.pr_adl_info);


        View.OnClickListener regClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), PRAttendeeActivity.class);
                intent.putExtra("prog_title", progDetails.prog_title);
                intent.putExtra("prog_id", progDetails.prog_id);
                // Times are passed with '-' replaced by ':', e.g. "10-30" becomes "10:30", while
                // the shared text keeps them as stored.
                intent.putExtra("start_time", progDetails.start_time.replace("-", ":"));
                intent.putExtra("end_time", progDetails.end_time.replace("-", ":"));
                intent.putExtra("prog_fee_one_time", progDetails.pr_fee);
                intent.putExtra("prog_fee_monthly", progDetails.rec_amount);
                intent.putExtra("num_months", progDetails.rec_months);
                intent.putExtra("rec_allowed", progDetails.is_rec);
                getContext().startActivity(intent);
            }
        };

        // Built once at bind time with the final fee text, so the share message matches what the
        // card shows.
        final String sharingDetails = m_name + ":\n" + progDetails.prog_title + ":Timing [" +
                progDetails.start_time + " to " + progDetails.end_time + "]\n" + "Days [" + pr_days + "]\n"
                + "Fee [" + feeStr + "]";

        //sharing button

        shareBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent iin = new Intent(Intent.ACTION_SEND);
                //text sharing
                iin.setType("text/plain");

                iin.putExtra(Intent.EXTRA_SUBJECT, m_name
                        + ":" + progDetails.prog_title);
                iin.putExtra(Intent.EXTRA_TEXT, sharingDetails);
                // Wrapping the send intent in a chooser lets the user pick the app each time.
                cntxt.startActivity(Intent.createChooser(iin, "Share via"));

            }

        });

        regBtn.setOnClickListener(regClickListener);


    }
}
