// Stand-in for the Tapjoy SDK connection (offer wall, full-screen video ads): no ad network here, each call
// only logs (tag "Tapjoy"), and a full-screen ad is reported as available at once.
package com.tapjoy;

import android.content.Context;
import android.util.Log;

public class TapjoyConnect {
	private static TapjoyConnect sInstance;

	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		Log.i("Tapjoy", "requestTapjoyConnect " + appId);
		sInstance = new TapjoyConnect();
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return sInstance;
	}

	public void setUserID(String userId) {
		Log.i("Tapjoy", "setUserID " + userId);
	}

	public void showOffersWithCurrencyID(String currencyId, boolean enableCurrencySelector) {
		Log.i("Tapjoy", "showOffersWithCurrencyID " + currencyId + " " + enableCurrencySelector);
	}

	public void getFullScreenAdWithCurrencyID(String currencyId, TapjoyFullScreenAdNotifier notifier) {
		Log.i("Tapjoy", "getFullScreenAdWithCurrencyID " + currencyId);
		notifier.getFullScreenAdResponse();
	}

	public void showFullScreenAd() {
		Log.i("Tapjoy", "showFullScreenAd");
	}
}
