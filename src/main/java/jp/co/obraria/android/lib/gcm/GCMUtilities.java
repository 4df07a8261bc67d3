package jp.co.obraria.android.lib.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.google.android.gcm.GCMRegistrar;

/**
 * Push notification helpers: registration, push parameters and the settings screen.
 */
public class GCMUtilities {

	/** Extra of a push notification's intent: the page parameters to open. */
	public static final String EXTRA_PARAMETERS = "parameters";

	private static String sUserAgent;

	public static void runGCM(Activity activity) {
		boolean willSend = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(
				activity.getString(R.string.LIB_GCM_PREF_KEY_WILLSENDNOTIFICATION), true);
		if (willSend && "".equals(getRegistrationId(activity))) {
			GCMRegistrar.register(activity, activity.getString(R.string.LIB_GCM_SENDERID));
		}
	}

	public static String getRegistrationId(Context context) {
		return GCMRegistrar.getRegistrationId(context);
	}

	/** The page parameters a push intent carries, once; "" when it carries none. */
	public static String parseParametersString(Intent intent) {
		String parameters = intent.getStringExtra(EXTRA_PARAMETERS);
		intent.removeExtra(EXTRA_PARAMETERS);
		return parameters == null ? "" : parameters;
	}

	public static void setUserAgent(String userAgent) {
		sUserAgent = userAgent;
	}

	public static void launchPerfActivity(Activity activity) {
		activity.startActivity(new Intent(activity, GCMPreferenceActivity.class));
	}
}
