/*
 * Shows a fundraiser's ticket options and leads the user from choosing quantities, through an
 * optional coupon and contact details, to the payment form. When the host MainFRActivity has
 * ticket details, up to four priced tickets fill fixed rows, and each row's picker writes a
 * "title:total|" entry into finalOrderArr. The purchase button first makes sure name, email and
 * phone are stored, then offers a coupon dialog if coupons exist; sendFRTickets sums the entries,
 * saves quantities and per-ticket fees to shared preferences and starts MainPaymentFormActivity.
 * visibleRows and couponMatched carry state between these callbacks.
 */
package com.gallenex.mymohid.FR;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.gallenex.mymohid.MainPaymentFormActivity;
import com.gallenex.mymohid.R;
import com.gallenex.mymohid.UpdateHelper;
import com.gallenex.mymohid.mohiddataconnector.datamodel.FRInfo;
import com.gallenex.mymohid.mohiddataconnector.datamodel.MohidDataModel;
import com.gallenex.mymohid.mohiddataconnector.Utils.MyMV;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.vi.swipenumberpicker.OnValueChangeListener;
import com.vi.swipenumberpicker.SwipeNumberPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FRInfoFragment extends Fragment {
    private View rootView;
    /**
     * The four row id arrays run in parallel, so index n always refers to the title, price, row
     * and quantity picker of the same row, from 0 to 3.
     */
    private int[] frTitleIdArray = {R.id.frTt1, R.id.frTt2, R.id.frTt3, R.id.frTt4};
    private int[] frPriceIdArray = {R.id.frTp1, R.id.frTp2, R.id.frTp3, R.id.frTp4};
    /**
     * Holds the base price strings of the filled rows, at the same index as their row; slots past
     * visibleRows stay null.
     */
    private String[] frTktPriceStrArray = new String[4];
    /**
     * Filled only by applyCoupon, and read instead of the base prices once couponMatched is true.
     */
    private String[] frTktDiscountedPriceStrArray = new String[4];
    private int[] frRowArray = {R.id.frRow1, R.id.frRow2, R.id.frRow3, R.id.frRow4};
    private int[] frQtyArray = {R.id.tktQty1, R.id.tktQty2, R.id.tktQty3, R.id.tktQty4};
    /**
     * One "title:total|" entry per row, written only when that row's picker value changes; until
     * then the slot is null.
     */
    private String finalOrderArr[] = new String[4];
    private String finalOrder = "";
    private ArrayList<FRInfo.FrCoupon> frCoupons;
    /**
     * Set only by a valid coupon and cleared at the start of each checkout; it lets a zero total
     * proceed and switches the stored fees to the discounted prices.
     */
    private boolean couponMatched = false;
    /**
     * Number of rows filled with priced tickets; it bounds the picker, total and discount loops.
     */
    private int visibleRows = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fr_main_fragment, container, false);
        // With no ticket details the purchase button and the details area are hidden, and none of
        // the listeners below are set up.
        if (((MainFRActivity) getActivity()).ticket_Details == null || ((MainFRActivity) getActivity()).ticket_Details.length() == 0) {
            FloatingActionButton frTktPrchsBtn = (FloatingActionButton) rootView.findViewById(R.id.frTktPrchsBtn);
            frTktPrchsBtn.setVisibility(View.GONE);
            View detailRL = rootView.findViewById(R.id.frDetailsRL);
            detailRL.setVisibility(View.GONE);
        } else {
            initializeFRTicketUI();
        }
        return rootView;
    }

    private void initializeFRTicketUI() {
        initializeTicketRows();
        final String currency = UpdateHelper.currInuse;
        frCoupons = MohidDataModel.getInstance(getActivity()).getFRInfo().getFRcouponsList();
        JSONArray frTickets = ((MainFRActivity) getActivity()).ticket_Details;
        visibleRows = 0;

        // Priced tickets fill the four rows in order; a row's prices and picker share its index.
        for (int idx = 0, frView = 0; idx < frTickets.length() && frView < frRowArray.length; idx++) {
            try {
                JSONObject tktObj = (JSONObject) frTickets.get(idx);
                String tktPrice = tktObj.getString("price");
                String tktTitle = tktObj.getString("title");


                // Tickets with an empty or "0.00" price take no row. For prices "10.00", "0.00",
                // "5.00", rows 0 and 1 are filled and visibleRows ends at 2; a row hidden in the
                // else branch is the same row the next priced ticket fills and makes visible
                // again.
                if (!tktPrice.equals("") && !tktPrice.equals("0.00")) {
                    // The price is shown as the currency prefix followed by its float form, so
                    // "10.00" appears as the prefix plus "10.0"; the picker listener reads this
                    // text back.
                    frTktPriceStrArray[frView] = tktPrice;
                    visibleRows = frView + 1;
                    (rootView.findViewById(frRowArray[frView])).setVisibility(View.VISIBLE);
                    ((TextView) rootView.findViewById(frTitleIdArray[frView])).setText(tktTitle);
                    ((TextView) rootView.findViewById(frPriceIdArray[frView])).setText(currency + Float.parseFloat(tktPrice));
                    frView++;
                } else {
                    (rootView.findViewById(frRowArray[frView])).setVisibility(View.GONE);
                }


            } catch (JSONException ex) {
                // A malformed ticket is only logged and skipped; frView does not advance, so the
                // next priced ticket takes its row.
                ex.printStackTrace();
            }
        }
        // Only the filled rows get listeners; the tag stores the row index so each callback can
        // find its own title and price views.
        for (int idx = 0; idx < visibleRows; idx++) {
            SwipeNumberPicker swipePicker = (SwipeNumberPicker) rootView.findViewById(frQtyArray[idx]);
            swipePicker.setTag(idx);
            swipePicker.setOnValueChangeListener(new OnValueChangeListener() {
                @Override
                public boolean onValueChange(SwipeNumberPicker view, int oldValue, int newValue) {
                    int idx = Integer.parseInt(view.getTag().toString());
                    String tktTitle = ((TextView) rootView.findViewById(frTitleIdArray[idx])).getText().toString();
                    // The unit price is recovered by removing the currency prefix from the
                    // displayed price text.
                    float tktPrice = Float.parseFloat(((TextView) rootView.findViewById(frPriceIdArray[idx])).getText().toString().replace(currency, ""));
                    view.setText(Integer.toString(newValue));
                    // The total price for this ticket
                    String totalStr = tktTitle + ":" + (tktPrice * newValue) + "|";
                    // For title "Adult", price 10.0 and quantity 3 this stores "Adult:30.0|";
                    // sendFRTickets and applyCoupon read the part after ':' as the row total.
                    finalOrderArr[idx] = totalStr;
                    Log.d("MMHD", "Ticket [" + idx + "]:" + finalOrderArr[idx]);
                    return true;
                }
            });
        }

        FloatingActionButton frTickets2Cart = (FloatingActionButton) rootView.findViewById(R.id.frTktPrchsBtn);
        frTickets2Cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When details are missing, checkUserData opens the dialog, and its confirm button
                // continues to calculateTicketAndSend, so a second tap is not needed.
                if (checkUserData()) {
                    calculateTicketAndSend();
                }
            }
        });


        ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.fr_detail);
        scrollView.fullScroll(ScrollView.FOCUS_DOWN);

        ImageButton shareIcon = (ImageButton) rootView.findViewById(R.id.frShareBtn);
        ImageButton locationIcon = (ImageButton) rootView.findViewById(R.id.frLocationButton);

        final String masjidName = getActivity().getResources().getString(R.string.masjid_name);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // A missing "fr_details" gives "", which makes the JSONObject constructor throw; the catch
        // then leaves the share and location buttons without handlers and the details and target
        // text unset.
        String frDetailStr = prefs.getString("fr_details", "");
        try {
            JSONObject frDetails = new JSONObject(frDetailStr);
            JSONObject tempDet = frDetails.getJSONObject("fundraiser_details");
            final String tempfrTitle = tempDet.getString("fr_title");
            final String tempfrDate = tempDet.getString("fr_date");
            final String tempfrSpeaker = tempDet.getString("fr_speaker");
            final String tempfrAddress = tempDet.getString("fr_address");
            // The ticket link is the stored base URL with "plus/kiosk" replaced by
            // "online/ticketing"; when no base URL is stored it becomes "NONE".
            final String ticketLink = prefs.getString("baseUrl", "NONE").replace("plus/kiosk", "online/ticketing");

            shareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    String shareBody = masjidName + ":" + tempfrTitle;
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareBody);
                    sharingIntent.putExtra(Intent.EXTRA_TEXT,
                            masjidName + ":" + tempfrTitle + "\n" +
                                    tempfrDate + "\n" +
                                    "SPEAKER: " + tempfrSpeaker + "\n" +
                                    "Click to purchase ticket\n" + ticketLink);
                    getActivity().startActivity(Intent.createChooser(sharingIntent, "Share via"));
                }
            });

            locationIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A geo URI at 0,0 with the address as an encoded query lets the maps app
                    // search for the address; setPackage limits the intent to Google Maps.
                    Uri uri = Uri.parse("geo:0,0?q=" + Uri.encode(tempfrAddress));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setPackage("com.google.android.apps.maps");
                    startActivity(intent);
                }
            });


            // The details and target text come from fields on the host activity, not from the
            // parsed JSON.
            String frDetailsTxt = ((MainFRActivity) getActivity()).frDetails;
            String frTargetTxt = ((MainFRActivity) getActivity()).frTarget;

            TextView frDetailsView = (TextView) rootView.findViewById(R.id.frDetailsTxt);
            TextView frTargetView = (TextView) rootView.findViewById(R.id.frTargetTxt);

            frDetailsView.setText(frDetailsTxt);
            frTargetView.setText(frTargetTxt);

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns true only when all three values are stored and non-empty; otherwise it opens the
     * entry dialog and returns false.
     */
    private boolean checkUserData() {
        String name = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("user_name", "");
        String email = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("user_email", "");
        String phone = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("user_phone", "");

        if (name.equals("") || email.equals("") || phone.equals("")) {
            showUserInfoDialog();
            return false;

        } else {
            return true;
        }

    }

    private void showUserInfoDialog() {
        // Custom alert view user_info_alert.xml
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View entryView = inflater.inflate(R.layout.user_info_alert, null);
        final EditText nameEntryText = (EditText) entryView.findViewById(R.id.unameEntry);
        final EditText emailEntryText = (EditText) entryView.findViewById(R.id.uemailEntry);
        final EditText phoneEntryText = (EditText) entryView.findViewById(R.id.uphoneEntry);

        nameEntryText.setText(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("user_name", ""));
        emailEntryText.setText(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("user_email", ""));
        phoneEntryText.setText(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("user_phone", ""));

        // The fields are filled with the stored values, so on a re-prompt the user sees what was
        // saved, not what was typed.
        AlertDialog userDataDiag = new AlertDialog.Builder(getActivity())
                .setView(entryView)
                .setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String nameStr = nameEntryText.getText().toString();
                        String emailStr = emailEntryText.getText().toString();
                        String phoneStr = phoneEntryText.getText().toString();


                        // Any empty field shows a toast and opens a new dialog, so the flow moves
                        // on only after all three values are entered.
                        if (nameStr.equals("") || emailStr.equals("") || phoneStr.equals("")) {
                            Toast.makeText(getActivity(), "All fields are required", Toast.LENGTH_SHORT).show();
                            showUserInfoDialog();

                        } else {
                            // All three values are committed before checkout continues, so a later
                            // checkUserData call passes without prompting.
                            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                                    .putString("user_name", nameStr)
                                    .commit();
                            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                                    .putString("user_email", emailStr)
                                    .commit();
                            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                                    .putString("user_phone", phoneStr)
                                    .commit();
                            calculateTicketAndSend();

                        }

                    }
                })
                .create();

        // Touching outside does not dismiss the dialog; leaving it without confirming ends the
        // checkout.
        userDataDiag.setCanceledOnTouchOutside(false);
        userDataDiag.show();
    }

    private void calculateTicketAndSend() {
        // Each checkout starts without a coupon.
        couponMatched = false;
        // When coupons exist, sending is left to the coupon dialog: both Skip and a valid code
        // call sendFRTickets.
        if (couponsAvailable()) {
            showCouponsDialog("Please enter coupon code");
        } else
            sendFRTickets();

    }

    private void sendFRTickets() {

        // The order string is rebuilt from finalOrderArr each time, so repeated checkouts do not
        // pile up entries.
        finalOrder = "";
        float calculatedTotal = 0;
        for (int idx = 0; idx < visibleRows; idx++) {
            // The total sums the part after ':' of each entry with '|' removed; for "Adult:30.0|"
            // and "Child:10.0|" it is 40.0, and finalOrder becomes "Adult:30.0|Child:10.0|".
            calculatedTotal = calculatedTotal + Float.parseFloat(finalOrderArr[idx].split(":")[1].replace("|", ""));
            finalOrder += finalOrderArr[idx];
        }

        // A matched coupon lets a zero total through; for example, a coupon_value of 100 turns
        // every row total into 0.0.
        if (calculatedTotal > 0 || couponMatched) {
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                    .putInt("donation_type", MyMV.FG_TYPE_FR_TICKET)
                    .commit();

            Intent formIntent = new Intent(getContext(), MainPaymentFormActivity.class);
            formIntent.putExtra("fragment_type", MyMV.FG_TYPE_FR_TICKET);
            formIntent.putExtra("final_order", finalOrder);
            formIntent.putExtra("order_total", calculatedTotal);
            Log.d("MMHD", "TOTAL:" + calculatedTotal);
            // The quantities and fees are committed before the form activity starts, so they are
            // ready when it loads.
            populateFrTicketPrefs();
            getContext().startActivity(formIntent);

        } else {
            Toast.makeText(getActivity(), "Please select a quantity", Toast.LENGTH_SHORT).show();
        }

    }

    private void showCouponsDialog(String msg) {
        // Custom alert view coupon_dialog.xml
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View entryView = inflater.inflate(R.layout.coupon_dialog, null);
        TextView infoMsg = (TextView) entryView.findViewById(R.id.couponMessage);
        final EditText entryText = (EditText) entryView.findViewById(R.id.couponEntry);
        infoMsg.setText(msg);
        final androidx.appcompat.app.AlertDialog couponDialog = new androidx.appcompat.app.AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme)
                .setView(entryView)
                .setTitle("Discount")
                .setNegativeButton("Skip", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendFRTickets();

                    }
                })
                .setPositiveButton("SUBMIT", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create();

        // The dialog must be shown before getButton, because the dialog's buttons exist only once
        // it is shown.
        couponDialog.show();
        // Replace the default handler so the dialog stays open on an invalid coupon
        Button positive = couponDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String couponStr = entryText.getText().toString();

                if (!couponStr.equals("")) {
                    // Codes are compared exactly and case-sensitively; the first coupon with an
                    // equal code decides the outcome.
                    for (int idx = 0; idx < frCoupons.size(); idx++) {
                        FRInfo.FrCoupon frCoupon = frCoupons.get(idx);
                        if (frCoupon.coupon_code.equals(couponStr)) {
                            // An expired code returns right away with the dialog still open, so
                            // another code can be tried.
                            if (!couponExpired(frCoupon.expiry_date)) {
                                // couponMatched is set before sendFRTickets runs, so
                                // populateFrTicketPrefs stores the discounted fees.
                                couponMatched = true;
                                couponDialog.dismiss();
                                applyCoupon(frCoupon);
                                sendFRTickets();

                                String coupMsg = "Coupon applied \n" + "[" + frCoupon.coupon_desc + "]";
                                Toast.makeText(getActivity(), coupMsg, Toast.LENGTH_LONG).show();
                                break;
                            } else {
                                Toast.makeText(getActivity(), "Coupon code has expired!", Toast.LENGTH_SHORT).show();
                                return;
                            }

                        }
                    }
                    // No equal code leaves couponMatched false and the dialog open.
                    if (!couponMatched)
                        Toast.makeText(getActivity(), "Invalid Coupon", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(getActivity(), "No Coupon Entered", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The date format is day-first when localCountry is "uk" and month-first otherwise. An empty
     * expiry never expires, and an unparseable one counts as expired. Today is formatted and
     * parsed back, which drops the time of day, and after() is strict, so a coupon is still valid
     * on its expiry day.
     */
    private boolean couponExpired(String expiryDate) {
        SimpleDateFormat dateFormat;
        if (UpdateHelper.localCountry.equals("uk"))
            dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        else
            dateFormat = new SimpleDateFormat("MM/dd/yyyy");

        if (expiryDate.equals(""))
            return false;

        try {
            Date strDate = dateFormat.parse(expiryDate);
            Date nowDate = dateFormat.parse(dateFormat.format(Calendar.getInstance().getTime()));

            if (nowDate.after(strDate)) {
                return true;
            } else {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return true;
    }

    private void applyCoupon(FRInfo.FrCoupon frCoupon) {
        // coupon_value is read as a percentage: "25" gives 0.25, so a row total of 40.0 becomes
        // 30.0 and a base price of "10.00" becomes "7.5".
        float discountValue = Float.parseFloat(frCoupon.coupon_value) / 100;
        for (int idx = 0; idx < visibleRows; idx++) {
            String discountTicketItem = finalOrderArr[idx].split(":")[0];
            float discountTicketElement = Float.parseFloat(finalOrderArr[idx].split(":")[1].replace("|", ""));
            // Entries are rewritten in place, so the discounted totals replace the picker totals
            // that sendFRTickets will sum.
            finalOrderArr[idx] = discountTicketItem + ":" + (discountTicketElement - (discountTicketElement * discountValue)) + "|";

            float origTicketValue = Float.parseFloat(frTktPriceStrArray[idx]);
            frTktDiscountedPriceStrArray[idx] = String.valueOf(origTicketValue - (origTicketValue * discountValue));
        }

    }

    /**
     * Availability depends only on the list size; it does not check whether any coupon has
     * expired.
     */
    private boolean couponsAvailable() {
        if (frCoupons.size() != 0) {
            //Coupons are available
            return true;
        } else {
            //No Coupons added yet
            return false;
        }
    }

    private void populateFrTicketPrefs() {
        // All four pickers are read whether or not their rows are filled; rows 0 to 3 map to the
        // keys with suffixes I, F, C and T, and unfilled rows report the 0 set in onResume.
        String quantity_inv = ((SwipeNumberPicker) getActivity().findViewById(frQtyArray[0])).getValue() + "";
        String quantity_fam = ((SwipeNumberPicker) getActivity().findViewById(frQtyArray[1])).getValue() + "";
        String quantity_chr = ((SwipeNumberPicker) getActivity().findViewById(frQtyArray[2])).getValue() + "";
        String quantity_table = ((SwipeNumberPicker) getActivity().findViewById(frQtyArray[3])).getValue() + "";

        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                .putString("quantity_I", quantity_inv)
                .commit();
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                .putString("quantity_F", quantity_fam)
                .commit();
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                .putString("quantity_C", quantity_chr)
                .commit();
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                .putString("quantity_T", quantity_table)
                .commit();
        // Without a coupon the base prices are stored, otherwise the discounted ones; slots for
        // unfilled rows are null in both arrays.
        if (!couponMatched) {
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                    .putString("ticket_fee_I", frTktPriceStrArray[0])
                    .commit();
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                    .putString("ticket_fee_F", frTktPriceStrArray[1])
                    .commit();
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                    .putString("ticket_fee_C", frTktPriceStrArray[2])
                    .commit();
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                    .putString("ticket_fee_T", frTktPriceStrArray[3])
                    .commit();

        } else {
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                    .putString("ticket_fee_I", frTktDiscountedPriceStrArray[0])
                    .commit();
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                    .putString("ticket_fee_F", frTktDiscountedPriceStrArray[1])
                    .commit();
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                    .putString("ticket_fee_C", frTktDiscountedPriceStrArray[2])
                    .commit();
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                    .putString("ticket_fee_T", frTktDiscountedPriceStrArray[3])
                    .commit();
        }


    }

    /**
     * INVISIBLE keeps the space of all four rows until the ticket loop shows the filled ones.
     */
    private void initializeTicketRows() {

        (rootView.findViewById(R.id.frRow1)).setVisibility(View.INVISIBLE);
        (rootView.findViewById(R.id.frRow2)).setVisibility(View.INVISIBLE);
        (rootView.findViewById(R.id.frRow3)).setVisibility(View.INVISIBLE);
        (rootView.findViewById(R.id.frRow4)).setVisibility(View.INVISIBLE);

    }


    /**
     * Sets every picker back to 0, so quantities shown after returning from the payment form start
     * at zero.
     */
    public void initializeSpinners() {
        for (int idx = 0; idx < 4; idx++) {
            SwipeNumberPicker swipePicker = (SwipeNumberPicker) rootView.findViewById(frQtyArray[idx]);
            swipePicker.setValue(0, true);
        }
    }


    /**
     * The reset runs on each resume, including the first after onCreateView.
     */
    @Override
    public void onResume() {
        super.onResume();
        initializeSpinners();
    }
}
