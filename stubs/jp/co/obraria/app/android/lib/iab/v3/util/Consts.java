// Stand-in for the billing library's settings: only the debug switch the app sets.
package jp.co.obraria.app.android.lib.iab.v3.util;

public class Consts {
	static boolean sDebug;

	public static void setDebugMode(boolean debug) {
		sDebug = debug;
	}
}
