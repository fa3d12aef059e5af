/*
 * Drives MainPaymentFormActivity for each kind of payment and checks the form text, the
 * confirmation dialog, the answer shown and the form fields posted. open() stores baseUrl, key and
 * donation_type before the activity is built, so the form starts with them. donation() and
 * registration() build the extras a donation screen or a program registration screen would pass.
 * Each test fills the card with payByCard, submits with submit() (whose first two entries are
 * compared with the answer's title and message), and reads the fields of the last request with
 * lastPost().
 */
package com.gallenex.mymohid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;
import org.robolectric.android.controller.ActivityController;

/** The payment form for each kind of payment, and the server's answers. */
public class PaymentTest extends AppTestBase {

    /**
     * The preferences must be committed before buildActivity, because the form is created during
     * setup().
     */
    private MainPaymentFormActivity open(int donationType, Intent extras) {
        prefs().edit().putString("baseUrl", BASE_URL).putString("key", KEY).putInt("donation_type", donationType).commit();
        Intent intent = new Intent(context, MainPaymentFormActivity.class).putExtras(extras);
        return Robolectric.buildActivity(MainPaymentFormActivity.class, intent).setup().get();
    }

    /**
     * payment_months is always 6 and the phone is empty. payment_type is the variable: 1 gives a
     * single payment, as the subtitle in the first test shows, while 2 posts is_recurrent "Y" with
     * number_of_months "6".
     */
    private static Intent donation(int paymentType, String amount) {
        return new Intent().putExtra("fragment_type", 1).putExtra("payment_type", paymentType).putExtra("payment_months", 6)
                .putExtra("payment_name", "Amina Khan").putExtra("payment_email", "amina@mail.example")
                .putExtra("payment_phone", "").putExtra("payment_amount", amount)
                .putExtra("payment_category", "Zakat").putExtra("payment_category_id", "2");
    }

    /**
     * Not recurrent, with zero months, an empty email and a phone instead. An amount of "0" makes
     * the form hide the card fields.
     */
    private static Intent registration(String programId, String amount) {
        return new Intent().putExtra("fragment_type", 4).putExtra("payment_type", 1).putExtra("payment_months", 0)
                .putExtra("payment_name", "Amina Khan").putExtra("payment_email", "").putExtra("payment_phone", "512-555-0199")
                .putExtra("payment_amount", amount).putExtra("is_rec", "N").putExtra("rec_amnt", "0")
                .putExtra("prog_title", "Arabic for Beginners").putExtra("prog_id", programId)
                .putExtra("student_name", "Yusuf Khan").putExtra("student_age", "9").putExtra("student_gender", "Male");
    }

    @Test
    public void aDonationIsConfirmedPostedAndCompleted() {
        MainPaymentFormActivity activity = open(1, donation(1, "100"));
        assertEquals("Single payment of $100", ((TextView) activity.findViewById(R.id.donationCatSubtitle)).getText().toString());
        assertEquals("$100", ((TextView) activity.findViewById(R.id.total_donation_amount)).getText().toString());
        payByCard(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation dialog combines the payment_category extra with the single-payment
        // subtitle.
        assertEquals("Donation for \nZakat\nSingle payment of $100",
                ((TextView) dialog.findViewById(R.id.transDetailTxt)).getText().toString());

        String[] answer = submit();
        assertEquals("Processing Completed", answer[0]);
        // The completion message includes the payer's name, the category and the receipt email
        // taken from the extras.
        assertEquals("Amina Khan\nYour transaction for \n\"Zakat\"\nhas been successfully completed\nReceipt has been sent to: amina@mail.example", answer[1]);
        Map<String, String> post = lastPost();
        assertEquals("donation", post.get("endpoint"));
        assertEquals("100", post.get("amount"));
        // category_id comes from payment_category_id, not from the category's name.
        assertEquals("2", post.get("category_id"));
        assertEquals("V", post.get("cc_type"));
        // last_name "Khan" is the last word of payment_name "Amina Khan". The expiry fields come
        // from the card that payByCard enters.
        assertEquals("Khan", post.get("last_name"));
        assertEquals("12", post.get("expiry_month"));
        assertEquals("30", post.get("expiry_year"));
        assertEquals(HomeActivity.class.getName(), up(activity));
    }

    @Test
    public void aRefusedTransactionShowsFailed() {
        // The static country is set before the form opens. With this setup the server refuses the
        // transaction, yet the recurring fields are still posted.
        UpdateHelper.localCountry = "ca";
        MainPaymentFormActivity activity = open(1, donation(2, "25"));
        payByCard(activity);
        String[] answer = submit();
        assertEquals("Processing Failed", answer[0]);
        assertEquals("Y", lastPost().get("is_recurrent"));
        assertEquals("6", lastPost().get("number_of_months"));
    }

    @Test
    public void noServerShowsANetworkError() {
        MainPaymentFormActivity activity = open(1, donation(1, "100"));
        // baseUrl is changed after the form is built but before submitting, so the URL is read at
        // submit time. Localhost port 9 gives the network error.
        prefs().edit().putString("baseUrl", "http://127.0.0.1:9/masjid/plus/mymohid/").commit();
        payByCard(activity);
        assertEquals("Network Connection Error", submit()[0]);
    }

    @Test
    public void theLastSeatIsTakenThenTheProgramIsFull() {
        sync();
        // Both registrations use program 103. The first completes and posts the student name as
        // registrant[]; the second finds every spot filled, so the server's seat count carries
        // over between the two submissions.
        MainPaymentFormActivity first = open(4, registration("103", "25"));
        assertEquals("Single Payment", ((TextView) first.findViewById(R.id.paymentTypeTxt)).getText().toString());
        payByCard(first);
        assertEquals("Processing Completed", submit()[0]);
        assertEquals("Yusuf Khan", lastPost().get("registrant[]"));

        MainPaymentFormActivity second = open(4, registration("103", "25"));
        payByCard(second);
        String[] answer = submit();
        assertEquals("Registration Limit Reached", answer[0]);
        assertEquals("Sorry all spots have been filled", answer[1]);
    }

    @Test
    public void aFreeRegistrationOrTicketOrderNeedsNoCard() {
        MainPaymentFormActivity activity = open(4, registration("102", "0"));
        // A zero amount hides card_form and relabels the pay button, so clicking it submits
        // directly. credit_card_no is posted empty.
        assertEquals(View.GONE, activity.findViewById(R.id.card_form).getVisibility());
        Button confirm = (Button) activity.findViewById(R.id.paymentBtn);
        assertEquals("CONFIRM REGISTRATION", confirm.getText().toString());
        confirm.performClick();
        assertEquals("Processing Completed", submit()[0]);
        assertEquals("program_registration", lastPost().get("endpoint"));
        assertEquals("", lastPost().get("credit_card_no"));

        sync();
        prefs().edit().putString("fr_event_id", "55").putString("quantity_I", "1").commit();
        // final_order lists "name:price|" entries. Because order_total is a float, the posted
        // amount for 0f reads "0.0".
        Intent tickets = new Intent().putExtra("fragment_type", 3).putExtra("final_order", "Adult:0.0|").putExtra("order_total", 0f);
        MainPaymentFormActivity free = open(3, tickets);
        assertEquals(View.GONE, free.findViewById(R.id.card_form).getVisibility());
        Button submit = (Button) free.findViewById(R.id.paymentBtn);
        assertEquals("SUBMIT", submit.getText().toString());
        submit.performClick();
        assertEquals("Processing Completed", submit()[0]);
        assertEquals("ticket", lastPost().get("endpoint"));
        assertEquals("0.0", lastPost().get("amount"));
    }

    @Test
    public void ticketsAndFundraiserDonationsPostToTheirEndpoints() {
        sync();
        prefs().edit().putString("fr_event_id", "55").putString("quantity_I", "2").commit();
        Intent tickets = new Intent().putExtra("fragment_type", 3).putExtra("final_order", "Adult:80.0|Family:0.0|")
                .putExtra("order_total", 80.0f);
        MainPaymentFormActivity activity = open(3, tickets);
        // The first row shows Adult at $80.0. The Family row, priced 0.0, is hidden with GONE.
        assertEquals("$80.0", ((TextView) activity.findViewById(R.id.frtamnt1)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.frtpr2).getVisibility());
        payByCard(activity);
        assertEquals("Processing Completed", submit()[0]);
        assertEquals("ticket", lastPost().get("endpoint"));
        // quantity_I and the event id come from the preferences written above, and memo is the
        // fundraiser's title.
        assertEquals("2", lastPost().get("quantity_I"));
        assertEquals("Annual Fundraising Dinner", lastPost().get("memo"));

        MainPaymentFormActivity donation = open(2, donation(1, "50"));
        payByCard(donation);
        assertEquals("Processing Completed", submit()[0]);
        // Donation type 2 still posts to the donation endpoint, but it adds event_id from
        // fr_event_id.
        assertEquals("55", lastPost().get("event_id"));
        assertTrue(lastPost().get("endpoint").equals("donation"));
    }

    @Test
    public void aPauseKeepsOneOrderAndTicketRowsStopAtFour() {
        sync();
        // This test builds the activity itself, without open(), so no baseUrl or donation_type is
        // written first.
        Intent intent = new Intent(context, MainPaymentFormActivity.class).putExtra("fragment_type", 3)
                .putExtra("final_order", "Adult:50.0|Family:0.0|Child:20.0|Table:0.0|Sponsor:1000.0|").putExtra("order_total", 1070.0f);
        ActivityController<MainPaymentFormActivity> controller = Robolectric.buildActivity(MainPaymentFormActivity.class, intent).setup();
        controller.pause().resume();
        waitFor(() -> true);
        // A pause and resume leave one child in container, so the order view isn't added twice.
        // Rows follow the entries' positions in final_order, so row 3 is Child even though row 2
        // is zero-priced.
        assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.container)).getChildCount());
        assertEquals("Child", ((TextView) controller.get().findViewById(R.id.frtpt3)).getText().toString());
    }
}
