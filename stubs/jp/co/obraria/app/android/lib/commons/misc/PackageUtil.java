// Replacement for the maker's package helpers.
package jp.co.obraria.app.android.lib.commons.misc;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import jp.co.obraria.app.android.lib.commons.tracker.TrackerWrapper;

public class PackageUtil {

	public static boolean isInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// Hands the "referrer" query parameter of the intent's data to the tracker.
	public static void trackIfFromCYReferer(Intent intent) {
		Uri uri = intent.getData();
		String referrer = uri == null ? null : uri.getQueryParameter("referrer");
		if (referrer != null) TrackerWrapper.setReferrer(referrer);
	}
}
