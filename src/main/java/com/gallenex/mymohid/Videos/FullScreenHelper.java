package com.gallenex.mymohid.Videos;

import android.app.Activity;
import android.view.View;

/**
 * Hides and restores the system bars and a caller-chosen set of views together, so a player can
 * fill the screen.
 */
public class FullScreenHelper {

    private Activity context;
    private View[] views;

    /**
     * @param context  Context of the Activity
     * @param ignoreViewsVisibility Views whose visibility has to be kept in control while entering full screen (Makes them invisible)
     */
    public FullScreenHelper(Activity context, View... ignoreViewsVisibility){
        this.context = context;
        this.views = ignoreViewsVisibility;
    }

    /*
    Controls visibility of system UI
    *Enters Full Screen
     */
    public void enterFullScreen(){
        View decorView = context.getWindow().getDecorView();
        hideSystemUi(decorView);

        // Views passed to the constructor are set to GONE, not INVISIBLE, so they give up their
        // layout space; an empty varargs list only hides the bars.
        for(View view : views){
            view.setVisibility(View.GONE);
            view.invalidate();
        }
    }

    /*
    Controls visibility of system UI
    *Exits Full Screen
     */
    public void exitFullScreen(){
        View decorView = context.getWindow().getDecorView();
        // Replacing the flags with LAYOUT_STABLE alone clears every hide and immersive flag set on
        // entry, bringing both bars back.
        showSystemUi(decorView);
        // Every stored view is forced VISIBLE, even one that was hidden before entering full
        // screen.
        for(View view : views){
            view.setVisibility(View.VISIBLE);
            view.invalidate();
        }
    }

    // This snippet hides the system bars.
    private void hideSystemUi(View decorView) {

        decorView.setSystemUiVisibility(
                // Set the content to appear under the system bars so that the
                // content doesn't resize when the system bars hide and show.
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        // Hide the nav bar and status bar
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        // Bars shown by a swipe hide again on their own
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    // This snippet shows the system bars.
    private void showSystemUi(View decorView) {

        decorView.setSystemUiVisibility(
                // Keep a stable layout while the bars are visible
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        );
    }
}
