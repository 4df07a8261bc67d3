/*
 * Reports billing results, app logs and purchase cancellations to HTTP endpoints through the
 * asynchronous client. Each request carries the same identity: a user agent built from the
 * launcher user agent, a suffix and the version name, plus an X-CY-IDENTIFY header with the
 * encoded user id and timestamp. Billing reports are deduplicated by order id through boolean
 * flags in one SharedPreferences file. A flag is set only when the server answers OK or NOTICE.
 * The list overload walks the stored purchases and reports each order not yet flagged.
 */
package jp.co.obraria.appli.android.social.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.widget.Toast;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import jp.co.obraria.android.lib.social.Consts;
import jp.co.obraria.app.android.lib.applauncher.AppLauncherConsts;
import jp.co.obraria.app.android.lib.commons.http.AsyncHttpClient;
import jp.co.obraria.app.android.lib.commons.http.AsyncHttpResponseHandler;
import jp.co.obraria.app.android.lib.commons.http.RequestParams;
import jp.co.obraria.app.android.lib.commons.log.ApplicationLogManager;
import jp.co.obraria.app.android.lib.commons.log.DLog;
import jp.co.obraria.app.android.lib.commons.security.popgate.Codec;
import jp.co.obraria.app.android.lib.commons.tracker.TrackerWrapper;
import jp.co.obraria.app.android.lib.cybirdid.ObrariaCommonUserId;
import jp.co.obraria.app.android.lib.iabilling.v3.util.Purchase;
import jp.co.obraria.app.android.lib.iabilling.v3.util.PurchaseManager;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
	private static String PREF_FILE_SENDLOG = Consts.SP_FILE_NAME;
	/**
	 * Opened lazily by whichever sendBillingLog overload runs first, then reused. It holds the
	 * per-order handled flags together with the step index and start timestamp.
	 */
	private static SharedPreferences mPref;

	public static String getVersionName(Context context) {
		// Returned unchanged when the package lookup throws, after the message is logged.
		String versionName = "1.0";
		try {
			versionName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_ACTIVITIES).versionName;

		} catch (Exception e) {
			ApplicationLogManager.addLog(context, Consts.TAG_IAB, "Utils#getVersionName() Exception: " + e.getMessage());
		}
		return versionName;
	}

	public static String formatCyIdentify(String cyId) {
		// String format: CYID__yyyyMMddHHmmss

		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		// The id gets "__" plus the current local time as 14 digits, from year down to seconds,
		// before encoding, so the header changes every second.
		String ts = format.format(new Timestamp((new Date()).getTime()));
		cyId = cyId + "__" + ts;
		return Codec.encode(cyId);

	}

	/**
	 * The class lock covers only the preparation; the POST finishes later in the client's
	 * callback, after the lock is released.
	 */
	public static synchronized void sendBillingLog(final Context context,
			final String bid, final String orderId, String step) {
		DLog.d(Consts.TAG_IAB, "#sendBillingLog()");
		DLog.d(Consts.TAG_IAB, "bid = " + bid);
		DLog.d(Consts.TAG_IAB, "orderId = " + orderId);
		DLog.d(Consts.TAG_IAB, "step = " + step);

		String baseParams = "bid=%s&receipt=%s&result=%s";
		// A null orderId becomes an empty receipt, and result is always "0"; bid "p1" with order
		// "o1" gives "bid=p1&receipt=o1&result=0".
		String q = String.format(baseParams, bid, orderId != null ? orderId
				: "", "0");

		DLog.d(Consts.TAG_IAB, "#sendBillingLog() q= " + q);

		if (mPref == null) {
			mPref = context.getSharedPreferences(PREF_FILE_SENDLOG,
					Context.MODE_PRIVATE);
		}

		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
		// if already handled then return
		if (mPref.getBoolean(orderId, false)) {
			DLog.d(Consts.TAG_IAB, "#sendBillingLog() handled orderId = "
					+ orderId + "no need to send to server");
			TrackerWrapper.sendEvent(Consts.GA_DEBUG_CATEGORY, formatter
					.format(new Date()), "[ALREADY HANDLED]" + "bid: " + bid
					+ ", orderId: " + orderId + ", step: " + step, 1L);
			return;
		}

		RequestParams params = new RequestParams();
		DLog.d(Consts.TAG_IAB, "#sendBillingLog() s1: " + step);
		// With the marker step, the real step is read from preferences, falling back to
		// "get_step_index_error". For INAPP_STEP4 it becomes the seconds elapsed since the stored
		// start, so the start must be stored in seconds: stored 1000 and now 1090 gives "90".
		if (step.equals(Consts.INAPP_SET_STEP_BY_SHPRE)) {
			step = mPref
					.getString(Consts.INAPP_STEP_INDEX, "get_step_index_error");
			DLog.d(Consts.TAG_IAB, "#sendBillingLog() s2: " + step);
			if (step.equals(Consts.INAPP_STEP4)) {
				long ts = mPref.getLong(Consts.INAPP_START_TIMESTAMP, 0);
				if (ts == 0) {
					step = "get_start_ts_error";
					DLog.d(Consts.TAG_IAB, "#sendBillingLog()　s3: " + step);
				} else {
					long tsNow = System.currentTimeMillis() / 1000;
					step = String.valueOf(tsNow - ts);
					DLog.d(Consts.TAG_IAB, "#sendBillingLog()　s4: " + step);
				}
			}
		}
		DLog.d(Consts.TAG_IAB, "#sendBillingLog() s5: " + step);
		params.put("s", Codec.encode(step));
		params.put("q", Codec.encode(q));

		// Both keys are cleared before sending, whatever the outcome, so a later marker-step call
		// reads the fallbacks unless they are stored again.
		mPref.edit().remove(Consts.INAPP_STEP_INDEX).commit();
		mPref.edit().remove(Consts.INAPP_START_TIMESTAMP).commit();

		String cyId = ObrariaCommonUserId.get(context);
		String cyIdEncodeStr = Utils.formatCyIdentify(cyId);

		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.setUserAgent(AppLauncherConsts.getUserAgent()
				+ Consts.UA_SUFFIX + Utils.getVersionName(context));
		httpClient.addHeader("X-CY-IDENTIFY", cyIdEncodeStr);

		DLog.d(Consts.TAG_IAB, "Consts.BILLING_API: " + Consts.BILLING_API);

		DLog.d(Consts.TAG, "q: " + Codec.encode(q));
		DLog.d(Consts.TAG, "baseParams: " + q);

		// The event records the resolved step, not the one passed in.
		TrackerWrapper.sendEvent(Consts.GA_DEBUG_CATEGORY, formatter
				.format(new Date()), "[SEND TO SERVER]" + "bid: " + bid
				+ ", orderId: " + orderId + ", step: " + step, 1L);
		// Only onSuccess is overridden, so the handled flag can be written only from a successful
		// response.
		httpClient.post(Consts.BILLING_API, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int status, String content) {
						DLog.d("BILLING_RESULT", "" + content);
						DLog
								.d(
										Consts.TAG_IAB,
										"#sendBillingLog() httpClient.onSuccess() status = "
												+ status + ", content = "
												+ content);
						SimpleDateFormat formatter = new SimpleDateFormat(
								"yyyyMMdd HH:mm:ss");
						TrackerWrapper.sendEvent(Consts.GA_DEBUG_CATEGORY,
								formatter.format(new Date()),
								"[SERVER RESPONSE] " + "orderId: " + orderId
										+ " response: " + content, 1L);
						try {
							JSONObject jo = new JSONObject(content);
							String resultCode = jo.getString("status");

							// The context must be this package's MainActivity; otherwise the cast
							// throws, the generic catch logs it, and even an OK order stays
							// unflagged.
							MainActivity mainActivity = (MainActivity) context;

							// "OK" or "NOTICE" in any letter case marks the order handled; any
							// other status, or a body that is not JSON or lacks "status", leaves
							// it to be reported again.
							if (resultCode.equalsIgnoreCase("OK")
									|| resultCode.equalsIgnoreCase("NOTICE")) {
								// logging the orderId to always not interact
								// with server
								SharedPreferences.Editor e = mPref.edit();
								e.putBoolean(orderId, true);
								e.commit();

								mainActivity.inAppToast("ポイント付与が完了しました、マイページをリロードしてください");
								DLog.d(Consts.TAG, "resultCode: " + resultCode);

							} else {
								ApplicationLogManager.addLog(context,
										Consts.TAG_IAB,
										"sendBillingLog() error: " + content);
								DLog.d(Consts.TAG, "sendBillingLog() error: "
										+ content);

								mainActivity.inAppToast("サイバード側の問題");

							}
						} catch (JSONException j) {
							ApplicationLogManager.addLog(context,
									Consts.TAG_IAB,
									"sendBillingLog() JSONException: "
											+ j.getMessage());
						} catch (Exception e) {
							ApplicationLogManager.addLog(context,
									Consts.TAG_IAB,
									"sendBillingLog() Exception: "
											+ e.getMessage());
						}
					}
				});
	}

	/**
	 * Purchases without an order id or developer payload are skipped; the payload serves as bid.
	 */
	public static void sendBillingLog(Context context, String step) {
		if (mPref == null) {
			mPref = context.getSharedPreferences(PREF_FILE_SENDLOG,
					Context.MODE_PRIVATE);
		}

		List<Purchase> transactionList = PurchaseManager
				.getAllTransaction(context);
		if (transactionList == null) {
			return;
		}

		String orderId;
		String bid;
		Purchase purchase;

		int size = transactionList.size();

		for (int i = 0; i < size; i++) {

			purchase = transactionList.get(i);
			if (purchase == null) {
				continue;
			}

			orderId = purchase.getOrderId();
			bid = purchase.getDeveloperPayload();
			if (orderId == null || bid == null) {
				continue;
			}

			if (!mPref.getBoolean(orderId, false)) {
				DLog.d(Consts.TAG, "sendBillingLog() status: unsent");
				sendBillingLog(context, bid, orderId, step);

				// wait between consecutive sends
				try {
					// Blocks the calling thread 3 s after each unsent order, so four unsent orders
					// hold it about 12 s; an interrupt is swallowed and the loop goes on.
					Thread.sleep(3000);
				} catch (InterruptedException e) {

				}

			} else {
				DLog.d(Consts.TAG, "sendBillingLog() status: sent");
			}
		}
	}

	public static void sendAppLog(final Context context) {
		// The logs arrive already Base64 encoded and go out as q without Codec.
		String encodedString = ApplicationLogManager
				.getAllLogsJsonStringBase64Encoded(context);

		final RequestParams params = new RequestParams();
		params.put("q", encodedString);

		String cyId = ObrariaCommonUserId.get(context);
		String cyIdEncodeStr = Utils.formatCyIdentify(cyId);

		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.setUserAgent(AppLauncherConsts.getUserAgent()
				+ Consts.UA_SUFFIX + Utils.getVersionName(context));
		httpClient.addHeader("X-CY-IDENTIFY", cyIdEncodeStr);

		DLog.d(Consts.TAG, "ua:" + AppLauncherConsts.getUserAgent());

		DLog.d(Consts.TAG, "Consts.LOG_API: " + Consts.LOG_API);
		DLog.d(Consts.TAG, "encodedString: " + encodedString);

		httpClient.post(Consts.LOG_API, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						DLog.d("SENDLOG_RESULT", "statusCode: " + statusCode);
						DLog.d("SENDLOG_RESULT", "content: " + content);
						Toast.makeText(context, R.string.lib_social_sent_applog,
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	public static void sendCancelLog(final Context context, String bid) {
		// A cancellation has an empty receipt and result: bid "p1" gives
		// "bid=p1&receipt=&result=". No "s" parameter is sent, and the response is only logged.
		String q = String.format("bid=%s&receipt=%s&result=%s", bid, "", "");

		RequestParams params = new RequestParams();
		params.put("q", Codec.encode(q));

		String cyId = ObrariaCommonUserId.get(context);
		String cyIdEncodeStr = Utils.formatCyIdentify(cyId);

		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.setUserAgent(AppLauncherConsts.getUserAgent()
				+ Consts.UA_SUFFIX + Utils.getVersionName(context));
		httpClient.addHeader("X-CY-IDENTIFY", cyIdEncodeStr);
		httpClient.post(Consts.CANCEL_API, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int status, String content) {
						DLog.d(Consts.TAG_IAB, "CANCEL_API_RESULT" + content);
						DLog
								.d(
										Consts.TAG_IAB,
										"#sendCancelLog() httpClient.onSuccess() status = "
												+ status + ", content = "
												+ content);
					}
				});
	}
}
