// Replacement for the maker's first-run check, kept in SharedPreferences.
package jp.co.obraria.app.android.lib.commons.misc;

import android.content.Context;
import android.content.SharedPreferences;

public class RunCheck {

	// true on the first call of the install, false afterwards
	public static synchronized boolean isFirstRun(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("RunCheck", Context.MODE_PRIVATE);
		if (prefs.getBoolean("ran", false)) return false;
		prefs.edit().putBoolean("ran", true).commit();
		return true;
	}
}
