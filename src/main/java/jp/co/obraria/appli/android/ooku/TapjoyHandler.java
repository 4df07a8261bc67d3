/*
 * Handles the Tapjoy message from a MessageSender: it reads an optional "type", checks whether the
 * user has accepted the current agreement version stored in private SharedPreferences, and either
 * starts Tapjoy right away or shows the agreement dialog first. runTapjoy sets up the Tapjoy
 * connection once per process and then opens the offer wall or a full-screen video, depending on
 * the type.
 */
package jp.co.obraria.appli.android.ooku;

import android.app.Activity;
import android.content.Context;

import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyFullScreenAdNotifier;
import com.tapjoy.TapjoyLog;

import java.util.Map;

import jp.co.obraria.android.lib.social.Consts;
import jp.co.obraria.android.lib.social.MessageHandler;
import jp.co.obraria.android.lib.social.MessageSender;
import jp.co.obraria.app.android.lib.commons.log.DLog;
import jp.co.obraria.app.android.lib.commons.tracker.TrackerWrapper;
import jp.co.obraria.app.android.lib.cybirdid.ObrariaCommonUserId;

public class TapjoyHandler implements MessageHandler {

	/**
	 * Registering in the constructor is what makes the sender route messages to handleMessage.
	 */
	public TapjoyHandler(MessageSender ms) {
		ms.registerHandler(this);
	}

	@Override
	public void handleMessage(final Context c, final int messageId,
			Map<String, String> itemMap) {

		switch (messageId) {
		case MessageSender.TAPJOY: {

			// A missing "type" becomes "", which matches neither branch in runTapjoy, so only the
			// connection setup runs.
			String type = "";
			if (itemMap.containsKey("type")) {
				type = itemMap.get("type");
			}

			if (Consts.isDebugable())
				TapjoyLog.enableLogging(true);

			final String TAPJOY_PREFS_FILE_NAME = "prefs_file_tapjoy";
			final String TAPJOY_PREFS_KEY = "tapjoy_agreement_ver";
			final String TAPJOY_AGREEMENT_DIALOG_LAYOUT = "tapjoy_agreement";
			final String TAPJOY_EULA_URL = "file:///android_asset/tapjoy.html";
			final int currentVersion = 20130816;
			// The default is 0 when nothing is saved yet, so the first run always shows the
			// agreement.
			int installedVersion = c.getSharedPreferences(
					TAPJOY_PREFS_FILE_NAME, Context.MODE_PRIVATE).getInt(
					TAPJOY_PREFS_KEY, 0);

			// For example, a saved value equal to currentVersion starts Tapjoy directly, while any
			// lower value shows the dialog. Raising currentVersion makes every user accept again.
			if (currentVersion <= installedVersion) {
				// The Context passed in must be an Activity, or this cast throws
				// ClassCastException.
				Activity activity = (Activity) c;
				runTapjoy(activity, type);
			} else {
				String title = c.getResources().getString(
						R.string.TAPJOY_AGREEMENT_TITLE);
				TapjoyAgreementDialog tad = new TapjoyAgreementDialog(c,
						currentVersion, TAPJOY_EULA_URL, TAPJOY_PREFS_KEY,
						TAPJOY_PREFS_FILE_NAME, TAPJOY_AGREEMENT_DIALOG_LAYOUT,
						type, title);
				TrackerWrapper.sendEvent("Tapjoy", "agreement", "show", 1L);
				tad.showAgreement();
			}
		}
			break;
		default:
			// DO nothing.
			break;
		}

	}

	/**
	 * Static, so it can be called outside a handler instance.
	 */
	public static void runTapjoy(Activity activity, String type) {

		// If it is not recognized, perform the init first
		if(TapjoyConnect.getTapjoyConnectInstance()==null) {
			String appID = activity.getResources().getString(
					R.string.TAPJOY_APPID);
			String sid = activity.getResources().getString(
					R.string.TAPJOY_APP_SECRET_KEY);
	
			TapjoyConnect.requestTapjoyConnect(activity.getApplicationContext(), appID,
					sid);
			DLog.d("msm", "TapjoyConnect.getTapjoyConnectInstance() = " + TapjoyConnect.getTapjoyConnectInstance().toString());
			TapjoyConnect.getTapjoyConnectInstance().setUserID(
					ObrariaCommonUserId.get(activity));
		}

		// "app" opens the offer wall and "video" requests a full-screen ad. Other values do
		// nothing after setup.
		if (type.equals("app")) {

			String id = activity.getResources().getString(
					R.string.TAPJOY_OFFER_CURRENCY_ID);
			TapjoyConnect.getTapjoyConnectInstance().showOffersWithCurrencyID(
					id, false);
			TrackerWrapper.sendEvent("Tapjoy", "ポイント貯める", "show offer wall", 1L);

		} else if (type.equals("video")) {

			String id = activity.getResources().getString(
					R.string.TAPJOY_VIDEO_CURRENCY_ID);
			// The activity must implement TapjoyFullScreenAdNotifier, or the cast throws; the
			// activity receives the ad callbacks.
			TapjoyConnect.getTapjoyConnectInstance().getFullScreenAdWithCurrencyID(
					id, (TapjoyFullScreenAdNotifier) activity);
			TrackerWrapper.sendEvent("Tapjoy", "ポイント貯める", "show direct-play video", 1L);

		}

	}
}
