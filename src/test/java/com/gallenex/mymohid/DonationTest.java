/*
 * Drives the donation screens after a sync: the category grid, the checks on amount and donor, and
 * the extras passed to the payment form. donate clicks the donate button and returns the next
 * started intent, which is null when a check stops it, so each call uses up one intent. The
 * assertions show how payment_type is coded: 1 is one-time, 2 is recurring for a number of months,
 * and 3 means the switch is checked.
 */
package com.gallenex.mymohid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Switch;
import android.widget.TextView;

import com.gallenex.mymohid.Donation.DonationCategoriesActivity;
import com.gallenex.mymohid.Donation.MainDonationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import static org.junit.Assert.assertFalse;
import org.robolectric.android.controller.ActivityController;

/** A donation, from its category to the payment form. */
public class DonationTest extends AppTestBase {

    @Test
    public void categoriesComeFromTheServer() {
        sync();
        DonationCategoriesActivity activity = Robolectric.buildActivity(DonationCategoriesActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.dGridView);
        // The synced data gives three categories. Position 1 is Zakat, whose id 2 goes out as the
        // category_id extra.
        assertEquals(3, grid.getAdapter().getCount());
        Button zakat = (Button) grid.getAdapter().getView(1, null, grid);
        assertEquals("Zakat", zakat.getText().toString());
        zakat.performClick();
        Intent donation = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainDonationActivity.class.getName(), donation.getComponent().getClassName());
        assertEquals("2", donation.getStringExtra("category_id"));
    }

    private Intent donate(MainDonationActivity activity) {
        activity.findViewById(R.id.donate_button).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void anAmountAndTheDonorGoToThePaymentForm() {
        sync();
        Intent intent = new Intent(context, MainDonationActivity.class).putExtra("donation_category", "Zakat").putExtra("category_id", "2");
        MainDonationActivity activity = Robolectric.buildActivity(MainDonationActivity.class, intent).setup().get();
        assertEquals("Zakat", ((TextView) activity.findViewById(R.id.donationCategoryTitle)).getText().toString());
        // The second preset button reads $100, and its sign comes from the currency the base class
        // sets.
        assertEquals("$100", ((Button) activity.findViewById(R.id.donate_btn2)).getText().toString());

        donate(activity);
        // With no amount, only the amount toast shows. Once the amount is set, the missing name
        // and the missing contact lines are joined by a newline.
        assertEquals("Select or Enter a Donation Amount", lastToast());
        activity.findViewById(R.id.donate_btn2).performClick();
        assertEquals("100", ((EditText) activity.findViewById(R.id.othrTxt)).getText().toString());
        donate(activity);
        assertEquals("Name missing\nPhone Number or Email Address missing", lastToast());

        ((EditText) activity.findViewById(R.id.uname)).setText("Amina Khan");
        ((EditText) activity.findViewById(R.id.emailText)).setText("amina@mail.example");
        Intent payment = donate(activity);
        assertEquals(MainPaymentFormActivity.class.getName(), payment.getComponent().getClassName());
        // fragment_type 1 marks a donation for the payment form, and payment_type 1 is one-time.
        assertEquals(1, payment.getIntExtra("fragment_type", 0));
        assertEquals(1, payment.getIntExtra("payment_type", 0));
        assertEquals("100", payment.getStringExtra("payment_amount"));
        assertEquals("Zakat", payment.getStringExtra("payment_category"));
        assertEquals("2", payment.getStringExtra("payment_category_id"));
        // A donate that passes the checks also stores the donor's name under user_name.
        assertEquals("Amina Khan", prefs().getString("user_name", ""));

        activity.findViewById(R.id.rec_btn).performClick();
        // Each click on the picker raises the month count, so three clicks send payment_months 3.
        for (int i = 0; i < 3; i++) activity.findViewById(R.id.number_picker).performClick();
        payment = donate(activity);
        assertEquals(2, payment.getIntExtra("payment_type", 0));
        assertEquals(3, payment.getIntExtra("payment_months", 0));

        ((Switch) activity.findViewById(R.id.switch1)).setChecked(true);
        // Checking the switch hides the month picker and turns payment_type into 3.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.number_picker).getVisibility());
        assertEquals(3, donate(activity).getIntExtra("payment_type", 0));
        // Up from the donation screen goes to HomeActivity.
        assertEquals(HomeActivity.class.getName(), up(activity));
    }

    @Test
    public void oneTimeAfterLifetimeAndAReturnToTheScreenBothSendOneTime() {
        sync();
        prefs().edit().putString("user_name", "Amina Khan").putString("user_email", "amina@mail.example").commit();
        Intent intent = new Intent(context, MainDonationActivity.class).putExtra("donation_category", "Zakat").putExtra("category_id", "2");
        ActivityController<MainDonationActivity> controller = Robolectric.buildActivity(MainDonationActivity.class, intent).setup();
        MainDonationActivity activity = controller.get();
        activity.findViewById(R.id.donate_btn2).performClick();
        activity.findViewById(R.id.rec_btn).performClick();
        ((Switch) activity.findViewById(R.id.switch1)).setChecked(true);
        // Choosing one-time after the switch deselects the recurring button and sends type 1
        // again.
        activity.findViewById(R.id.one_time_btn).performClick();
        assertFalse(activity.findViewById(R.id.rec_btn).isSelected());
        assertEquals(1, donate(activity).getIntExtra("payment_type", 0));

        activity.findViewById(R.id.rec_btn).performClick();
        ((Switch) activity.findViewById(R.id.switch1)).setChecked(true);
        assertEquals(3, donate(activity).getIntExtra("payment_type", 0));
        // Pause and resume reset the recurring button and the switch, so the next donation is
        // one-time.
        controller.pause().resume();
        assertFalse(activity.findViewById(R.id.rec_btn).isSelected());
        assertFalse(((Switch) activity.findViewById(R.id.switch1)).isChecked());
        assertEquals(1, donate(activity).getIntExtra("payment_type", 0));
    }
}
