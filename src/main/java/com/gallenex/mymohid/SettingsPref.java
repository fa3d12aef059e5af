package com.gallenex.mymohid;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Shows the preference screen given as the "menu_type" extra (R.xml.prefs or R.xml.prefs_salat),
 * stored in the default shared preferences that the app reads.
 */
public class SettingsPref extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a menu_type extra, the general R.xml.prefs screen is shown.
        addPreferencesFromResource(getIntent().getIntExtra("menu_type", R.xml.prefs));
    }
}
