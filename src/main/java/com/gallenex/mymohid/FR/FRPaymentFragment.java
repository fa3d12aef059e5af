/*
 * Shows the ticket order summary for a fundraiser on the payment screen. The layout is inflated in
 * onCreateView and then filled once from two sources: the fundraiser title from the JSON stored
 * under the "fr_details" preference, and the order carried in the host activity's intent extras
 * "final_order" and "order_total". The order is drawn into four fixed ticket rows and a total. A
 * confirmation string is then handed back to the host, which must be a MainPaymentFormActivity.
 */
package com.gallenex.mymohid.FR;

import android.app.Fragment;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import com.gallenex.mymohid.MainPaymentFormActivity;
import com.gallenex.mymohid.R;
import com.gallenex.mymohid.UpdateHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class FRPaymentFragment extends Fragment {

    /**
     * Inflated root view, set in onCreateView before initializeFRPayment looks up any of its
     * children.
     */
    private View v;
    /**
     * Parallel arrays: index i of each names the name label, price label and row of the i-th
     * ticket line, so all three must keep the same length and order.
     */
    private int[] frPurchasedTickets = new int[]{R.id.frtpt1, R.id.frtpt2, R.id.frtpt3, R.id.frtpt4};
    private int[] frPurchasedPrice = new int[]{R.id.frtamnt1, R.id.frtamnt2, R.id.frtamnt3, R.id.frtamnt4};
    private int[] frPurchasedRows = new int[]{R.id.frtpr1, R.id.frtpr2, R.id.frtpr3, R.id.frtpr4};

    public FRPaymentFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fr_ticket_payment_fragment, container, false);
        initializeFRPayment();
        return v;
    }

    private void initializeFRPayment() {


        String frDetailsStr = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("fr_details", "");
        try {
            // An empty or missing preference makes this constructor throw JSONException, which is
            // caught below, so nothing is filled in, not even the title.
            JSONObject frDeatilsJSONObj = new JSONObject(frDetailsStr);

            JSONObject frObject = frDeatilsJSONObj.getJSONObject("fundraiser_details");
            final String frTitle = frObject.getString("fr_title");

            final String currInuse = UpdateHelper.currInuse;

            TextView frtktPurchaseTitle = ((TextView) v.findViewById(R.id.frtktPurchaseTitle));
            frtktPurchaseTitle.setText(frTitle);

            // Both extras must be present, otherwise only the title is shown.
            if (getActivity().getIntent().hasExtra("final_order") && getActivity().getIntent().hasExtra("order_total")) {
                String finalOrderString = getActivity().getIntent().getExtras().getString("final_order");

                // final_order holds pipe-separated name:price entries, e.g. "Adult:25|Child:0"
                // gives row 1 "Adult" with currInuse + "25.0" and hides row 2 because its price is
                // 0.
                String[] orderStringLine = finalOrderString.split("\\|");

                // Only four ticket rows exist in the layout, so entries past the fourth are not
                // shown.
                for (int i = 0; i < orderStringLine.length && i < frPurchasedTickets.length; i++) {

                    String[] lineStr = orderStringLine[i].split(":");
                    // Each entry must contain a colon followed by a number, since a missing part
                    // or unparsable text throws here and only JSONException is caught.
                    float linePrice = Float.parseFloat(lineStr[1]);
                    TextView frTktText = ((TextView) v.findViewById(frPurchasedTickets[i]));
                    frTktText.setText(orderStringLine[i].split(":")[0]);

                    if (linePrice > 0) {
                        ((TextView) v.findViewById(frPurchasedPrice[i])).setText(currInuse + linePrice);
                    } else {

                        ((TableRow) v.findViewById(frPurchasedRows[i])).setVisibility(View.GONE);
                    }

                }

                ((TextView) v.findViewById(R.id.frtotalT)).setText(currInuse + getActivity().getIntent().getExtras().getFloat("order_total"));
                // Contains HTML line-break and bold tags around the title and uses the same
                // order_total extra as the total label.
                String confirmStr = "Ticket Purchase for <br/><b>" + frTitle + "</b><br/>total price :" + currInuse + getActivity().getIntent().getExtras().getFloat("order_total");
                ((MainPaymentFormActivity) getActivity()).setConfirmStr(confirmStr);
                Log.d("MMHD", "FINAL_ORDER:[" + orderStringLine.length + "]" + finalOrderString);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


}
