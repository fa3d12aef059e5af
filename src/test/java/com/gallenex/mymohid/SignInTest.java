/*
 * Covers how the app starts: choosing a masjid on first run, syncing a stored masjid, and being
 * launched after boot. The sign-in flow is driven through its dialog spinners. The tests wait for
 * the stored base URL and then for an UPDATE_SUCCESS or UPDATE_FAILURE event in the shared events
 * list. The screen's status text, the toasts and the next started activity show the outcome. A
 * base URL on the loopback address makes the sync fail.
 */
package com.gallenex.mymohid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.gallenex.mymohid.Utils.BootReciever;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import com.gallenex.mymohid.Utils.HttpGETHelper;

/** The first start's masjid choice, the sync, and the start on boot. */
public class SignInTest extends AppTestBase {

    @Test
    public void firstStartChoosesTheMasjidThenSyncsToHome() {
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // The masjid dialog appears asynchronously, and its positive button stays disabled until a
        // masjid is chosen.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());

        select((Spinner) dialog.findViewById(R.id.countrySpinner), "mohidsb");
        select((Spinner) dialog.findViewById(R.id.stateSpinner), "TX");
        Spinner masjids = (Spinner) dialog.findViewById(R.id.masjidSpinner);
        // Choosing the country and state fills the masjid spinner with three entries.
        assertEquals(3, masjids.getCount());
        select(masjids, "Islamic Center of Example");
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The base URL is stored once the choice completes, so the checks below can read the key
        // and short name too.
        waitFor(() -> !prefs().getString("baseUrl", "").isEmpty());

        assertEquals(BASE_URL, prefs().getString("baseUrl", ""));
        assertEquals(KEY, prefs().getString("key", ""));
        assertEquals("MSA", prefs().getString("m_short_name", ""));
        assertEquals("Islamic Center of Example", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        // Only after the sync succeeds does sign-in start HomeActivity and finish itself.
        waitFor(() -> events.contains("UPDATE_SUCCESS"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEmptySubscriptionListSaysNoMasjidFound() {
        // The activity is built but not set up, so processSubscribeList runs without onCreate. A
        // list holding only "*" counts as no masjid.
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).get();
        activity.processSubscribeList(new ArrayList<>(Arrays.asList("*")));
        assertEquals("No Subscribed Masjid Found!", lastToast());
    }

    @Test
    public void aStoredMasjidSyncsAndAFailureAsksForAResync() {
        // A stored base URL skips the dialog and syncs straight away. This loopback URL makes the
        // sync fail and show the re-sync prompt.
        prefs().edit().putString("baseUrl", "http://127.0.0.1:9/masjid/plus/mymohid/").putString("key", KEY).commit();
        ActivityController<SignInActivity> controller = Robolectric.buildActivity(SignInActivity.class).setup();
        waitFor(() -> events.contains("UPDATE_FAILURE"));
        assertEquals("Sync Failure ... Please re-sync",
                ((TextView) controller.get().findViewById(R.id.detail)).getText().toString());
    }

    @Test
    public void bootStartsTheSignInInTheBackground() {
        // A receiver context has no task of its own, so the started intent must carry
        // FLAG_ACTIVITY_NEW_TASK. The on_boot extra is expected to be set as well.
        new BootReciever().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent started = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("on_boot", false));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void aSyncEndingInTheBackgroundShowsAndAFailedListSaysSo() {
        prefs().edit().putString("baseUrl", "http://127.0.0.1:9/masjid/plus/mymohid/").putString("key", KEY).commit();
        Intent boot = new Intent(context, SignInActivity.class).putExtra("on_boot", true);
        // Only create() runs, so the activity never resumes. The failure text must still be set
        // while the activity stays in the background.
        ActivityController<SignInActivity> controller = Robolectric.buildActivity(SignInActivity.class, boot).create();
        waitFor(() -> events.contains("UPDATE_FAILURE"));
        assertEquals("Sync Failure ... Please re-sync",
                ((TextView) controller.get().findViewById(R.id.detail)).getText().toString());

        // Fetching a list path the server does not have must end in the data-sync exception toast.
        new HttpGETHelper(controller.get(), 7).execute("http://demo.sandbox.example/demo/demorgn/meq/masjid/plus/mymohid/no_such_list/j");
        waitFor(() -> "DATA SYNC EXCEPTION!".equals(lastToast()));
    }
}
