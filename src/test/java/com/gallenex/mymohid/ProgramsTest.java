/*
 * Checks the program list, card expansion, sharing, registration with coupons, and the alarm that
 * closes a program's registration. sync() provides the programs, which are read through
 * CardListView adapters, UpdateHelper's program list and the home screen. Registration runs from
 * PRAttendeeActivity through the payment form, and lastPost() checks the fee the form sends.
 */
package com.gallenex.mymohid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.gallenex.mymohid.PR.PRAttendeeActivity;
import com.gallenex.mymohid.PR.PRInfo;
import com.gallenex.mymohid.PR.ProgramActivity;
import com.gallenex.mymohid.Utils.AlarmReceiver;

import org.junit.Test;
import org.lucasr.twowayview.TwoWayView;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import it.gmariotti.cardslib.library.view.CardListView;

/** Programs, their registration, and the close of registration. */
public class ProgramsTest extends AppTestBase {

    @Test
    public void whenRegistrationClosesTheProgramLeavesTheLists() throws Exception {
        sync();
        // Building the home screen schedules one alarm per program. It is paused and stopped here
        // so that it can be restarted after the program list changes.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup().pause().stop();
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent expiry = null;
        // The expiry alarm is found by the PR_TITLE in its saved intent. If no alarm matches,
        // expiry stays null.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if ("Youth Summer Camp".equals(intent.getStringExtra("PR_TITLE"))) expiry = intent;
        }
        // The server clock moves to a later day before the receiver runs, so the refreshed list no
        // longer includes the camp and drops to three programs.
        server.setNow(new java.text.SimpleDateFormat("MM/dd/yyyy").parse("07/01/2030").getTime());
        new AlarmReceiver().onReceive(context, expiry);
        waitFor(() -> UpdateHelper.getInstance(context).getPrInfoList().size() == 3);
        for (PRInfo program : UpdateHelper.getInstance(context).getPrInfoList()) {
            assertFalse(program.prog_title.equals("Youth Summer Camp"));
        }
        // After the restart, the filter icon changes from 4 to 3. The event list shows four items,
        // down from the five in HomeTest.
        home.restart().start().resume();
        waitFor(() -> true);
        assertEquals(R.drawable.ic_action_filter_3,
                shadowOf(home.get().getTempPrButton().getCompoundDrawables()[2]).getCreatedFromResId());
        assertEquals(4, ((TwoWayView) home.get().findViewById(R.id.frItems)).getAdapter().getCount());
    }

    @Test
    public void programCardsExpandToTheirDetailsShareAndRegister() {
        sync();
        ProgramActivity activity = Robolectric.buildActivity(ProgramActivity.class).setup().get();
        CardListView list = (CardListView) activity.findViewById(R.id.myList);
        ListAdapter cards = list.getAdapter();
        assertEquals(4, cards.getCount());
        // The card at position 1 has no fee and reads "Free".
        assertEquals("Free", text(cards.getView(1, null, list), R.id.prFeeText));
        View card = cards.getView(0, null, list);
        assertEquals("Quran Tajweed Class", text(card, R.id.prgTitleText));
        assertEquals("Jan 09, 2027 to May 29, 2027", text(card, R.id.prgDateTxt));
        assertEquals(" 06:00 PM to 07:30 PM", text(card, R.id.prgTimeTxt));
        assertEquals("$50", text(card, R.id.prFeeText));

        // The clickable area is the grandparent of the title view.
        View inner = (View) card.findViewById(R.id.prgTitleText).getParent().getParent();
        inner.performClick();
        // The first click expands the card. The second removes the fee details view entirely, so
        // findViewById returns null rather than finding it hidden. The third brings it back with
        // the down-arrow resource.
        assertEquals(View.VISIBLE, card.findViewById(R.id.feeDetailsText).getVisibility());
        inner.performClick();
        assertEquals(null, card.findViewById(R.id.feeDetailsText));
        inner.performClick();
        assertEquals(R.drawable.arrow_red_down,
                shadowOf(((ImageView) card.findViewById(R.id.prgExpandBtn)).getDrawable()).getCreatedFromResId());
        assertEquals("Saturday, Sunday", text(card, R.id.daysOfferedTextView));
        // The fee details combine the one-time fee with the monthly fee and its month count.
        assertEquals("$50 (One Time)\nOR\n$10/month for 5 months", text(card, R.id.feeDetailsText));

        card.findViewById(R.id.shareProgDetails).performClick();
        // Sharing starts a chooser whose wrapped EXTRA_INTENT carries the program title and timing
        // text.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Quran Tajweed Class:Timing [06:00 PM to 07:30 PM]"));
        card.findViewById(R.id.prRegBtn).performClick();
        Intent register = shadowOf(activity).getNextStartedActivity();
        assertEquals(PRAttendeeActivity.class.getName(), register.getComponent().getClassName());
        // Registering passes the program id and num_months, both as strings.
        assertEquals("101", register.getStringExtra("prog_id"));
        assertEquals("5", register.getStringExtra("num_months"));
    }

    /**
     * Program 101 costs 50 one-time or 10 a month for 5 months, with recurring payment allowed.
     */
    private PRAttendeeActivity registration() {
        sync();
        Intent intent = new Intent(context, PRAttendeeActivity.class)
                .putExtra("prog_title", "Quran Tajweed Class").putExtra("prog_id", "101")
                .putExtra("start_time", "06:00 PM").putExtra("end_time", "07:30 PM")
                .putExtra("prog_fee_one_time", "50").putExtra("prog_fee_monthly", "10")
                .putExtra("num_months", "5").putExtra("rec_allowed", "Y");
        return Robolectric.buildActivity(PRAttendeeActivity.class, intent).setup().get();
    }

    @Test
    public void registrationTakesACouponAndANameThenGoesToPayment() {
        PRAttendeeActivity activity = registration();
        activity.findViewById(R.id.prgRegBtn).performClick();
        // All three missing items come back in one toast, one per line, in the order the form
        // checks them.
        assertEquals("Student Name is missing\nPhone Number or Email Address missing\nSelect One-Time or Recurring Payment", lastToast());

        activity.findViewById(R.id.applyCpnTxt).performClick();
        submitCoupon("");
        assertEquals("No Coupon Entered", lastToast());
        submitCoupon("LATE99");
        assertEquals("Invalid Coupon", lastToast());
        submitCoupon("EARLY10");
        // EARLY10 lowers 50 to 40 and 10 to 8, a fifth off each. The fee text then offers both
        // options.
        assertEquals("Coupon applied \n[Early bird: $40 or $8 a month]", lastToast());
        assertEquals("$40 Single Payment\nOR\n$8 Monthly Payments", text(activity.getWindow().getDecorView(), R.id.prog_fee));

        ((EditText) activity.findViewById(R.id.programStudentNameTxt)).setText("Yusuf Khan");
        ((EditText) activity.findViewById(R.id.programRegEmailTxt)).setText("amina@mail.example");
        // The recurring button picks the monthly plan. The register click then asks for the
        // payer's name in a dialog before going to payment.
        activity.findViewById(R.id.prog_rec_btn).performClick();
        activity.findViewById(R.id.prgRegBtn).performClick();
        android.app.AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) nameDialog.findViewById(R.id.nameEntry)).setText("Amina Khan");
        nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);

        Intent payment = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainPaymentFormActivity.class.getName(), payment.getComponent().getClassName());
        assertEquals(4, payment.getIntExtra("fragment_type", 0));
        // payment_type 2 is the recurring choice. payment_amount and rec_amnt carry the discounted
        // 40 and 8 as strings.
        assertEquals(2, payment.getIntExtra("payment_type", 0));
        assertEquals("40", payment.getStringExtra("payment_amount"));
        assertEquals("8", payment.getStringExtra("rec_amnt"));
        // Confirming the dialog stores the name and donation_type 4 in the preferences that the
        // payment form reads.
        assertEquals("Amina Khan", prefs().getString("user_name", ""));
        assertEquals(4, prefs().getInt("donation_type", 0));
        assertEquals(ProgramActivity.class.getName(), up(activity));
    }

    @Test
    public void aCouponOnAOneTimeProgramIsCharged() {
        sync();
        // With user_name already stored, the register click goes straight to payment without the
        // name dialog.
        prefs().edit().putString("user_name", "Amina Khan").commit();
        Intent intent = new Intent(context, PRAttendeeActivity.class)
                .putExtra("prog_title", "Youth Summer Camp").putExtra("prog_id", "104")
                .putExtra("start_time", "09:00 AM").putExtra("end_time", "03:00 PM")
                .putExtra("prog_fee_one_time", "75").putExtra("prog_fee_monthly", "0")
                .putExtra("num_months", "0").putExtra("rec_allowed", "N");
        PRAttendeeActivity activity = Robolectric.buildActivity(PRAttendeeActivity.class, intent).setup().get();
        activity.findViewById(R.id.applyCpnTxt).performClick();
        submitCoupon("CAMP15");
        // With rec_allowed "N" and no monthly fee, only the one-time fee shows. CAMP15 lowers it
        // from 75 to 60.
        assertEquals("Fee:\n$60", text(activity.getWindow().getDecorView(), R.id.prog_fee));
        ((EditText) activity.findViewById(R.id.programStudentNameTxt)).setText("Yusuf Khan");
        ((EditText) activity.findViewById(R.id.programRegEmailTxt)).setText("amina@mail.example");
        activity.findViewById(R.id.prgRegBtn).performClick();

        Intent payment = shadowOf(activity).getNextStartedActivity();
        // The activity's own payment intent is fed into a real form, so the posted program_fee
        // carries the discounted 60 all the way through.
        MainPaymentFormActivity form = Robolectric.buildActivity(MainPaymentFormActivity.class, payment).setup().get();
        payByCard(form);
        assertEquals("Processing Completed", submit()[0]);
        assertEquals("60", lastPost().get("program_fee"));
    }
}
