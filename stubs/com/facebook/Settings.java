// Stand-in for the Facebook SDK's install tracking: logs the install it would publish (tag "Facebook").
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class Settings {
	public static void publishInstallAsync(Context context, String applicationId) {
		Log.i("Facebook", "publishInstall " + applicationId);
	}
}
