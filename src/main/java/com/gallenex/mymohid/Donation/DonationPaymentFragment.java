/*
 * Shows the summary of a pending donation from the arguments it is given: the category, the amount
 * with the currency prefix, and a subtitle chosen by payment type. It then hands a confirmation
 * string to the host MainPaymentFormActivity. It uses the platform android.app.Fragment, and all
 * of its work happens once, in onCreateView.
 */
package com.gallenex.mymohid.Donation;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallenex.mymohid.MainPaymentFormActivity;
import com.gallenex.mymohid.R;
import com.gallenex.mymohid.UpdateHelper;
import com.gallenex.mymohid.mohiddataconnector.Utils.MyMV;

public class DonationPaymentFragment extends Fragment {


    private View rootView;


    public DonationPaymentFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.donation_payment_fragment, container, false);

        initializeDonationPaymentUI();

        return rootView;
    }


    private void initializeDonationPaymentUI(){

        // The arguments must be set before the view is created, because getArguments() is read
        // here without a check.
        int pType = getArguments().getInt("payment_type");
        String donation = getArguments().getString("payment_amount");
        int months = getArguments().getInt("payment_months");
        String category = getArguments().getString("payment_category");

        String currInuse = UpdateHelper.currInuse;

        TextView dCTitle = (TextView) rootView.findViewById(R.id.donationCatTitle);
        dCTitle.setText(category);

        TextView dCSubtitle = (TextView) rootView.findViewById(R.id.donationCatSubtitle);
        // A type that matches none of the three constants leaves the subtitle empty.
        String subtt = "";
        if(pType == MyMV.SINGLE_PAYMENT){
            subtt = "Single payment of "+ currInuse + donation;
        }
        else
        if(pType == MyMV.MULTIPLE_PAYMENT){
            // For example, amount "25" and 12 months give "Monthly payment of ", then the currency
            // prefix, then "25 /month for 12 months".
            subtt = "Monthly payment of "+ currInuse + donation + " /month for " + months + " months";
        }
        else
        if(pType == MyMV.LIFETIME_PAYMENT) {
            subtt = "Monthly payment of "+ currInuse + donation + " /month for life time";

        }
        dCSubtitle.setText(subtt);

        TextView dCName = (TextView) rootView.findViewById(R.id.donation_category);
        dCName.setText(category);

        TextView dAmnt = (TextView) rootView.findViewById(R.id.donation_amount);
        dAmnt.setText(currInuse + donation);

        // The total shows the single payment amount as given, not multiplied by the months.
        TextView totDAmnt = (TextView) rootView.findViewById(R.id.total_donation_amount);
        totDAmnt.setText(currInuse + donation);


        // The host must be MainPaymentFormActivity, because the finished string is passed through
        // a cast to that class.
        String confirmStr = "";
        // HTML markup, which the activity renders with Html.fromHtml; the category and subtitle
        // are inserted without escaping.
        confirmStr = "Donation for <br/><b>"+category + "</b><br/>"+subtt;

        ((MainPaymentFormActivity) getActivity()).setConfirmStr(confirmStr);

    }

}
