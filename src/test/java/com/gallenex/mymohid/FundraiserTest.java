/*
 * Drives the fundraiser screen after a sync. The tests cover the ticket tab with its prices, the
 * share and map intents, a purchase through the user and coupon dialogs, and the Donate tab
 * through the payment form to the post the server records. The screen writes its mode to the
 * donation_type preference, 3 on the ticket tab and 2 on the Donate tab or when there are no
 * tickets, and the tests read it back. The third test edits the synced fr_details preference
 * before opening the screen, to see which ticket types get rows.
 */
package com.gallenex.mymohid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.gallenex.mymohid.FR.MainFRActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.android.controller.ActivityController;

/** The fundraiser, its tickets with a coupon, and its Donate tab. */
public class FundraiserTest extends AppTestBase {

    @Test
    public void ticketsWithACouponGoToThePaymentForm() {
        sync();
        ActivityController<MainFRActivity> controller = Robolectric.buildActivity(MainFRActivity.class).setup();
        MainFRActivity activity = controller.get();
        View screen = activity.getWindow().getDecorView();
        // The ticket rows are added after setup, so the test waits for the first title view.
        waitFor(() -> activity.findViewById(R.id.frTt1) != null);
        assertEquals("Annual Fundraising Dinner", text(screen, R.id.frloHeaderTxt));
        assertEquals("$20.0", text(screen, R.id.frloTktText));
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.frslidingtabs);
        // The screen opens on tab 1, which holds the tickets.
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals(3, prefs().getInt("donation_type", 0));
        assertEquals("Adult", text(screen, R.id.frTt1));
        assertEquals("$400.0", text(screen, R.id.frTp4));

        activity.findViewById(R.id.frShareBtn).performClick();
        // The share button starts a chooser, and the wrapped intent in EXTRA_INTENT carries the
        // text with the speaker line.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("SPEAKER: Sh. Abdullah Example"));
        activity.findViewById(R.id.frLocationButton).performClick();
        // The location button opens a geo URI whose query is the address URL-encoded, with spaces
        // as %20.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("geo:0,0?q=100%20Example%20Street"));

        // Two clicks on the first row and one on the third make two Adult tickets and one Child
        // ticket, as quantity_I and the final order show.
        activity.findViewById(R.id.tktQty1).performClick();
        activity.findViewById(R.id.tktQty1).performClick();
        activity.findViewById(R.id.tktQty3).performClick();
        activity.findViewById(R.id.frTktPrchsBtn).performClick();
        android.app.AlertDialog user = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) user.findViewById(R.id.unameEntry)).setText("Amina Khan");
        ((EditText) user.findViewById(R.id.uemailEntry)).setText("amina@mail.example");
        ((EditText) user.findViewById(R.id.uphoneEntry)).setText("512-555-0199");
        user.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The user dialog is a framework AlertDialog and the coupon dialog an AndroidX one, so
        // waiting on the type tells when the coupon dialog is on top.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

        // An expired code only shows a toast and leaves the dialog open for another try. DINNER20
        // then starts the payment form.
        submitCoupon("SPRING10");
        assertTrue(ShadowToast.showedToast("Coupon code has expired!"));
        submitCoupon("DINNER20");
        Intent payment = shadowOf(activity).getNextStartedActivity();
        assertEquals(3, payment.getIntExtra("fragment_type", 0));
        // The total of 96.0 is the sum of the order's parts: 80.0 for Adult plus 16.0 for Child.
        assertEquals(96.0f, payment.getFloatExtra("order_total", 0), 0.001);
        // Each of the four rows is written as title:amount and a bar, and rows with no tickets
        // bought appear as 0.0.
        assertEquals("Adult:80.0|Family:0.0|Child:16.0|Table:0.0|", payment.getStringExtra("final_order"));
        assertEquals("2", prefs().getString("quantity_I", ""));
        assertEquals("40.0", prefs().getString("ticket_fee_I", ""));
        // An accepted coupon closes its dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // After pause and resume the quantities are gone, so declining the coupon dialog gives the
        // quantity toast and starts nothing.
        controller.pause().resume();
        activity.findViewById(R.id.frTktPrchsBtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // With a condition that is already true, waitFor just idles the main looper once, which
        // runs what the click posted.
        waitFor(() -> true);
        assertEquals("Please select a quantity", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(HomeActivity.class.getName(), up(activity));
    }

    @Test
    public void theDonateTabDonatesToTheFundraiser() {
        sync();
        MainFRActivity activity = Robolectric.buildActivity(MainFRActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.frslidingtabs)).getTabAt(0).select();
        // Selecting tab 0 moves the pager to the Donate page, which sets donation_type to 2 and
        // stores the fundraiser's category.
        waitFor(() -> ((ViewPager) activity.findViewById(R.id.fr_viewpager)).getCurrentItem() == 0);
        assertEquals(2, prefs().getInt("donation_type", 0));
        assertEquals("Building Fund", prefs().getString("donation_cat", ""));
        // donate_btn1 picks the first preset amount, 50, as the payment_amount extra shows.
        activity.findViewById(R.id.donate_btn1).performClick();
        ((EditText) activity.findViewById(R.id.uname)).setText("Amina Khan");
        ((EditText) activity.findViewById(R.id.phoneText)).setText("512-555-0199");
        activity.findViewById(R.id.donate_button).performClick();
        Intent payment = shadowOf(activity).getNextStartedActivity();
        assertEquals("50", payment.getStringExtra("payment_amount"));
        assertEquals("Building Fund", payment.getStringExtra("payment_category"));

        MainPaymentFormActivity form = Robolectric.buildActivity(MainPaymentFormActivity.class, payment).setup().get();
        payByCard(form);
        // submit clicks confirm and waits until the header no longer says Please Wait.
        assertEquals("Processing Completed", submit()[0]);
        // The recorded post carries the fundraiser's category id 3 and event id 55.
        assertEquals("3", lastPost().get("category_id"));
        assertEquals("55", lastPost().get("event_id"));
    }

    @Test
    public void theRowsHoldThePricedTicketsAndAnEventWithoutTicketsDonates() throws Exception {
        sync();
        prefs().edit().putString("user_name", "Amina Khan").putString("user_email", "amina@mail.example").putString("user_phone", "512-555-0199").commit();
        JSONObject details = new JSONObject(prefs().getString("fr_details", ""));
        // A free Volunteer type goes before the synced tickets and a Sponsor type after them.
        JSONArray tickets = new JSONArray().put(new JSONObject().put("title", "Volunteer").put("type", "V").put("price", "0.00"));
        for (int i = 0; i < details.getJSONArray("ticket_details").length(); i++) tickets.put(details.getJSONArray("ticket_details").get(i));
        tickets.put(new JSONObject().put("title", "Sponsor").put("type", "S").put("price", "1000.00"));
        prefs().edit().putString("fr_details", details.put("ticket_details", tickets).toString()).commit();
        MainFRActivity activity = Robolectric.buildActivity(MainFRActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.frTt1) != null);
        // The first row still shows Adult, and the order below lists four rows without Sponsor, so
        // neither added type takes a row.
        assertEquals("Adult", text(activity.getWindow().getDecorView(), R.id.frTt1));
        activity.findViewById(R.id.tktQty2).performClick();
        activity.findViewById(R.id.frTktPrchsBtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> true);
        Intent payment = shadowOf(activity).getNextStartedActivity();
        // One Family ticket at 120 is the only non-zero part. ticket_fee_F keeps two decimals,
        // while final_order uses one.
        assertEquals("Adult:0.0|Family:120.0|Child:0.0|Table:0.0|", payment.getStringExtra("final_order"));
        assertEquals("120.00", prefs().getString("ticket_fee_F", ""));

        // With an empty ticket array, opening the screen switches it to donating, which shows as
        // donation_type 2.
        prefs().edit().putString("fr_details", details.put("ticket_details", new JSONArray()).toString()).commit();
        Robolectric.buildActivity(MainFRActivity.class).setup();
        assertEquals(2, prefs().getInt("donation_type", 0));
    }
}
