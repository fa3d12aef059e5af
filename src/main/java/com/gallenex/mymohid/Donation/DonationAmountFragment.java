/*
 * Collects a donation amount, payment type, month count and donor contact details, then starts
 * MainPaymentFormActivity with them as extras. onCreateView only inflates the layout. onResume
 * calls initializeDonateUI, which looks up the views, resets the state fields, wires every
 * listener and fills the contact fields from default shared preferences, so all of this runs again
 * on each resume. The listeners keep paymentType and the button selection in step, and the amount
 * buttons write into othrTxt. The floating button runs checkEntries, which copies the view
 * contents into the fields before they are saved and sent.
 */
package com.gallenex.mymohid.Donation;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.gallenex.mymohid.MainPaymentFormActivity;
import com.gallenex.mymohid.R;
import com.gallenex.mymohid.UpdateHelper;
import com.gallenex.mymohid.mohiddataconnector.Utils.MyMV;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.vi.swipenumberpicker.OnValueChangeListener;
import com.vi.swipenumberpicker.SwipeNumberPicker;

/**
 * A simple {@link Fragment} subclass.
 */
public class DonationAmountFragment extends Fragment {


    /**
     * Set in onCreateView. initializeDonateUI finds every view through it, so it needs the layout
     * inflated first, which holds because onResume follows onCreateView.
     */
    private View rootView;


    public DonationAmountFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        rootView = inflater.inflate(R.layout.donate_fragment, container, false);

        return rootView;
    }

    private EditText othrTxt;
    private Button btn1;
    private Button btn2;
    private Button btn3;
    private Button btn4;
    private TextView currTxt;
    /**
     * Months for a recurring payment. The picker listener updates it, and checkEntries reads it
     * again from the picker, so the value sent is the picker's value at submit time.
     */
    private int numMonths = 0;
    private Button otBtn;
    private Button rBtn;
    private TextView monthsTxt;
    private TableRow recNumRow;
    /**
     * Holds one of the MyMV payment constants. The one-time, recurring and lifetime controls set
     * it, and checkEntries rejects the value 0.
     */
    private int paymentType = MyMV.SINGLE_PAYMENT;
    private SwipeNumberPicker swipeNumberPicker;
    private Switch ltChk;
    /**
     * These four strings are blanked on each resume, refilled from the views by checkEntries, then
     * read by the submit handler.
     */
    private String donorName = "";
    private String donorEmail = "";
    private String donorPhone = "";
    private String amount = "";
    private ScrollView donationView;
    private TextView uName, uEmail, uPhone;

    private void initializeDonateUI()
    {
        // Resets the submission state. paymentType gets a real type again further down, when the
        // one-time button is selected.
        numMonths = 0;
        paymentType = 0;
        donorName ="";
        donorEmail ="";
        donorPhone ="";
        amount = "";

        // Currency prefix used as the label on the preset buttons and as the text stripped back
        // off them when one is clicked.
        String currInuse = UpdateHelper.currInuse;
        uName = (TextView) rootView.findViewById(R.id.uname);
        uEmail = (TextView) rootView.findViewById(R.id.emailText);
        uPhone = (TextView) rootView.findViewById(R.id.phoneText);

        donationView = (ScrollView) rootView.findViewById(R.id.donationPaymentView);

        monthsTxt = (TextView) rootView.findViewById(R.id.monthsTxt);
        recNumRow = (TableRow) rootView.findViewById(R.id.recNumRow);
        swipeNumberPicker = (SwipeNumberPicker) rootView.findViewById(R.id.number_picker);

        // The month row starts hidden because the screen opens in one-time mode.
        recNumRow.setVisibility(View.INVISIBLE);
        btn1 = (Button) rootView.findViewById(R.id.donate_btn1);
        btn2 = (Button) rootView.findViewById(R.id.donate_btn2);
        btn3 = (Button) rootView.findViewById(R.id.donate_btn3);
        btn4 = (Button) rootView.findViewById(R.id.donate_btn4);
        othrTxt = (EditText) rootView.findViewById(R.id.othrTxt);
        currTxt = (TextView) rootView.findViewById(R.id.currTxt);

        //set the amount and currency
        btn1.setText(currInuse + "50");
        btn2.setText(currInuse + "100");
        btn3.setText(currInuse + "200");
        btn4.setText(currInuse + "500");

        currTxt.setText(currInuse);

        otBtn = (Button) rootView.findViewById(R.id.one_time_btn);
        rBtn = (Button) rootView.findViewById(R.id.rec_btn);
        ltChk = (Switch) rootView.findViewById(R.id.switch1);


        otBtn.setSelected(true);
        paymentType = MyMV.SINGLE_PAYMENT;


        // Tapping any contact field scrolls the form to its bottom. Posting the scroll to the
        // view's queue makes it run after the current event is handled.
        View.OnClickListener scrollListner = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                donationView.post(new Runnable() {
                    @Override
                    public void run() {
                        donationView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            }
        };

        uName.setOnClickListener(scrollListner);
        uEmail.setOnClickListener(scrollListner);
        uPhone.setOnClickListener(scrollListner);



        // Unchecking the switch comes first. If it was on, its listener runs the recurring branch,
        // showing the row and setting MULTIPLE_PAYMENT, and the lines after it then override that
        // with the one-time selection, hidden row and switch, and SINGLE_PAYMENT. In the reverse
        // order the recurring state would be left in place.
        otBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ltChk.setChecked(false);
                otBtn.setSelected(true);
                rBtn.setSelected(false);
                recNumRow.setVisibility(View.INVISIBLE);
                ltChk.setVisibility(View.INVISIBLE);
                paymentType = MyMV.SINGLE_PAYMENT;
            }
        });

        // paymentType is set before the switch is cleared. If the switch was on, clearing it runs
        // the listener's unchecked branch, which sets the same recurring state, so either way the
        // result is MULTIPLE_PAYMENT with the picker shown.
        rBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rBtn.setSelected(true);
                otBtn.setSelected(false);
                recNumRow.setVisibility(View.VISIBLE);
                monthsTxt.setVisibility(View.VISIBLE);
                swipeNumberPicker.setVisibility(View.VISIBLE);
                ltChk.setVisibility(View.VISIBLE);
                paymentType = MyMV.MULTIPLE_PAYMENT;
                ltChk.setChecked(false);
            }
        });

        ltChk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Checked means lifetime, so the months label and picker are hidden while the switch
            // stays visible. Unchecked falls back to the recurring layout with the picker shown
            // again.
            if(isChecked)
            {
                rBtn.setSelected(true);
                otBtn.setSelected(false);
                monthsTxt.setVisibility(View.INVISIBLE);
                swipeNumberPicker.setVisibility(View.INVISIBLE);
                ltChk.setVisibility(View.VISIBLE);
                paymentType = MyMV.LIFETIME_PAYMENT;
            }
            else
            {
                rBtn.setSelected(true);
                otBtn.setSelected(false);
                recNumRow.setVisibility(View.VISIBLE);
                monthsTxt.setVisibility(View.VISIBLE);
                swipeNumberPicker.setVisibility(View.VISIBLE);
                ltChk.setVisibility(View.VISIBLE);
                paymentType = MyMV.MULTIPLE_PAYMENT;
            }
            }
        });
        // The one-time button's own handler also clears a recurring or lifetime choice left from
        // the last visit, so the screen shows the type that is sent.
        otBtn.callOnClick();

        // Clicking the custom amount field clears the preset highlight. The field's text is what
        // gets submitted, whether typed in or copied from a preset.
        othrTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetDonationButton();
            }
        });
        // hasFocus is ignored, so losing focus clears the highlight just as gaining it does.
        othrTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                resetDonationButton();
            }
        });


        // Highlights only the clicked preset and copies its amount into the custom field by
        // removing the currency prefix. For example, a button showing the prefix followed by "200"
        // puts "200" in othrTxt, and checkEntries later reads the amount from that field.
        View.OnClickListener amtListner = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetDonationButton();
                Button thisBtn = (Button) v;
                thisBtn.setTextColor(Color.WHITE);
                thisBtn.setBackgroundResource(R.drawable.selected_amount);
                String value = thisBtn.getText().toString().replace(UpdateHelper.currInuse, "");
                othrTxt.setText(value);
            }
        };

        // Shows the new value on the picker and keeps numMonths in step. checkEntries replaces
        // numMonths with getValue() at submit anyway.
        swipeNumberPicker.setOnValueChangeListener(new OnValueChangeListener() {
            @Override
            public boolean onValueChange(SwipeNumberPicker view, int oldValue, int newValue) {
                view.setText(Integer.toString(newValue));
                numMonths = newValue;
                return true;
            }
        });

        btn1.setOnClickListener(amtListner);
        btn2.setOnClickListener(amtListner);
        btn3.setOnClickListener(amtListner);
        btn4.setOnClickListener(amtListner);

        FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.donate_button);
        fab.setOnClickListener((new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // if everything is fine, save the donor details and open the payment form
                        if(checkEntries()) {
                            // Stores the contact details under the keys populateSignInInfo reads,
                            // so the next resume prefills them. Each commit writes synchronously
                            // before the form opens.
                            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("user_name", donorName).commit();
                            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("user_email", donorEmail).commit();
                            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("user_phone", donorPhone).commit();

                            Intent i = new Intent(getContext(), MainPaymentFormActivity.class);
                            // fragment_type 1 selects the donation form; payment_type is
                            // 1 one-time, 2 recurring for numMonths, 3 lifetime.
                            i.putExtra("fragment_type", MyMV.FG_TYPE_DONATION);
                            i.putExtra("payment_type", paymentType);
                            i.putExtra("payment_name", donorName);
                            i.putExtra("payment_email", donorEmail);
                            i.putExtra("payment_phone", donorPhone);
                            i.putExtra("payment_amount", amount);
                            i.putExtra("payment_months", numMonths);
                            // Category name and id come from the values MainDonationActivity or
                            // MainFRActivity saved when this screen opened, or empty if never saved.
                            i.putExtra("payment_category", PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("donation_cat", ""));
                            i.putExtra("payment_category_id", PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("donation_cat_id", ""));

                            getContext().startActivity(i);
                        }
                    }
                })
        );


        // Refills the contact fields on each resume from the values saved at the last successful
        // submit, or blanks them when none were saved.
        populateSignInInfo();
    }

    /**
     * Copies the amount, contact fields and picker value into the instance fields, a side effect
     * the submit handler relies on, then builds an error message. An empty amount reports only
     * that and skips the other checks. Otherwise a missing name, both phone and email missing, and
     * a zero paymentType each add a line. If any message was built, it is shown in a long toast
     * and the method returns false; it returns true only when nothing was added.
     */
    private boolean checkEntries() {
        amount = othrTxt.getText().toString();
        donorName = uName.getText().toString();
        donorEmail = uEmail.getText().toString();
        donorPhone = uPhone.getText().toString();
        numMonths = swipeNumberPicker.getValue();


        String msg = "";
        // check that the amount and the donor details are filled in
        if (amount.equals("")) {
            msg = "Select or Enter a Donation Amount";
        }
        else{
            if(donorName.equals("")){
                msg += "Name missing";
            }

            // Either a phone number or an email is enough; it is an error only when both are
            // empty.
            if(donorPhone.equals("") && donorEmail.equals("")){
                msg += "\nPhone Number or Email Address missing";
            }
            if(paymentType==0) {
                msg += "\nSelect One-Time or Recurring Payment";
                // The delayed scroll moves the form to its bottom one second after the toast
                // appears.
                donationView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        donationView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                }, 1000);

            }

        }

        if(!msg.equals("")) {

            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * Each field shows the value saved by the submit handler, or an empty string when that key was
     * never written.
     */
    private void populateSignInInfo(){
        uPhone.setText(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("user_phone", ""));
        uName.setText(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("user_name", ""));
        uEmail.setText(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("user_email", ""));
    }

    /**
     * Returns all four presets to the unselected look, with a transparent background and black
     * text.
     */
    private void resetDonationButton()
    {
        btn1.setBackground(getResources().getDrawable(R.color.transparent));
        btn2.setBackground(getResources().getDrawable(R.color.transparent));
        btn3.setBackground(getResources().getDrawable(R.color.transparent));
        btn4.setBackground(getResources().getDrawable(R.color.transparent));


        btn1.setTextColor(Color.parseColor("#000000"));
        btn2.setTextColor(Color.parseColor("#000000"));
        btn3.setTextColor(Color.parseColor("#000000"));
        btn4.setTextColor(Color.parseColor("#000000"));

    }

    /**
     * Because the UI is rebuilt here and not in onCreateView, returning from the payment form
     * resets the payment type to one-time, clears the submission fields and reloads the saved
     * contact details.
     */
    @Override
    public void onResume() {


        super.onResume();

        initializeDonateUI();


    }

}
