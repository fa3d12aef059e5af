/*
 * Shows the order summary for a program fee inside MainPaymentFormActivity. It reads the program
 * title, payment type, amount or monthly amount and month count from its arguments, fills the fee,
 * total and payment-type labels, and hands a small HTML-style confirmation string to the host,
 * which must be a MainPaymentFormActivity.
 */
package com.gallenex.mymohid.PR;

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

public class PRPaymentFragment extends Fragment {
    private View v;
    public PRPaymentFragment(){

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.program_fee_payment_fragment, container, false);
        initializePRPaymentUI();
        return v;
    }

    private void initializePRPaymentUI() {
        ((TextView)v.findViewById(R.id.feePurchaseTitle)).setText(getArguments().getString("program_title"));
        String paymentMonth="";
        String amnt ="";
        String curr= UpdateHelper.currInuse;
        // Every type other than SINGLE_PAYMENT, zero included, is shown as monthly, using
        // rec_amount and payment_months.
        if(getArguments().getInt("payment_type")==MyMV.SINGLE_PAYMENT){
            paymentMonth = "Single Payment";
            amnt = curr+getArguments().getString("payment_amount");
            ((TextView)v.findViewById(R.id.classFee)).setText(amnt);
            ((TextView)v.findViewById(R.id.classFeeTotalTxt)).setText(amnt);
        }else{
            // Example: payment_months 4 gives "Monthly for" and "4 months" on two lines.
            paymentMonth = "Monthly for\n"+getArguments().getInt("payment_months")+" months";
            amnt = curr+getArguments().getString("rec_amount");
            ((TextView)v.findViewById(R.id.classFee)).setText(amnt);
            ((TextView)v.findViewById(R.id.classFeeTotalTxt)).setText(amnt);
        }
        ((TextView)v.findViewById(R.id.paymentTypeTxt)).setText(paymentMonth);
        String confirmStr = "Registration for <br/>" +
                "<b>"+getArguments().getString("program_title")+"</b>"+
                "<br/>"+amnt+" "+paymentMonth;
        ((MainPaymentFormActivity) getActivity()).setConfirmStr(confirmStr);
    }
}
