// Stand-in for the maker's analytics wrapper (service not available): logs each call with tag "TrackerWrapper".
package jp.co.obraria.app.android.lib.commons.tracker;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

public class TrackerWrapper {

	private static void log(Object... parts) {
		Log.i("TrackerWrapper", TextUtils.join(" ", parts));
	}

	public static void init(Context context) {
		log("init", context.getPackageName());
	}

	public static void setCampaign(Uri uri) {
		log("setCampaign", uri);
	}

	public static void setCampaign(String campaign) {
		log("setCampaign", campaign);
	}

	public static void setReferrer(String referrer) {
		log("setReferrer", referrer);
	}

	public static void sendEvent(String category, String action, String label, long value) {
		log("sendEvent", category, action, label, value);
	}

	public static void sendTransaction(String orderId, long revenue, String affiliation, long tax, long shipping,
			String sku, String name, long quantity, String category) {
		log("sendTransaction", orderId, revenue, affiliation, tax, shipping, sku, name, quantity, category);
	}

	public static void sendTransaction(String orderId, long revenue, String affiliation, long tax, long shipping,
			String sku, String name, long quantity, String category, String currency) {
		log("sendTransaction", orderId, revenue, affiliation, tax, shipping, sku, name, quantity, category, currency);
	}

	public static void sendView(String screen) {
		log("sendView", screen);
	}

	public static void autoActivityStart(Activity activity) {
		log("autoActivityStart", activity.getClass().getName());
	}

	public static void autoActivityStop(Activity activity) {
		log("autoActivityStop", activity.getClass().getName());
	}
}
