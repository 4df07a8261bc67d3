// Stand-in for the maker's debug logger: passes to android.util.Log while debuggable.
package jp.co.obraria.app.android.lib.commons.log;

import android.util.Log;

public class DLog {

	private static boolean sDebuggable;

	public static void setDebuggable(boolean debuggable) {
		sDebuggable = debuggable;
	}

	public static void d(String tag, String msg) {
		if (sDebuggable) Log.d(tag, msg);
	}

	public static void v(String tag, String msg) {
		if (sDebuggable) Log.v(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (sDebuggable) Log.e(tag, msg);
	}
}
