/*
 * Stand-in for Google's GCM client library (com.google.android.gcm.GCMRegistrar): the push
 * service can't be reached here, so a registration request is only logged and no
 * registration id ever arrives.
 */
package com.google.android.gcm;

import android.content.Context;
import android.util.Log;

public final class GCMRegistrar {

	private static final String PREFS = "com.google.android.gcm";

	private GCMRegistrar() {
	}

	public static void register(Context context, String... senderIds) {
		Log.i("GCMRegistrar", "register " + java.util.Arrays.toString(senderIds));
	}

	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("regId", "");
	}
}
