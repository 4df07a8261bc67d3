// Stand-in for the Tapjoy SDK's log switch: only logs the call (tag "Tapjoy").
package com.tapjoy;

import android.util.Log;

public class TapjoyLog {
	public static void enableLogging(boolean enable) {
		Log.i("Tapjoy", "enableLogging " + enable);
	}
}
