/*
 * Card for one event, either a fundraiser or a program, chosen by comparing cardType with the MyMV
 * constants. Before the card is drawn, the owner fills header, headerFont and cardType, plus
 * PRDetails for a program or the EventInfo JSON otherwise. setupInnerViewElements then styles the
 * card for that kind. Both the card click and the info button open MainFRActivity for a
 * fundraiser, or ProgramActivity with the program id under "event_id". A cardType matching neither
 * constant is drawn as a fundraiser but ignores clicks.
 */
package com.gallenex.mymohid.CustomCards;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.gallenex.mymohid.FR.MainFRActivity;
import com.gallenex.mymohid.PR.PRInfo;
import com.gallenex.mymohid.PR.ProgramActivity;
import com.gallenex.mymohid.R;
import com.gallenex.mymohid.mohiddataconnector.Utils.MyMV;

import it.gmariotti.cardslib.library.internal.Card;

import org.json.JSONException;
import org.json.JSONObject;

public class EventsCard extends Card {

    public String header;
    public Typeface headerFont;
    public int cardType;
    private Context contxt;

    // JSON holding the fundraiser details
    public String EventInfo;
    public PRInfo PRDetails;

    /**
     * daysArray and daysIconsArray are paired by index, Sunday first, so their order must stay in
     * step.
     */
    private String[] daysArray = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
    private int[] daysIconsArray = {R.id.sunTxt, R.id.monTxt, R.id.tuesTxt, R.id.wedTxt, R.id.thursTxt, R.id.friTxt, R.id.satTxt};


    /**
     * Only this constructor attaches the card click listener; the one-argument constructor reaches
     * it through this(...).
     */
    public EventsCard(Context context, int innerLayout) {
        super(context, innerLayout);
        init(context);
    }


    public EventsCard(Context context) {
        this(context, R.layout.events_card_layout);
        // Only cards built with the default layout get the shadow background.
        this.setBackgroundResource(context.getResources().getDrawable(R.drawable.shadow_191541));
    }

    private void init(Context contxt) {
        // The listener uses the context passed to init, captured when the card is built.
        this.setOnClickListener(new Card.OnCardClickListener() {
            @Override
            public void onClick(Card card, View view) {
                if (cardType == MyMV.CARD_TYPE_FR) {
                    Intent intent = new Intent(contxt, MainFRActivity.class);
                    contxt.startActivity(intent);

                } else if (cardType == MyMV.CARD_TYPE_PR) {

                    String progID = PRDetails.prog_id;
                    Intent intent = new Intent(contxt, ProgramActivity.class);
                    intent.putExtra("event_id", progID);
                    contxt.startActivity(intent);
                }
            }
        });
    }

    @Override
    public void setupInnerViewElements(final ViewGroup parent, View view) {
        TextView eventCardTitle = (TextView) view.findViewById(R.id.eventsCardTitleText);
        TextView dateTime = (TextView) view.findViewById(R.id.frprDateTimeText);
        TextView sDate = (TextView) view.findViewById(R.id.frprStartDate);
        TextView eDate = (TextView) view.findViewById(R.id.frprEnDateDate);
        ImageView downArrow = (ImageView) view.findViewById(R.id.frprImgDownArrow);
        final ImageView cal = (ImageView) view.findViewById(R.id.frprCalenderImg);
        // rBtn, looked up again in each branch below, is this same fr_info_btn view.
        final Button registerBtn = (Button) view.findViewById(R.id.fr_info_btn);

        eventCardTitle.setTypeface(headerFont);
        eventCardTitle.setText(header);

        // The button repeats the card click routing but starts activities from the context of the
        // parent the card is drawn into.
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cardType == MyMV.CARD_TYPE_FR) {
                    Intent intent = new Intent(parent.getContext(), MainFRActivity.class);
                    parent.getContext().startActivity(intent);

                } else if (cardType == MyMV.CARD_TYPE_PR) {

                    String progID = PRDetails.prog_id;
                    Intent intent = new Intent(parent.getContext(), ProgramActivity.class);
                    intent.putExtra("event_id", progID);
                    parent.getContext().startActivity(intent);
                }
            }
        });

        FrameLayout FRCLayout = (FrameLayout) view.findViewById(R.id.FRCardFrame);

        if (cardType == MyMV.CARD_TYPE_PR) {
            FRCLayout.setBackgroundColor(Color.parseColor("#009688"));

            // Program times are stored with dashes, so 09-00 becomes 09:00 for display.
            String stime = PRDetails.start_time.replace("-", ":");
            String etime = PRDetails.end_time.replace("-", ":");
            String prDays = PRDetails.pr_days;

            dateTime.setText(stime + " to " + etime);
            TableRow daysRow = (TableRow) view.findViewById(R.id.daysView);
            daysRow.setVisibility(View.VISIBLE);

            cal.setVisibility(View.VISIBLE);
            eDate.setVisibility(View.VISIBLE);
            sDate.setVisibility(View.GONE);
            downArrow.setVisibility(View.GONE);

            // The start date and arrow appear only for a multi-day program; SingleDayProgram
            // compares just the first three slash-separated fields, and the equals check hides
            // them when both strings are identical.
            if (!SingleDayProgram(PRDetails.start_date, PRDetails.end_date) && !PRDetails.start_date.equals(PRDetails.end_date)) {
                sDate.setVisibility(View.VISIBLE);
                downArrow.setVisibility(View.VISIBLE);
            } else {
                sDate.setVisibility(View.GONE);
                downArrow.setVisibility(View.GONE);
            }

            sDate.setText(PRDetails.start_date);
            eDate.setText(PRDetails.end_date);

            // A day is shown red when its full English name occurs anywhere in pr_days and grey
            // otherwise, so "Monday, Friday" highlights only monTxt and friTxt.
            for (int i = 0; i < daysArray.length; i++) {
                if (prDays.contains(daysArray[i])) {
                    TextView temp = (TextView) view.findViewById(daysIconsArray[i]);
                    temp.setTextColor(Color.parseColor("#FC4349"));
                } else {
                    TextView temp = (TextView) view.findViewById(daysIconsArray[i]);
                    temp.setTextColor(Color.parseColor("#D7DADB"));
                }
            }
            Button rBtn = (Button) view.findViewById(R.id.fr_info_btn);
            rBtn.setText("REGISTER");
        } else {
            try {
                // EventInfo must hold an object "fundraiser_details" with "fr_date" and "fr_time";
                // if any is missing, the JSONException is printed and the remaining views keep
                // whatever state they had.
                JSONObject FRObj = new JSONObject(EventInfo);
                FRObj = FRObj.getJSONObject("fundraiser_details");

                String date = FRObj.getString("fr_date");
                String fTime = FRObj.getString("fr_time");
                String time = fTime.replace("-", ":");

                FRCLayout.setBackgroundColor(Color.parseColor("#78909C"));
                dateTime.setText(date + " " + time);
                Button rBtn = (Button) view.findViewById(R.id.fr_info_btn);
                rBtn.setText("BUY TICKET / DONATE");

                TableRow daysRow = (TableRow) view.findViewById(R.id.daysView);
                // INVISIBLE rather than GONE keeps the days row's space in the layout.
                daysRow.setVisibility(View.INVISIBLE);
                cal.setVisibility(View.GONE);
                eDate.setVisibility(View.GONE);
                sDate.setVisibility(View.GONE);
                downArrow.setVisibility(View.GONE);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns true when the first three "/"-separated fields of both dates match in order; each
     * date must split into at least three fields, or the indexing throws.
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
