/*
 * Collects card details and submits one of four payment kinds (donation, fundraiser donation,
 * fundraiser ticket, program fee) through MohidDataConnector, then reports the outcome in a
 * dialog. onCreate styles the action bar and binds views. onResume first configures the CardForm
 * and then reads intent extras to pick a payment fragment and load the amount and payer fields, so
 * cardForm is set before any zero-amount branch hides it. The pay button or the form's valid
 * listener opens a confirmation dialog whose submit button calls sendPayment. sendPayment picks a
 * request builder by the "donation_type" preference; each builder adds kind-specific fields to the
 * shared card parameters and posts them. OnMohidTransactionResult then rewrites that same dialog
 * with the result.
 */
package com.gallenex.mymohid;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.braintreepayments.cardform.OnCardFormValidListener;
import com.braintreepayments.cardform.view.CardForm;
import com.gallenex.mymohid.Donation.DonationPaymentFragment;
import com.gallenex.mymohid.FR.FRPaymentFragment;
import com.gallenex.mymohid.PR.PRPaymentFragment;
import com.gallenex.mymohid.mohiddataconnector.MohidDataConnector;
import com.gallenex.mymohid.mohiddataconnector.datamodel.CommunicationInfo;
import com.gallenex.mymohid.mohiddataconnector.datamodel.IMohidPlus;
import com.gallenex.mymohid.mohiddataconnector.datamodel.MohidDataModel;
import com.gallenex.mymohid.mohiddataconnector.Utils.MyMV;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Of the IMohidPlus callbacks, only OnMohidTransactionResult has a body here; the connector is
 * built with this activity in onCreate.
 */
public class MainPaymentFormActivity extends AppCompatActivity implements IMohidPlus {
    /**
     * All four are loaded from assets in onCreate; robotoCond styles the confirmation text.
     */
    private Typeface robotoCond,robotoCondB,robotoThin,robotoMed;
    private MohidDataConnector mohidConnector;
    private TableRow pMethodsRow;
    private CardForm cardForm;
    private ImageButton ccPayBtn,paypalPayBtn,scanPayBtn;
    private Button submitBtn,cancelBtn,mainPaymentBtn;
    private TextView transDetailsTxt,transDetailHeader;
    private CircularProgressView waitBar;
    private AlertDialog transDetailsDialog;
    private ScrollView mainSV;
    private View waitSep;
    /**
     * Month count for a recurring donation, sent as number_of_months when paymentType is
     * MULTIPLE_PAYMENT.
     */
    protected int numMonths = 0;
    /**
     * Set from the intent in the donation and program flows and compared with MULTIPLE_PAYMENT and
     * LIFETIME_PAYMENT by the builders; the ticket flow leaves it at 0.
     */
    private  int paymentType = 0;
    /**
     * Filled from intent extras in the donation and program flows, or from stored user preferences
     * in the ticket flow; email and phone are sent, and the name is used only in the success text.
     */
    private String donorName = "",donorEmail="",donorPhone="";
    private String studentName = "",studentGender="",studentAge="";
    /**
     * Kept as text; the ticket flow builds it from a float, so a zero total reads "0.0".
     */
    private String amount = "";
    private String category = "";
    private String category_id = "0";
    private String frTicketFinalOrder = "";

    private int numMonthsPR = 0;
    /**
     * Program-fee state loaded by updatePRInfo; amountPR and monthlyFeePR become program_fee and
     * partial_amount in sendPRRegistration.
     */
    private String amountPR = "",isRecurringPR = "N",monthlyFeePR = "",progTitle = "",progId = "";
    private int currentBtn = 0;
    /**
     * Set through setConfirmStr and rendered as HTML in the confirmation dialog; it stays empty
     * until something calls the setter.
     */
    private String confirmStr = "";

    /**
     * Taken from the intent; it chooses the subtitle, the fragment and the success text, while
     * sendPayment dispatches on the separate "donation_type" preference.
     */
    private int fragment_type = 0;
    private String frTitle = "";
    private String fr_id = "";
    private String frDonation_category = "";
    private String frDonation_category_id = "";

    /**
     * Indexed by getCType's result: 0 Visa, 1 MasterCard, 2 Discover, 3 Amex, and 4 is the default
     * slot.
     */
    private int[] ccCardImageArray = {R.drawable.visa_card,R.drawable.master_card,R.drawable.discover_card,R.drawable.amex_card,R.drawable.visa_card};
    /**
     * Follows the same index order as ccCardImageArray, so getCType's 3 maps to "X" here.
     */
    private String[] cardTypesArray = {"V","M","D","X","DINERSCLUB"};
    /**
     * Each builder starts this at a single-payment value and switches it to a recurring value when
     * the payment repeats.
     */
    private int trans_type=0;

    /**
     * Timeout passed to every mohidPostData call made by the builders.
     */
    private int transaction_to = MyMV.HTTP_TIMEOUT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the layout, a tinted back arrow and a title, then binds the views that later steps
        // rely on.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Payment");
        // The back arrow is tinted with the accent color so it shows up on the colored action bar.
        Drawable d = getBaseContext().getDrawable(R.drawable.abc_ic_ab_back_material);
        d.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(d);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The action bar color comes from the stored "main_color_id", with #2C3E50 as the default.
        int col = prefs.getInt("main_color_id",Color.parseColor("#2C3E50"));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(col));
        // Built here so that it exists before any send method runs.
        mohidConnector = new MohidDataConnector(this,getBaseContext());

        robotoCond = Typeface.createFromAsset(getAssets(), "RobotoCondensed-Regular.ttf");
        robotoCondB = Typeface.createFromAsset(getAssets(), "RobotoCondensed-Bold.ttf");
        robotoThin = Typeface.createFromAsset(getAssets(), "Roboto-Thin.ttf");
        robotoMed  = Typeface.createFromAsset(getAssets(), "Roboto-Medium.ttf");

        mainPaymentBtn = (Button) findViewById(R.id.paymentBtn);
        ccPayBtn = (ImageButton) findViewById(R.id.ccPayButton);
        paypalPayBtn = (ImageButton) findViewById(R.id.paypalPayButton);
        scanPayBtn = (ImageButton) findViewById(R.id.scanBtn);

        mainSV = (ScrollView) findViewById(R.id.main_payment_view);
        // Scrolls to the bottom one second after creation, once the view has had time to lay out.
        mainSV.postDelayed(new Runnable() {
            public void run() {
                mainSV.fullScroll(ScrollView.FOCUS_DOWN);
            }
        }, 1000);

        pMethodsRow = (TableRow) findViewById(R.id.paymentMethodsTR);
    }
    private void updateFragment()
    {
        // Nothing happens without a "fragment_type" extra, so no fragment is loaded and every
        // payment field keeps its default.
        if(getIntent().hasExtra("fragment_type")) {
            fragment_type = getIntent().getExtras().getInt("fragment_type");
            switch (fragment_type) {
                // Plain and fundraiser donations share one loader; they differ later only through
                // the "donation_type" preference read in sendPayment.
                case MyMV.FG_TYPE_DONATION:
                case MyMV.FG_TYPE_FR_DONATION:
                    getSupportActionBar().setSubtitle("Donation");
                    updateDonationInfo();
                    break;
                case MyMV.FG_TYPE_FR_TICKET:
                    getSupportActionBar().setSubtitle("Ticket Purchase");
                    updateFRticketInfo();
                    break;
                case MyMV.FG_TYPE_PR_FEE:
                    getSupportActionBar().setSubtitle("Program Fee Payment");
                    updatePRInfo();
                    break;
                // An unknown type clears the subtitle and loads no fragment.
                default:
                    getSupportActionBar().setSubtitle("");
                    break;
            }
        }
    }

    private void updateFRticketInfo()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Event details are stored as JSON under "fr_details"; an empty or missing value makes the
        // JSONObject constructor throw, so the whole block is skipped and only the stack trace is
        // printed.
        String eventInfo = prefs.getString("fr_details","");
        try {
            JSONObject jObj = new JSONObject(eventInfo);
            // Any missing key throws as well, so the fragment, donor fields and amount are set
            // only when the title and both category keys are present.
            JSONObject subObj = jObj.getJSONObject("fundraiser_details");
            frTitle = subObj.getString("fr_title");
            frDonation_category = subObj.getString("cat");
            frDonation_category_id = subObj.getString("cat_id");
            Fragment fragment = new FRPaymentFragment();
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.container,fragment).commit();
            frTicketFinalOrder = getIntent().getStringExtra("final_order");
            // Ticket buyers are taken from the stored user profile rather than from intent extras.
            donorName = PreferenceManager.getDefaultSharedPreferences(this).getString("user_name","");
            donorEmail = PreferenceManager.getDefaultSharedPreferences(this).getString("user_email","");
            donorPhone = PreferenceManager.getDefaultSharedPreferences(this).getString("user_phone","");
            fr_id = PreferenceManager.getDefaultSharedPreferences(this).getString("fr_event_id","");
            // The float total becomes text by concatenation: 25.5f gives "25.5" and 0f gives
            // "0.0"; with no "order_total" extra the amount stays "".
            amount = getIntent().getExtras().containsKey("order_total")?getIntent().getExtras().getFloat("order_total")+"":"";
            // A free order hides the payment methods and the card form and relabels the pay
            // button; the hidden form lets the pay button skip validation and makes
            // checkPaymentEntries pass.
            if(amount.equals("0.0"))
            {
                pMethodsRow.setVisibility(View.GONE);
                cardForm.setVisibility(View.GONE);
                mainPaymentBtn.setVisibility(View.VISIBLE);
                mainPaymentBtn.setText("SUBMIT");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void updateDonationInfo()
    {
            // Loads the donation extras into fields and hands a subset to DonationPaymentFragment
            // as its arguments.
            Fragment fragment = new DonationPaymentFragment();
            Bundle arrgs = new Bundle();
            numMonths = getIntent().getIntExtra("payment_months",0);
            paymentType = getIntent().getIntExtra("payment_type",0);
            donorName = getIntent().getStringExtra("payment_name");
            donorEmail = getIntent().getStringExtra("payment_email");
            donorPhone = getIntent().getStringExtra("payment_phone");
            amount = getIntent().getStringExtra("payment_amount");
            category = getIntent().getStringExtra("payment_category");
            category_id = getIntent().getStringExtra("payment_category_id");
        // The category is copied into the fundraiser fields so that sendFRDonation has a category
        // when it is reached through this loader.
        frDonation_category = category;
        frDonation_category_id = category_id;
            // The fragment gets only months, payment type, amount and category; donor contact
            // details stay in the activity.
            arrgs.putInt("payment_months",numMonths);
            arrgs.putInt("payment_type",paymentType);
            arrgs.putString("payment_amount",amount);
            arrgs.putString("payment_category",category);
            fragment.setArguments(arrgs);
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.container,fragment).commit();
    }

    private void updatePRInfo()
    {
        // Loads program and student details from the intent and passes the fee, monthly fee and
        // title to PRPaymentFragment.
        Fragment fragment = new PRPaymentFragment();
        Bundle arrgs = new Bundle();
        numMonthsPR = getIntent().getIntExtra("payment_months",0);
        paymentType = getIntent().getIntExtra("payment_type",0);
        donorName = getIntent().getStringExtra("payment_name");
        donorEmail = getIntent().getStringExtra("payment_email");
        donorPhone = getIntent().getStringExtra("payment_phone");
        amountPR = getIntent().getStringExtra("payment_amount");
        isRecurringPR = getIntent().getStringExtra("is_rec");
        monthlyFeePR = getIntent().getStringExtra("rec_amnt");
        progTitle = getIntent().getStringExtra("prog_title");
        progId = getIntent().getStringExtra("prog_id");
        studentName = getIntent().getStringExtra("student_name");
        studentAge = getIntent().getStringExtra("student_age");
        studentGender = getIntent().getStringExtra("student_gender");
        arrgs.putInt("payment_months",numMonthsPR);
        arrgs.putInt("payment_type",paymentType);
        arrgs.putString("payment_amount",amountPR);
        arrgs.putString("rec_amount",monthlyFeePR);
        arrgs.putString("program_title",progTitle);
        fragment.setArguments(arrgs);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container,fragment).commit();

        // Only the exact text "0" counts as free; a value such as "0.00" keeps the card form
        // visible.
        if(amountPR.equals("0"))
        {
            pMethodsRow.setVisibility(View.GONE);
            cardForm.setVisibility(View.GONE);
            mainPaymentBtn.setVisibility(View.VISIBLE);
            mainPaymentBtn.setText("CONFIRM REGISTRATION");
        }
    }
    @Override
    public void onResume() {
        // initializePaymentView must run first, because updateFRticketInfo and updatePRInfo hide
        // cardForm, which is assigned there.
        super.onResume();
        initializePaymentView();
        updateFragment();

    }
    /**
     * Supplies the HTML shown in the confirmation dialog.
     */
    public void setConfirmStr(String str)
    {
        confirmStr = str;
    }

    private void initializePaymentView()
    {
        // Card number, expiry, CVV and cardholder name are required; postal code and mobile number
        // are not.
        cardForm = (CardForm) findViewById(R.id.card_form);
        cardForm.cardRequired(true)
                .expirationRequired(true)
                .cvvRequired(true)
                .cardholderName(CardForm.FIELD_REQUIRED)
                .postalCodeRequired(false)
                .mobileNumberRequired(false)
                .actionLabel("Pay")
                .setup(this);

        // Tapping the form scrolls the page to the bottom after a one-second delay.
        cardForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainSV.postDelayed(new Runnable() {
                    public void run() {
                        mainSV.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                }, 1000);
            }
        });
        // When the form is visible, this listener is the only route into the confirmation dialog;
        // reports of an invalid form are ignored.
        cardForm.setOnCardFormValidListener(new OnCardFormValidListener() {
            @Override
            public void onCardFormValid(boolean valid) {
                if(valid) {
                    showConfirmationDialog();
                }
            }
        });

        mainPaymentBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                // A program registration (type 4) with a zero fee, or any order whose card form is
                // hidden as free (a ticket total of 0), skips card validation and goes straight to
                // confirmation.
                if(prefs.getInt("donation_type", 0)==MyMV.FG_TYPE_PR_FEE)
                {
                    if(amountPR.equals("0")) {
                        showConfirmationDialog();
                        return;
                    }
                }
                // A hidden card form means nothing has to be charged, so the card is not
                // validated.
                if(cardForm.getVisibility() == View.GONE)
                {
                    showConfirmationDialog();
                    return;
                }
                // Otherwise the card fields are validated; the dialog opens only from the valid
                // listener above.
                cardForm.validate();
            }
        });
        // Pre-fills the cardholder name from the stored "user_name", or leaves it empty.
        cardForm.getCardholderNameEditText().setText(PreferenceManager.getDefaultSharedPreferences(this).getString("user_name",""));

        // Puts the focus on the card number field.
        cardForm.getCardEditText().requestFocus();
    }

    private void showConfirmationDialog()
    {

        // A fresh view is inflated on each call, and the shared button, header and progress fields
        // are rebound to it, so sendPayment and the result callback always update the latest
        // dialog.
        View view = getLayoutInflater().inflate(R.layout.confirm_dialog,null);
        cancelBtn = (Button) view.findViewById(R.id.transDetailCancelBtn);
        submitBtn = (Button) view.findViewById(R.id.transDetailsSubmitBtn);
        transDetailHeader = (TextView) view.findViewById(R.id.confirmHeaderTxt);
        waitBar = (CircularProgressView) view.findViewById(R.id.waitTransaction);
        waitBar.setVisibility(View.GONE);
        waitSep = view.findViewById(R.id.transSep);

        // Cancel, which also serves as OK after a result, closes the dialog, opens HomeActivity
        // and finishes this screen.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transDetailsDialog.dismiss();
                Intent intent = new Intent(getBaseContext(),HomeActivity.class);
                MainPaymentFormActivity.this.startActivity(intent);
                MainPaymentFormActivity.this.finish();
            }
        });
        submitBtn.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendPayment();
            }
        }));
        // When required card fields are empty, a toast lists them and no dialog is shown.
        if(checkPaymentEntries()) {
            // transDetailsTxt is assigned only here, so sendPayment depends on this dialog having
            // been shown.
            transDetailsTxt = (TextView) view.findViewById(R.id.transDetailTxt);
            transDetailsTxt.setTypeface(robotoCond);
            transDetailsTxt.setText(Html.fromHtml(confirmStr));
            transDetailsDialog = new AlertDialog.Builder(this)
                    .setView(view)
                    .create();
            // The dialog can be closed only through its buttons.
            transDetailsDialog.setCanceledOnTouchOutside(false);
            transDetailsDialog.show();
        }
    }

    private void sendPayment()
    {
        // Switches the dialog to a waiting state, hiding both buttons until
        // OnMohidTransactionResult restores OK.
        transDetailHeader.setText("Please Wait");
        transDetailsTxt.setText("Processing transaction ...");
        waitBar.setVisibility(View.VISIBLE);
        cancelBtn.setVisibility(View.GONE);
        submitBtn.setVisibility(View.GONE);
        waitSep.setVisibility(View.GONE);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The transaction kind is read from the "donation_type" preference, which is not the
        // intent's "fragment_type".
        int donation_type = prefs.getInt("donation_type", 0);
        switch(donation_type)
        {
            case MyMV.FG_TYPE_DONATION:
                try {
                    sendDonation();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case MyMV.FG_TYPE_FR_DONATION:
                sendFRDonation();
                break;
            case MyMV.FG_TYPE_FR_TICKET:
                sendFRTicket();
                break;
            case MyMV.FG_TYPE_PR_FEE:
                sendPRRegistration();
                break;
            default:
                // An unknown type shows a toast instead of posting anything.
                Toast.makeText(this,"Invalid Transaction Type !!!",Toast.LENGTH_LONG).show();
                break;
        }
    }

    private void sendPRRegistration()
    {
        Map<String, String> params = populateBasicParams();
        Date today = new Date();
        String date = "";
        // The recurring start date uses MM/dd/yyyy for "us" and dd/MM/yyyy for "uk"; any other
        // country leaves it empty.
        if(UpdateHelper.localCountry.equals("us")) {
            date = new SimpleDateFormat("MM/dd/yyyy").format(today);
        }
        else if(UpdateHelper.localCountry.equals("uk")) {
            date = new SimpleDateFormat("dd/MM/yyyy").format(today);
        }
        // Starts as a one-off registration for a single student: not recurring, no partial
        // payment, and the full fee as both program_fee and total_program_fee.
        trans_type = MyMV.TRANSTYPE_SINGLE_PROG;
        params.put("program_id",progId);
        params.put("category_id",category_id);
        params.put("is_recurrent","N");
        params.put("recurring_start_date","");
        params.put("number_of_months","");
        params.put("is_partial_payment","N");
        params.put("program_fee",amountPR);
        params.put("partial_amount","0");
        params.put("remarks","");
        params.put("quantity","1");
        // The bracketed keys carry one entry each, for a single registrant.
        params.put("registrant[]",studentName);
        params.put("gender[]",studentGender);
        params.put("age[]",studentAge);
        params.put("registrant_email[]","");
        params.put("total_program_fee",amountPR);
        // Overwrites the "memo" preference value set by populateBasicParams with the program
        // title.
        params.put("memo",progTitle);
        // Multiple payments turn the registration recurrent, starting today, over numMonthsPR
        // months, charging monthlyFeePR as a partial amount.
        if(paymentType == MyMV.MULTIPLE_PAYMENT) {
            trans_type = MyMV.TRANSTYPE_REC_PROG;
            params.put("is_recurrent", "Y");
            params.put("recurring_start_date", date);
            params.put("number_of_months", String.valueOf(numMonthsPR));
            params.put("partial_amount",monthlyFeePR);
            params.put("is_partial_payment","Y");
        }
        mohidConnector.mohidPostData(params, trans_type, transaction_to, 1);
    }
    private void sendFRTicket()
    {
        Map<String, String> params = populateBasicParams();
        trans_type = MyMV.TRANSTYPE_FR_TICKET;
        params.put("amount",amount);
        params.put("event_id",fr_id);
        // Per-category quantities and fees come from preferences, each "" when absent.
        params.put("quantity_I",PreferenceManager.getDefaultSharedPreferences(this).getString("quantity_I",""));
        params.put("quantity_F",PreferenceManager.getDefaultSharedPreferences(this).getString("quantity_F",""));
        params.put("quantity_C",PreferenceManager.getDefaultSharedPreferences(this).getString("quantity_C",""));
        params.put("quantity_T",PreferenceManager.getDefaultSharedPreferences(this).getString("quantity_T",""));
        params.put("ticket_fee_I",PreferenceManager.getDefaultSharedPreferences(this).getString("ticket_fee_I",""));
        params.put("ticket_fee_F",PreferenceManager.getDefaultSharedPreferences(this).getString("ticket_fee_F",""));
        params.put("ticket_fee_C",PreferenceManager.getDefaultSharedPreferences(this).getString("ticket_fee_C",""));
        params.put("ticket_fee_T",PreferenceManager.getDefaultSharedPreferences(this).getString("ticket_fee_T",""));
        // The event title replaces the stored memo from populateBasicParams.
        params.put("memo",frTitle);

        mohidConnector.mohidPostData(params,trans_type,transaction_to,1);
    }

    private void sendFRDonation()
    {
        Map<String, String> params = populateBasicParams();
        // The event id is re-read from preferences, because only the ticket loader sets fr_id.
        fr_id = PreferenceManager.getDefaultSharedPreferences(this).getString("fr_event_id","");
        trans_type = MyMV.TRANSTYPE_SINGLE_DONATION;
        Date today = new Date();
        String date = "";
        if(UpdateHelper.localCountry.equals("us")) {
            date = new SimpleDateFormat("MM/dd/yyyy").format(today);
        }
        else if(UpdateHelper.localCountry.equals("uk")) {
            date = new SimpleDateFormat("dd/MM/yyyy").format(today);
        }
        params.put("amount",amount);
        // Uses the fundraiser category fields, which updateDonationInfo copies from the donation
        // extras.
        params.put("category_id",frDonation_category_id);
        params.put("category",frDonation_category);
        params.put("event_id",fr_id);
        params.put("is_recurrent","N");
        params.put("memo",frTitle);
        Log.d("MMHD",frDonation_category_id+":"+fr_id);
        // MULTIPLE_PAYMENT recurs for numMonths; LIFETIME_PAYMENT recurs with a fixed "1000"
        // months; anything else stays a single donation.
        if(paymentType == MyMV.MULTIPLE_PAYMENT) {
            trans_type = MyMV.TRANSTYPE_REC_DONATION;
            params.put("is_recurrent", "Y");
            params.put("recurring_start_date", date);
            params.put("number_of_months", String.valueOf(numMonths));
            params.put("amount",amount);
        }
        else if(paymentType == MyMV.LIFETIME_PAYMENT)
        {
            trans_type = MyMV.TRANSTYPE_REC_DONATION;
            params.put("is_recurrent", "Y");
            params.put("recurring_start_date", date);
            params.put("number_of_months","1000" );
            params.put("amount",amount);
        }
        mohidConnector.mohidPostData(params,trans_type,transaction_to,1);
    }

    private void sendDonation() throws UnsupportedEncodingException {
        // Same pattern as sendFRDonation but without an event id, and it keeps the memo from
        // preferences.
        Map<String, String> params = populateBasicParams();
        trans_type = MyMV.TRANSTYPE_SINGLE_DONATION;
        // The date is built even for single donations, but it is sent only as
        // recurring_start_date.
        Date today = new Date();

        String date = "";
        if(UpdateHelper.localCountry.equals("us")) {
            date = new SimpleDateFormat("MM/dd/yyyy").format(today);
        }
        else if(UpdateHelper.localCountry.equals("uk")) {
            date = new SimpleDateFormat("dd/MM/yyyy").format(today);
        }
        params.put("amount",amount);
        params.put("category_id",category_id);
        params.put("is_recurrent","N");
        if(paymentType == MyMV.MULTIPLE_PAYMENT) {
            trans_type = MyMV.TRANSTYPE_REC_DONATION;
            params.put("is_recurrent", "Y");
            params.put("recurring_start_date", date);
            params.put("number_of_months", String.valueOf(numMonths));
            params.put("amount",amount);
        }
        else if(paymentType == MyMV.LIFETIME_PAYMENT)
        {
            trans_type = MyMV.TRANSTYPE_REC_DONATION;
            params.put("is_recurrent", "Y");
            params.put("recurring_start_date", date);
            params.put("number_of_months","1000" );
            params.put("amount",amount);
        }
        mohidConnector.mohidPostData(params,trans_type,transaction_to,1);
    }

    private Map<String, String> populateBasicParams()
    {
        // Builds the fields shared by every kind: card data, split cardholder name, donor contact
        // details, the stored "key" as kiosk_key, and the stored memo with "Mobile App
        // Transaction" as its default.
        Map<String, String> params = new HashMap<>();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        final String memo = prefs.getString("memo","Mobile App Transaction");
        params.put("transaction_source", String.valueOf(5));
        String expYear = cardForm.getExpirationYear();
        String expMonth  = cardForm.getExpirationMonth();
        String ccno = cardForm.getCardNumber();
        String cType = "";
        // The card type is guessed from prefix and length, for example a 15-digit number starting
        // 34 or 37 gives "X"; a number matching no pattern leaves cc_type empty.
        if (ccno.matches("^3[47][0-9]{13}$")) {
            cType = "X";//American Express
        }
        else if (ccno.matches("^4[0-9]{12}(?:[0-9]{3})?$")) {
            cType = "V";//Visa
        }
        else if (ccno.matches("^5[1-5][0-9]{14}$")) {
            cType = "M";//Master Card
        }
        else if (ccno.matches("^6(?:011|5[0-9]{2})[0-9]{12}$")) {
            cType = "D";//Discover
        }
        else if(ccno.matches("^3(?:0[0-5]|[68][0-9])[0-9]{11}$")){
            cType = "DINERSCLUB";//Diners Club
        }

        // The name is split on single whitespace characters, and each part is stripped to letters
        // and digits, so "x-y" becomes "xy".
        String nameArr[] = cardForm.getCardholderName().split("\\s");
        String fName = "",lName="",mName="";
        // Three or more words give first, middle and last, and words beyond the third are dropped;
        // for "a b c d" the first is a, the middle b and the last c.
        if(nameArr.length>2)
        {
            fName = nameArr[0].replaceAll("[^a-zA-Z0-9]+","");
            mName = nameArr[1].replaceAll("[^a-zA-Z0-9]+","");
            lName =nameArr[2].replaceAll("[^a-zA-Z0-9]+","");
        }
        else if(nameArr.length==1)
        {
            // A single word is sent as the last name
            fName = "";lName=nameArr[0].replaceAll("[^a-zA-Z0-9]+","");mName="";
        }
        else
        {
            // Exactly two words give first and last, with no middle name.
            fName = nameArr[0].replaceAll("[^a-zA-Z0-9]+","");
            mName = "";
            lName =nameArr[1].replaceAll("[^a-zA-Z0-9]+","");
        }

        // The combined name is last, first, middle joined by spaces even when parts are empty; a
        // single word "x" gives "x  ".
        final String user_name = lName+" "+fName+" "+mName;
        String usr_key = prefs.getString("key","");

        params.put("name", user_name);
        params.put("first_name",fName);
        params.put("last_name",lName);
        params.put("middle_name",mName);
        params.put("cc_swipe_data","");
        params.put("email", donorEmail);
        params.put("phone", donorPhone);
        params.put("cc_type",cType);
        params.put("credit_card_no",ccno);
        params.put("expiry_month",expMonth);
        params.put("expiry_year",expYear);
        // The CVV is sent under the "pin" key.
        params.put("pin",cardForm.getCvv());
        params.put("kiosk_key",usr_key);
        params.put("transaction_type","D");
        params.put("payment_method","3");
        params.put("memo",memo);
        return  params;
    }

    private void updateAnswers(boolean success)
    {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        int donation_type = prefs.getInt("donation_type", 0);
        switch(donation_type)
        {
            case 0:
                break;
            case MyMV.FG_TYPE_DONATION:
                getString(R.string.key);
                break;
            case MyMV.FG_TYPE_FR_DONATION:
                getString(R.string.key);
                break;
            case MyMV.FG_TYPE_FR_TICKET:
                getString(R.string.key);
                break;
            case MyMV.FG_TYPE_PR_FEE:
                getString(R.string.key);
                break;
        }
    }

    private boolean checkPaymentEntries()
    {
        // With the form hidden, card fields are not required.
        if(cardForm.getVisibility() == View.GONE)//Dont check payments info if payment form is not shown
            return true;
        // noSkips becomes true once any field is empty; expiry is not checked here.
        boolean noSkips = false;
        String emptyEntries = "";

        if(cardForm.getCardholderNameEditText().getText().toString().equals(""))
        {
            emptyEntries += "Credit Card Holder Name\n";
            noSkips = true;
        }
        if(cardForm.getCardEditText().getText().toString().equals(""))
        {
            emptyEntries += "Card Number\n";
            noSkips = true;
        }
        if(cardForm.getCvvEditText().getText().toString().equals(""))
        {
            emptyEntries += "CVV Code (from back of card)\n";
            noSkips = true;
        }
        if(!noSkips)
            return  true;
        else
        {
            // For an empty name and CVV, the toast reads "Required fields missing:" followed by
            // those two labels, one per line.
            emptyEntries = "Required fields missing:\n"+emptyEntries;
            Toast toast = Toast.makeText(this, emptyEntries, Toast.LENGTH_LONG);
            toast.show();
            return false;
        }
    }


    /**
     * Groups card digits in fours by inserting a space before each fifth character, up to four
     * groups.
     */
    public static class FourDigitCardFormatWatcher implements TextWatcher {

        private static final char space = ' ';

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Do nothing
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Do nothing
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Remove spacing char
            if(s.length()>0 && (s.length() % 5) == 0) {
                final char c = s.charAt(s.length() - 1);
                if (space == c) {
                    s.delete(s.length() - 1, s.length());
                }
            }
            // Insert char where needed.
            if (s.length() > 0 && (s.length() % 5) == 0) {
                char c = s.charAt(s.length() - 1);
                // Only if its a digit where there should be a space we insert a space
                if (Character.isDigit(c) && TextUtils.split(s.toString(), String.valueOf(space)).length <= 3) {
                    s.insert(s.length() - 1, String.valueOf(space));
                }
            }
        }
    }

    private int getCType(String ccno)
    {
        // Diners Club and unknown cards keep the default type
        int cType = 4;
        // Indices match ccCardImageArray and cardTypesArray, so an Amex number gives 3, the amex
        // image and "X".
        if (ccno.matches("^3[47][0-9]{13}$")) {
            cType = 3;//American Express
        }
        else if (ccno.matches("^4[0-9]{12}(?:[0-9]{3})?$")) {
            cType = 0;//Visa
        }
        else if (ccno.matches("^5[1-5][0-9]{14}$")) {
            cType = 1;//Master Card
        }
        else if (ccno.matches("^6(?:011|5[0-9]{2})[0-9]{12}$")) {
            cType = 2;//Discover
        }
        return cType;
    }

    /**
     * This and every other IMohidPlus callback except OnMohidTransactionResult have empty bodies
     * here; the screen reacts only to transaction results.
     */
    @Override
    public void OnMohidUpdataData(MohidDataModel data, int trans_type) {

    }

    @Override
    public void OnMohidTransactionResult(String result) {
        Log.d("MMHD","TRANSACTION RESULT:"+result);
        // Restores the dialog from the waiting state, leaving only the cancel button, now labeled
        // OK, which returns to HomeActivity.
        submitBtn.setVisibility(View.GONE);
        waitBar.setVisibility(View.GONE);
        cancelBtn.setVisibility(View.VISIBLE);
        waitSep.setVisibility(View.VISIBLE);
        cancelBtn.setText("OK");

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // With "rememberInfo" off (it defaults to on), the stored name, email and phone are
        // cleared after any result, whether or not it succeeded.
        Boolean remInfo = prefs.getBoolean("rememberInfo",true);
        if(!remInfo)
        {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("user_name","").commit();
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("user_email","").commit();
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("user_phone","").commit();
        }
        // The result is matched by substring in this order, so text containing "SUCCESS" or
        // "UPDATE" counts as success even if it also contains "FAILED".
        if(result.contains("SUCCESS") || result.contains("UPDATE"))
        {
            Log.d("MMHD","TRANSACTIONS SUCCESSFUL");
            String success_msg="";
            // The message follows the intent's fragment_type; plain and fundraiser donations both
            // fall to the last branch and name the category.
            if(fragment_type==MyMV.FG_TYPE_FR_TICKET) {
                success_msg = donorName + "\nYour transaction for:\n"
                        + "\"" + frTitle + "\"" + "\nhas been successfully completed";
            }
            else if(fragment_type==MyMV.FG_TYPE_PR_FEE)
            {
                success_msg = donorName + "\nYour Registration for \n"
                        + "\"" + progTitle + "\"" + "\nhas been successfully completed";
            }
            else
            {
                success_msg = donorName + "\nYour transaction for \n"
                        + "\"" + category + "\"" + "\nhas been successfully completed";
            }


            // The receipt line is added only when a donor email is present.
            if(!donorEmail.equals(""))
            {
                success_msg+="\nReceipt has been sent to: "+donorEmail;
            }
            transDetailHeader.setText("Processing Completed");
            transDetailsTxt.setText(success_msg);

            updateAnswers(true);
        }
        else if(result.contains("FAILED"))
        {
            transDetailHeader.setText("Processing Failed");
            transDetailsTxt.setText("Please try again");
            String err_msg = "Transaction has Failed\n"+result;
            Log.d("MMHD","TRANSACTIONS FAILED:"+err_msg);
            updateAnswers(false);

        }
        else if(result.contains("Sorry all seats have been filled"))
        {
            Log.d("MMHD","SEATS FULL");
            transDetailHeader.setText("Registration Limit Reached");
            transDetailsTxt.setText("Sorry all spots have been filled");
            updateAnswers(false);
        }
        else
        {
            transDetailHeader.setText("Network Connection Error");
            transDetailsTxt.setText("Please try again");
            Log.d("MMHD","TRANSACTIONS FAILED:"+"No Connection to MOHID server could be established.");
        }
    }

    @Override
    public void OnMohidVersionCheckResponse(boolean version_updated, String new_version) {

    }

    @Override
    public void OnMohidAuthenticate(String key, CommunicationInfo commInfo, int statusCode) {

    }

    @Override
    public void OnMohidHeartbeatResult(String msg) {

    }

    @Override
    public void OnMohidAlarmTrigger(Intent intent) {

    }

    @Override
    public void OnGetAddressUkResult(JSONObject addressData) {

    }

    @Override
    public void OnMohidSubscriptionResult(String result) {

    }

    @Override
    public void OnMohidUpdatePrograms(String progList) {

    }

    @Override
    public void OnMohidUpdateYearlySalat(String sdata) {

    }

    @Override
    public void OnMohidRegIdStoreResult(String result) {

    }

    @Override
    public void OnMohidNetworkConnectionError(int statusCode, String msg, String urlRequest) {

    }

    @Override
    public void OnMohidUserSearchResult(String result) {

    }

    @Override
    public void OnMohidUpdateFundRaiser(String fundList) {

    }
}
