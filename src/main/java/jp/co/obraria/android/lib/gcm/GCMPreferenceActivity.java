/*
 * Shows the notification settings screen from the lib_gcm_prefs XML, whose send checkbox runGCM
 * reads before registering.
 */
package jp.co.obraria.android.lib.gcm;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Notification settings screen (res/xml/lib_gcm_prefs).
 */
public class GCMPreferenceActivity extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.lib_gcm_prefs);
	}
}
