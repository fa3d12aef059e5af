/*
 * Drives the app's push handling the way Firebase would, by resolving the registered messaging
 * service and calling its onMessageReceived and onNewToken directly. Each test runs sync() first
 * where it needs stored masjid data. It then checks the results through the shared events list,
 * the stored preferences, the shadow notification manager and the fake server's posts. Pushes that
 * carry only a message string are expected to trigger data refreshes. Pushes that also carry a
 * title and body are expected to post a notification whose tap target depends on what task is
 * running.
 */
package com.gallenex.mymohid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.gallenex.mymohid.FCM.FCMMsgListenerService;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Push messages and a new push token. */
public class PushTest extends AppTestBase {

    /** The one service that the package manager gives Firebase's messages and new tokens to. */
    private FirebaseMessagingService messagingService() throws Exception {
        // Resolves the service the same way the platform would, by asking the package manager
        // which service in this package handles the Firebase messaging action. The test therefore
        // follows the manifest rather than a hard-coded class.
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName()), 0);
        // Exactly one handler must be declared; a second one makes the test fail here instead of
        // silently picking whichever comes first.
        assertEquals(1, services.size());
        // setupService creates the service through its lifecycle, so onCreate has run before any
        // message or token reaches it.
        return Robolectric.setupService(Class.forName(services.get(0).serviceInfo.name).asSubclass(FirebaseMessagingService.class));
    }

    /**
     * Every push carries its command in the message data key, for example "UPDATE_FR" or
     * "ANNOUNCEMENT=..."; a null title sends a data-only message.
     */
    private void push(String message, String title, String body) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        // With a title, the bundle also gets the Firebase notification keys, so the RemoteMessage
        // arrives with a title and body next to its data.
        if (title != null) {
            bundle.putString("gcm.n.e", "1");
            bundle.putString("gcm.n.title", title);
            bundle.putString("gcm.n.body", body);
        }
        messagingService().onMessageReceived(new RemoteMessage(bundle));
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Counts each UPDATE_SUCCESS event published so far. Each refresh push is expected to add
     * exactly one, which is why the targets below climb 2, 3, 4.
     */
    private int successes() {
        return Collections.frequency(events, "UPDATE_SUCCESS");
    }

    @Test
    public void updateMessagesRefreshTheirData() throws Exception {
        sync();
        push("UPDATE", null, null);
        waitFor(() -> successes() == 2);

        // Blanks both stored lists first, so the contains checks that follow can only pass if the
        // push fetched them again rather than reading what sync() left.
        prefs().edit().putString("fr_details", "").putString("categories", "").commit();
        push("UPDATE_FR", null, null);
        waitFor(() -> successes() == 3);
        assertTrue(prefs().getString("fr_details", "").contains("Annual Fundraising Dinner"));
        push("UPDATE_DONATION", null, null);
        waitFor(() -> successes() == 4);
        assertTrue(prefs().getString("categories", "").contains("Zakat"));

        // Emptying the list in memory makes the size of 4 prove that UPDATE_PR refilled it.
        UpdateHelper.getInstance(context).getPrInfoList().clear();
        push("UPDATE_PR", null, null);
        waitFor(() -> UpdateHelper.getInstance(context).getPrInfoList().size() == 4);
        // None of these refresh pushes may post a notification.
        assertEquals(0, notifications().size());
    }

    @Test
    public void anIqamahChangeResyncsTheOpenHomeScreen() throws Exception {
        sync();
        Robolectric.buildActivity(HomeActivity.class).setup();
        push("Iqamah Time Change", null, null);
        waitFor(() -> successes() == 2);
    }

    @Test
    public void announcementsProgramsAndEventsAreNotified() throws Exception {
        sync();
        // The notification is read without waiting, so it must be posted within the
        // onMessageReceived call. With no task running yet, its tap opens SignInActivity.
        push("ANNOUNCEMENT=Eid prayer at 8 AM", "Masjid announcement", "Eid prayer at 8 AM");
        Notification announcement = notifications().get(0);
        assertEquals("Eid prayer at 8 AM", announcement.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Masjid announcement", announcement.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(SignInActivity.class.getName(),
                shadowOf(announcement.contentIntent).getSavedIntent().getComponent().getClassName());

        // Fakes a running task whose base activity is HomeActivity. The next notification is then
        // expected to open HomeActivity directly instead of going through sign-in.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(context, HomeActivity.class);
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        push("New Program: Quran Tajweed Class", "New program", "Quran Tajweed Class opens");
        waitFor(() -> successes() == 2);
        Notification program = notifications().get(0);
        assertEquals("Quran Tajweed Class opens", program.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(HomeActivity.class.getName(), shadowOf(program.contentIntent).getSavedIntent().getComponent().getClassName());

        push("New Event: Family night", "New event", "Family night on Saturday");
        assertEquals("Family night on Saturday", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));

        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // With announcement notifications turned off, nothing is shown, but the text after "=" is
        // still published as an "ANNOUNCEMENT:" event.
        prefs().edit().putBoolean("announcementNotification", false).commit();
        push("ANNOUNCEMENT=Parking closed", "Masjid announcement", "Parking closed");
        assertEquals(0, notifications().size());
        assertTrue(events.contains("ANNOUNCEMENT:Parking closed"));
    }

    @Test
    public void aPushReachesTheListenerThroughBothReceivers() {
        // Sends the legacy receive broadcast scoped to this package. The test expects it to end in
        // two service starts: first FCMMsgListenerService by name, then a Firebase messaging-event
        // intent.
        context.sendOrderedBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(context.getPackageName())
                .addCategory(context.getPackageName()).putExtra("message", "UPDATE_PR"), null);
        waitFor(() -> true);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FCMMsgListenerService.class.getName(), service.getComponent().getClassName());
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent firebase = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.google.firebase.MESSAGING_EVENT", firebase.getAction());
        // The second intent names only an action, so it is resolved through the package manager to
        // check that it still reaches the same listener.
        assertEquals(FCMMsgListenerService.class.getName(), context.getPackageManager().resolveService(firebase, 0).serviceInfo.name);
    }

    @Test
    public void aNewTokenIsPostedWithTheKeyAndStored() throws Exception {
        // The base URL and key must be stored before the token arrives, because the registration
        // post carries the key.
        prefs().edit().putString("baseUrl", BASE_URL).putString("key", KEY).commit();
        // Counting earlier posts lets the test read the first new post at index before and ignore
        // anything sent earlier.
        int before = server.posts().size();
        messagingService().onNewToken("token-123");
        // The token and its sent flag are checked right away, but the post itself arrives later,
        // hence the wait below.
        assertEquals("token-123", prefs().getString("GCM_TOKEN", ""));
        assertTrue(prefs().getBoolean("GCM_TOKEN_SENT", false));
        waitFor(() -> server.posts().size() > before);
        Map<String, String> post = server.posts().get(before);
        assertEquals("register_device", post.get("endpoint"));
        assertEquals("token-123", post.get("reg_id"));
        assertEquals(KEY, post.get("mmh_api_key"));
        assertEquals("fcm", post.get("driver"));
    }
}
