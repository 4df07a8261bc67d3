// Stand-in for the maker's cross-promotion launcher constants; holds the WebView user agent.
package jp.co.obraria.app.android.lib.applauncher;

public class AppLauncherConsts {

	public enum LAUNCHER_TYPE { list }

	static String sUserAgent;

	public static String getUserAgent() {
		return sUserAgent;
	}
}
