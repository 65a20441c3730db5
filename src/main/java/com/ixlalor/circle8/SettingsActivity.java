/*
 * Shows the preference screen from R.xml.preferences and saves each choice to the shared
 * preferences file "home_prefs" rather than the default one.
 */
package com.ixlalor.circle8;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class SettingsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Home and the lock screen read these from "home_prefs"
		getPreferenceManager().setSharedPreferencesName("home_prefs");
		addPreferencesFromResource(R.xml.preferences);
	}
}
