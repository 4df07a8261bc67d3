// Stand-in for the maker's cross-promotion launcher (an ad service): keeps the user agent, logs showLauncher.
package jp.co.obraria.app.android.lib.applauncher;

import android.app.Activity;
import android.util.Log;
import android.webkit.WebSettings;

public class AppLauncher {

	private final AppLauncherConsts.LAUNCHER_TYPE mType;

	public AppLauncher(Activity activity, AppLauncherConsts.LAUNCHER_TYPE type, String option) {
		mType = type;
	}

	public static void setUserAgent(Activity activity) {
		AppLauncherConsts.sUserAgent = WebSettings.getDefaultUserAgent(activity);
	}

	public static void prepareSchemeData(Activity activity, AppLauncherConsts.LAUNCHER_TYPE type, String option) {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void showLauncher() {
		Log.i("AppLauncher", "showLauncher " + mType + ": the launcher would open");
	}
}
