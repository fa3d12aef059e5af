/*
 * Runs the app's first start end to end under Robolectric. It launches the sign-in screen, answers
 * its masjid dialog, waits for the sync event, and then builds the home screen from the intent the
 * sign-in started. Texts of the home screen go to standard output, and the drawn decor view is
 * saved as a PNG under target. Each step waits through waitFor, which pumps the main looper while
 * network threads answer, so the steps must run in this order.
 */
package com.gallenex.mymohid;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.gallenex.mymohid.CustomCards.AnnouncementCard;
import com.gallenex.mymohid.PR.PRInfo;

import org.junit.Test;
import org.lucasr.twowayview.TwoWayView;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): the launcher SignInActivity against the data server stand-in, the first
 * start's masjid choice, the sync, then HomeActivity, whose texts are printed and whose screen is
 * written to target/home-screen.png. Not part of the tests (its name is not a test's).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // The dialog can appear only after posted work runs, so the test polls for it rather than
        // reading it right after setup.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Country, state and masjid are chosen one after another, and select waits for each
        // spinner to show a selected view before it searches the items.
        select((Spinner) dialog.findViewById(R.id.countrySpinner), "mohidsb");
        select((Spinner) dialog.findViewById(R.id.stateSpinner), "TX");
        select((Spinner) dialog.findViewById(R.id.masjidSpinner), "Islamic Center of Example");
        System.out.println("Chose the masjid: Islamic Center of Example");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button starts the sync, and UPDATE_SUCCESS reaches the list through
        // EventBus and the base class's onEvent.
        waitFor(() -> events.contains("UPDATE_SUCCESS"));
        System.out.println("Synced from " + prefs().getString("baseUrl", ""));

        // HomeActivity is built from the intent SignInActivity started after the sync, so it gets
        // the extras the sign-in passed.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(signIn).getNextStartedActivity()).setup().get();
        View screen = home.getWindow().getDecorView();
        // The home views may be added after setup returns, so the test waits until fajrLabel can
        // be found.
        waitFor(() -> screen.findViewById(R.id.fajrLabel) != null);
        System.out.println("== " + home.getSupportActionBar().getTitle() + " ==");
        System.out.println(text(screen, R.id.s_zc_text) + " - " + text(screen, R.id.ishaMethodTxt) + ", " + text(screen, R.id.asrMethodText));
        // Each row holds the label, adhan and iqamah view ids of one daily salat, and each row is
        // printed as three padded columns.
        int[][] rows = {{R.id.fajrLabel, R.id.fajrTimeText, R.id.fajrIqamahText}, {R.id.zuhrLabel, R.id.zuhrTimeText, R.id.zuhrIqamahText},
                {R.id.asrLabel, R.id.asrTimeText, R.id.asrIqamahText}, {R.id.maghribLabel, R.id.maghribTimeText, R.id.maghribIqamahText},
                {R.id.ishaLabel, R.id.ishaTimeText, R.id.ishaIqamahText}};
        for (int[] row : rows) {
            System.out.printf("%-8s adhan %-9s iqamah %s%n", text(screen, row[0]), text(screen, row[1]), text(screen, row[2]));
        }
        System.out.println("Sunrise " + text(screen, R.id.sunriseBig) + ", sunset " + text(screen, R.id.sunsetBig));
        // The fundraiser title is read from the JSON string that the home screen keeps, under
        // fundraiser_details.
        System.out.println("Fundraiser: " + new org.json.JSONObject(home.getTempFRInfo()).getJSONObject("fundraiser_details").getString("fr_title"));
        // Programs are listed from UpdateHelper's list, which the sync filled.
        for (PRInfo program : UpdateHelper.getInstance(context).getPrInfoList()) System.out.println("Program: " + program.prog_title);
        TwoWayView announcements = (TwoWayView) screen.findViewById(R.id.ann_list);
        for (int i = 0; i < announcements.getAdapter().getCount(); i++) {
            AnnouncementCard card = (AnnouncementCard) announcements.getAdapter().getItem(i);
            System.out.println("Announcement " + card.date + ": " + card.announcement);
        }

        // The bitmap takes the decor view's laid-out size, and the configured screen is 400 by 800
        // dp at xhdpi, so it is at most 800 by 1600 pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("user.dir"), "target/home-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }
}
