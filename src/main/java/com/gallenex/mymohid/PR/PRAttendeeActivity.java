/*
 * Collects a student's registration details and a payment choice for one program, then passes them
 * to the payment form. onCreate only styles the action bar and scrolls the form down. Every
 * onResume reruns initializePRattendeeUI, which reads fees, times and the recurring flag from the
 * launching intent and wires the buttons. The payment buttons and applyCoupon keep paymentType,
 * numMonths and amount in step. The register button runs checkEntries, asks for a name through
 * showNameDialog only when none is stored, and sendRegData then saves the contact details to
 * default preferences and starts MainPaymentFormActivity with everything as extras.
 */
package com.gallenex.mymohid.PR;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.gallenex.mymohid.MainPaymentFormActivity;
import com.gallenex.mymohid.R;
import com.gallenex.mymohid.UpdateHelper;
import com.gallenex.mymohid.mohiddataconnector.datamodel.PRInfo.PrCoupon;
import com.gallenex.mymohid.mohiddataconnector.Utils.MyMV;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.vi.swipenumberpicker.SwipeNumberPicker;

import java.util.ArrayList;

public class PRAttendeeActivity extends AppCompatActivity {
    private TextView uEmail;
    private TextView uPhone;
    private TextView studentName;
    private TextView applyCouponTxt;
    private AlertDialog couponDialog;
    /**
     * Zero means no payment option has been chosen yet; checkEntries rejects the form in that
     * state. Otherwise it holds MyMV.SINGLE_PAYMENT or MyMV.MULTIPLE_PAYMENT.
     */
    private int paymentType = 0;
    /**
     * Number of monthly instalments, taken from the num_months extra or from an applied coupon;
     * the recurring total is the monthly fee times this value.
     */
    private int numMonths = 0;
    private String regName = "";
    private String regEmail = "";
    private String regPhone = "";
    /**
     * Total to charge as a string, sent as payment_amount; it stays empty until a payment option
     * is set, either by a button or by the non-recurring branch in initializePRattendeeUI.
     */
    private String amount = "";
    private String sname = "";
    private String sage = "";
    private String sgender = "";
    private String is_rec = "";
    private String prog_fee_rec = "";
    private String prog_fee = "";
    private String progTitle = "";
    private String progId = "";
    private String curr ="$";
    /**
     * Compared case-insensitively with "N" and "Y"; "Y" switches the fee text to show both prices.
     */
    private String recAllowed="";
    private Boolean couponMatched=false;

    private ScrollView prAttnScroll;
    private int mainColorId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.program_attendee_form);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Student Registration");

        // Falls back to a fixed dark colour when no main_color_id has been stored.
        mainColorId = PreferenceManager.getDefaultSharedPreferences(PRAttendeeActivity.this).getInt("main_color_id", Color.parseColor("#2C3E50"));

        Drawable backIcon = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        backIcon.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backIcon);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(mainColorId));

        prAttnScroll = (ScrollView)findViewById(R.id.prAttendeeScroll);
        // Posted so the scroll runs after the layout has been measured; calling fullScroll
        // directly in onCreate would find no content height yet.
        prAttnScroll.post(new Runnable() {
            @Override
            public void run() {
                prAttnScroll.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    /**
     * Runs on every onResume, so prog_fee, prog_fee_rec and recAllowed are read again from the
     * intent each time, and the email and phone fields are refilled from preferences.
     */
    private void initializePRattendeeUI() {
        curr= UpdateHelper.currInuse;
        FloatingActionButton regForProgram = (FloatingActionButton) findViewById(R.id.prgRegBtn);

        String startTime = getIntent().getStringExtra("start_time");
        String endTime = getIntent().getStringExtra("end_time");
        prog_fee = getIntent().getStringExtra("prog_fee_one_time");
        prog_fee_rec = getIntent().getStringExtra("prog_fee_monthly");
        recAllowed = getIntent().getStringExtra("rec_allowed");

        uEmail = (TextView) findViewById(R.id.programRegEmailTxt);
        uPhone = (TextView) findViewById(R.id.programRegPhoneTxt);

        TableRow header = (TableRow)findViewById(R.id.prHeader);
        header.setBackgroundColor(mainColorId);

        Bundle fromBundle = this.getIntent().getExtras();
        if (fromBundle!=null && fromBundle.containsKey("num_months")){
            try{
                // An unparsable num_months extra is only logged, leaving numMonths at its previous
                // value (0 on first start).
                numMonths = Integer.parseInt(this.getIntent().getStringExtra("num_months"));
            }catch (Exception e){e.printStackTrace();}
        }
        uEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls to the bottom of the form one second after the email field is tapped.
                prAttnScroll.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        prAttnScroll.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                }, 1000);
            }
        });

        final SwipeNumberPicker numPicker = findViewById(R.id.prog_number_picker);

        final Button one_time_btn = (Button)findViewById(R.id.prog_one_time_btn);
        final Button rec_btn = (Button)findViewById(R.id.prog_rec_btn);
        final TableRow recNumRow = findViewById(R.id.prog_recNumRow);
        studentName = (TextView)findViewById(R.id.programStudentNameTxt);
        applyCouponTxt = (TextView)findViewById(R.id.applyCpnTxt);
        // With a one-time fee of "0" the coupon link is hidden; INVISIBLE keeps its space in the
        // layout.
        if(prog_fee.equals("0")) applyCouponTxt.setVisibility(View.INVISIBLE);
        applyCouponTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCouponsDialog("Please enter coupon code");
            }
        });
        // When recurring payment is not allowed, single payment is preselected: the recurring
        // button is hidden, the one-time button is shown as chosen and made unclickable, and
        // amount is set so the payment check in checkEntries passes without a tap.
        if(recAllowed.equalsIgnoreCase("N")){
                rec_btn.setVisibility(View.GONE);
                paymentType = MyMV.SINGLE_PAYMENT;
                one_time_btn.setBackgroundTintList(getResources().getColorStateList(R.color.color_selector));
                one_time_btn.setTextColor(Color.WHITE);
                one_time_btn.setClickable(false);
                amount = prog_fee;
            // A free program also hides the one-time button, yet paymentType stays SINGLE_PAYMENT
            // with amount "0".
            if(amount.equals("0")) one_time_btn.setVisibility(View.GONE);

            }
        // The month picker row only appears once recurring payment is picked; the picker shows
        // numMonths and is disabled, so the user cannot change the count.
        recNumRow.setVisibility(View.INVISIBLE);
        numPicker.setValue(numMonths,false);
        numPicker.setEnabled(false);
        numPicker.setArrowColor(getResources().getColor(R.color.colorAccent));


        progTitle = getIntent().getStringExtra("prog_title");
        progId = getIntent().getStringExtra("prog_id");

        regForProgram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkEntries loads regName from preferences, so the name prompt only appears
                // when no name was saved before.
                if (checkEntries()) {
                    if(regName.equals("")) showNameDialog();
                    else sendRegData();
                }

            }
        });

        TextView pTitle = ((TextView)findViewById(R.id.progAttendeeTitle));
        pTitle.setText(progTitle);
        pTitle.setBackgroundColor(mainColorId);

        ((TextView)findViewById(R.id.prog_timmings)).setText(startTime+"\nto\n"+endTime);
        String feeStr ="Fee:\n"+curr+prog_fee;
        // Example: curr "$", prog_fee "100", prog_fee_rec "30" gives "$100 Single Payment", a line
        // "OR", then "$30 Monthly Payments".
        if(recAllowed.equalsIgnoreCase("Y")) feeStr = curr+prog_fee + " Single Payment\nOR\n"+curr+ prog_fee_rec + " Monthly Payments";
        ((TextView)findViewById(R.id.prog_fee)).setText(feeStr);

        // Overwrites whatever is typed in the email and phone fields with the stored values, each
        // time the activity resumes.
        populateSignInInfo();

        one_time_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                one_time_btn.setSelected(true);
                rec_btn.setSelected(false);
                recNumRow.setVisibility(View.INVISIBLE);
                paymentType = MyMV.SINGLE_PAYMENT;
                amount = prog_fee;
            }
        });

        rec_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rec_btn.setSelected(true);
                one_time_btn.setSelected(false);
                recNumRow.setVisibility(View.VISIBLE);
                paymentType = MyMV.MULTIPLE_PAYMENT;
                // Example: prog_fee_rec "30" and numMonths 4 give amount "120"; a monthly fee that
                // is not a whole number makes parseInt throw.
                int tamnt = Integer.parseInt(prog_fee_rec)*numMonths;
                amount = ""+tamnt;
            }
        });
    }

    private void showCouponsDialog(String msg) {
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.coupon_dialog, null);

        TextView couponMessage = (TextView) alertLayout.findViewById(R.id.couponMessage);
        final EditText couponEntry = alertLayout.findViewById(R.id.couponEntry);
        couponMessage.setText(msg);
        // Both buttons get empty listeners here; Skip simply closes the dialog, while SUBMIT is
        // replaced below.
        couponDialog = new AlertDialog.Builder(PRAttendeeActivity.this, R.style.AlertDialogTheme)
                .setView(alertLayout)
                .setTitle("Discount")
                .setNegativeButton("Skip", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton("SUBMIT", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create();
        // show() must come before getButton, which returns the button only once the dialog is
        // shown.
        couponDialog.show();

        // Overriding the positive button's view listener stops the dialog from closing on its own,
        // so an empty or unknown code leaves it open for another try; only applyCoupon dismisses
        // it.
        couponDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String couponEnt = couponEntry.getText().toString();
                if(!couponEnt.equals("")){
                    // Reset on each submit so an earlier match does not hide a failed one.
                    couponMatched = false;
                    ArrayList<PrCoupon> couponsList= UpdateHelper.getInstance(PRAttendeeActivity.this).getCouponListForProgram(progId);
                    for(int i = 0; i<couponsList.size();i++){
                        PrCoupon coupon = couponsList.get(i);
                        // The match is exact and case-sensitive, and the first matching coupon
                        // wins.
                        if(coupon.code.equals(couponEnt)){
                            couponMatched = true;
                            applyCoupon(coupon);
                            String ok_str="Coupon applied \n["+ coupon.description+"]";
                            Toast.makeText(getBaseContext(),ok_str,Toast.LENGTH_LONG).show();
                            break;
                        }
                    }
                    if(!couponMatched) Toast.makeText(getBaseContext(),"Invalid Coupon",Toast.LENGTH_SHORT).show();

                }
                else Toast.makeText(getBaseContext(),"No Coupon Entered",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Replaces both fees and the month count with the coupon values, redraws the fee text and
     * recalculates amount for the payment type already chosen.
     */
    private void applyCoupon(PrCoupon coupon) {
        // Closes the coupon dialog before the fee fields are changed.
        if (couponDialog != null) couponDialog.dismiss();
        prog_fee = coupon.discounted_fee;
        prog_fee_rec = coupon.partial_amount;
        // Example: a coupon with discounted_fee "80", partial_amount "20" and num_months "4" sets
        // the fees to 80 and 20 and numMonths to 4.
        numMonths = Integer.parseInt(coupon.num_months);
        String feeStr ="Fee:\n"+curr+prog_fee;
        if(recAllowed.equalsIgnoreCase("Y")) feeStr = curr+prog_fee + " Single Payment\nOR\n"+curr+ prog_fee_rec + " Monthly Payments";
        ((TextView) findViewById(R.id.prog_fee)).setText(feeStr);
        // If no payment option has been picked yet, amount is left as is; the button handlers
        // later read the coupon-updated fees and month count.
        if(paymentType == MyMV.SINGLE_PAYMENT) amount = prog_fee;
        else if(paymentType == MyMV.MULTIPLE_PAYMENT) amount = ""+Integer.parseInt(prog_fee_rec)*numMonths;
    }

    private void showNameDialog(){
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.name_alert, null);

        final EditText nameEntry = alertLayout.findViewById(R.id.nameEntry);

        // Uses the framework AlertDialog rather than the AppCompat one used for coupons.
        final android.app.AlertDialog nameDialog = new android.app.AlertDialog.Builder(PRAttendeeActivity.this)
                .setView(alertLayout)
                .setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        String nameEnt = nameEntry.getText().toString();
                        // An empty name reopens a fresh dialog, so registration only continues
                        // once a name is given.
                        if(!nameEnt.equals("")) {
                            regName = nameEnt;
                            // Saving the name means the next registration skips this prompt.
                            PreferenceManager.getDefaultSharedPreferences(PRAttendeeActivity.this).edit().putString("user_name", regName).commit();
                            sendRegData();
                        }
                        else{
                            showNameDialog();
                        }
                    }
                })
                .create();
        // Only outside touches are blocked; the back key can still dismiss the dialog without
        // registering.
        nameDialog.setCanceledOnTouchOutside(false);
        nameDialog.show();
    }

    private void sendRegData() {
        // Stores the contact details so populateSignInInfo can fill the form next time; each write
        // is committed on its own.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("user_name", regName).commit();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("user_email", regEmail).commit();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("user_phone", regPhone).commit();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("donation_type", MyMV.FG_TYPE_PR_FEE).commit();
        Intent payment_intent = new Intent(getBaseContext(), MainPaymentFormActivity.class);
        payment_intent.putExtra("fragment_type", MyMV.FG_TYPE_PR_FEE);
        payment_intent.putExtra("payment_months", numMonths);
        payment_intent.putExtra("payment_type", paymentType);
        payment_intent.putExtra("payment_name", regName);
        payment_intent.putExtra("payment_email", regEmail);
        payment_intent.putExtra("payment_phone", regPhone);
        payment_intent.putExtra("payment_amount", amount);
        // The recurring-allowed flag is sent under the is_rec key.
        payment_intent.putExtra("is_rec",recAllowed);
        payment_intent.putExtra("rec_amnt",prog_fee_rec);
        payment_intent.putExtra("prog_title",progTitle);
        payment_intent.putExtra("prog_id",progId);
        payment_intent.putExtra("student_name", sname);
        payment_intent.putExtra("student_age", sage);
        payment_intent.putExtra("student_gender", sgender);
        startActivity(payment_intent);
    }

    /**
     * Reads every form field into the activity's fields and returns true only when a student name,
     * at least one of phone or email, and a payment option are all present.
     */
    private boolean checkEntries() {
        regName = PreferenceManager.getDefaultSharedPreferences(this).getString("user_name","");
        regEmail = uEmail.getText().toString();
        regPhone = uPhone.getText().toString();
        sname = studentName.getText().toString();
        sage = ((TextView)findViewById(R.id.programAttendeeAgeTxt)).getText().toString();
        sgender = ((Spinner)findViewById(R.id.programAttendeeGenderSpinner)).getSelectedItem().toString();

        String errorStr = "";
        // Messages after the first start with a line break, so a toast without the name error
        // begins with an empty line.
        if(sname.equals("")) errorStr+="Student Name is missing";
        if(regPhone.equals("") && regEmail.equals("")) errorStr+="\nPhone Number or Email Address missing";
        // With no option chosen the form is scrolled to the payment buttons, once smoothly at once
        // and again one second later.
        if (paymentType == 0) {
            prAttnScroll.smoothScrollTo(0,prAttnScroll.getBottom());

            errorStr+="\nSelect One-Time or Recurring Payment";
            prAttnScroll.postDelayed(new Runnable() {
                @Override
                public void run() {
                    prAttnScroll.fullScroll(ScrollView.FOCUS_DOWN);
                }
            }, 1000);
        }
        if(!errorStr.equals("")) {
            Toast.makeText(this,errorStr,Toast.LENGTH_LONG).show();
            return false;
        }
        else return true;
    }

    private void populateSignInInfo() {
        uEmail.setText(PreferenceManager.getDefaultSharedPreferences(this).getString("user_email",""));
        uPhone.setText(PreferenceManager.getDefaultSharedPreferences(this).getString("user_phone",""));
    }

    @Override
    public void onResume() {
        super.onResume();
        // UI setup lives here rather than in onCreate, so it reruns when the user comes back, for
        // example from the payment screen.
        initializePRattendeeUI();

    }


}
