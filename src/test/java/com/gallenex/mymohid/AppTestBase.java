package com.gallenex.mymohid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;



import com.braintreepayments.cardform.view.CardForm;
import com.gallenex.mymohid.FCM.FCMEvent;
import com.gallenex.mymohid.mohiddataconnector.Utils.VolleySingleton;
import com.gallenex.mymohid.mohiddataconnector.datamodel.MohidDataModel;
import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;
import masjidserver.MasjidDataServer;

/**
 * Each test starts as a new process of the app would: no masjid data, no EventBus subscribers,
 * Firebase initialised by its provider, and the data server stand-in on the proxy's port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** Where the app's masjid lives on the data server (what the sign-in's SUBMIT stores). */
    protected static final String BASE_URL = "http://mohidsb.legacy.example/tx/austin/msa/masjid/plus/mymohid/";
    /**
     * Stored with BASE_URL by sync, as the sign-in's SUBMIT does.
     */
    protected static final String KEY = "MOHIDSBTXAUSTINMSA";

    protected static MasjidDataServer server;
    protected Context context;
    protected final List<String> events = new ArrayList<>();

    @Before
    public void startApp() throws Exception {
        // The server is static and started once per JVM; its port and data directory come from the
        // stub.port and stub.data system properties.
        if (server == null) {
            server = MasjidDataServer.start(Integer.getInteger("stub.port"), Paths.get(System.getProperty("stub.data")));
        }
        // The server outlives each test, so its setNow value is set back at every start.
        server.setNow(-1);
        context = RuntimeEnvironment.getApplication();
        // These singletons live in static fields and would carry lists, queues and subscribers
        // into the next test; once nulled, getInstance builds fresh ones.
        MohidDataModel.instance = null;
        setStatic(UpdateHelper.class, "instance", null);
        setStatic(VolleySingleton.class, "instance", null);
        // Dropping the default bus also drops the previous test object's registration, which would
        // otherwise keep collecting events into an old list.
        setStatic(EventBus.class, "defaultInstance", null);
        // Static currency and country are reset; the "$" here is what the "$100" and "$20.0"
        // asserts expect.
        UpdateHelper.currInuse = "$";
        UpdateHelper.localCountry = "us";
        // The init provider normally runs once at process start; clearing the Firebase instances
        // first lets it initialise the default app again.
        FirebaseApp.clearInstancesForTest();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, context.getPackageName() + ".firebaseinitprovider");
        // Registered after the bus is reset, so only this test's onEvent receives events.
        EventBus.getDefault().register(this);
    }

    /**
     * This EventBus finds subscriber methods by the public name onEvent; each FCMEvent's data,
     * such as UPDATE_SUCCESS, is what waitFor checks.
     */
    public void onEvent(FCMEvent event) {
        events.add(event.getData());
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // getDeclaredField sees only fields declared on that class, not inherited ones; a null
        // target works because the field is static.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** Stores the masjid's address, as the sign-in does, and syncs its data. */
    protected void sync() {
        // commit writes synchronously, so updateData reads the new address; apply could leave it
        // unwritten.
        prefs().edit().putString("baseUrl", BASE_URL).putString("key", KEY).commit();
        UpdateHelper.getInstance(context).updateData();
        waitFor(() -> events.contains("UPDATE_SUCCESS"));
    }

    /** Runs the main looper until the condition holds, while the network threads answer. */
    protected static void waitFor(BooleanSupplier condition) {
        // 15 s real time.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            // Each round advances the main looper 10 ms and sleeps 10 ms of real time, so network
            // threads can answer and their deliveries to the main thread run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs work posted while the condition became true, so callers see its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Chooses an item of a spinner as a user would. */
    protected static void select(Spinner spinner, String item) {
        // A spinner has a selected view only once its adapter is filled and laid out.
        waitFor(() -> spinner.getSelectedView() != null);
        for (int i = 0; i < spinner.getCount(); i++) {
            // No break: with several equal items the last is chosen; with none, the next wait
            // times out.
            if (spinner.getItemAtPosition(i).toString().equals(item)) spinner.setSelection(i);
        }
        waitFor(() -> spinner.getSelectedItem().toString().equals(item));
    }

    /** The text of a TextView under root. */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Enters a code in the coupon dialog on top and submits it. */
    protected static void submitCoupon(String code) {
        // The latest dialog must be the androidx AlertDialog, or the cast throws.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.couponEntry)).setText(code);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    protected static void payByCard(MainPaymentFormActivity activity) {
        CardForm card = (CardForm) activity.findViewById(R.id.card_form);
        card.getCardholderNameEditText().setText("Amina Khan");
        card.getCardEditText().setText("4111111111111111");
        card.getExpirationDateEditText().setText("1230");
        card.getCvvEditText().setText("123");
    }

    /** Confirms the transaction and returns the dialog's header and text once the server answered. */
    protected static String[] submit() {
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TextView header = (TextView) dialog.findViewById(R.id.confirmHeaderTxt);
        dialog.findViewById(R.id.transDetailsSubmitBtn).performClick();
        // The header reads "Please Wait" at once on submit; the wait ends on any other header,
        // success or failure.
        assertEquals("Please Wait", header.getText().toString());
        waitFor(() -> !header.getText().toString().equals("Please Wait"));
        return new String[]{header.getText().toString(), ((TextView) dialog.findViewById(R.id.transDetailTxt)).getText().toString()};
    }

    protected static Map<String, String> lastPost() {
        List<Map<String, String>> posts = server.posts();
        // Throws when the server has received no posts.
        return posts.get(posts.size() - 1);
    }

    /** Taps the action bar's Up arrow and returns the screen it goes up to. */
    protected static String up(AppCompatActivity activity) {
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        // The parent comes from the activity's declared parent, not from a started intent.
        return activity.getSupportParentActivityIntent().getComponent().getClassName();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
