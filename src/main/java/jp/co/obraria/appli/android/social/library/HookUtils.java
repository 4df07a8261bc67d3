/*
 * Turns a URL handed over from a web page into a native action. getParams decodes the query string
 * into a name-to-value map, and hookApplication reads its "func" entry to choose among in-app
 * billing, mail, external browser, clipboard, push settings, log upload, billing re-sync and LINE
 * sharing. A URL without a non-empty func, or with an unmatched func, triggers no action.
 */
package jp.co.obraria.appli.android.social.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.ClipboardManager;
import android.widget.Toast;

import java.net.URI;
import java.util.HashMap;
import java.util.List;

import jp.co.obraria.android.lib.social.Consts;
import jp.co.obraria.android.lib.gcm.GCMUtilities;
import jp.co.obraria.app.android.lib.commons.log.ApplicationLogManager;
import jp.co.obraria.app.android.lib.commons.log.DLog;
import jp.co.obraria.app.android.lib.commons.misc.PackageUtil;
import jp.co.obraria.app.android.lib.commons.tracker.TrackerWrapper;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class HookUtils {
	/**
	 * func is matched case-insensitively, so "MAIL" and "mail" take the same branch; every other
	 * key is looked up exactly as getParams stored it.
	 */
	public static void hookApplication(Activity activity, String url) {
		DLog.d(Consts.TAG, "" + url);
		HashMap<String, String> data = getParams(url);
		if (data.containsKey("func")) {

			String func = data.get("func");

			TrackerWrapper.init(activity);
			if (func.equalsIgnoreCase("point")) { // Android での Google In App
													// Billing
				TrackerWrapper.sendEvent(Consts.GA_WEBVIEW_BUTTON_CATEGORY,
						Consts.GA_BUTTON_ACTION, data.get("inapp"), 1L);
				ApplicationLogManager.addLog(activity, Consts.TAG_IAB, url);
				Message msg = new Message();
				msg.obj = data;
				// The whole parameter map travels in msg.obj. The caller must be this package's
				// MainActivity or the library's MainActivity, because any other Activity fails the
				// cast with ClassCastException.
				if (activity instanceof MainActivity) {
					((MainActivity) activity).handler.sendMessage(msg);
				} else {
					((jp.co.obraria.android.lib.social.MainActivity) activity).handler.sendMessage(msg);
				}

			} else if (func.equalsIgnoreCase("mail")) { // アプリ内からメール送信

				TrackerWrapper.sendEvent(Consts.GA_WEBVIEW_BUTTON_CATEGORY,
						Consts.GA_BUTTON_ACTION, Consts.GA_MAIL_LABEL, 1L);
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				// Each of to, cc and bcc carries one address, wrapped in a one-element array
				// because these extras take String arrays; missing keys are left out of the
				// intent.
				if (data.containsKey("to")) {
					intent.putExtra(Intent.EXTRA_EMAIL,
							new String[] { data.get("to") });
				}
				if (data.containsKey("cc")) {
					intent.putExtra(Intent.EXTRA_CC,
							new String[] { data.get("cc") });
				}
				if (data.containsKey("bcc")) {
					intent.putExtra(Intent.EXTRA_BCC,
							new String[] { data.get("bcc") });
				}
				if (data.containsKey("subject")) {
					intent.putExtra(Intent.EXTRA_SUBJECT, data.get("subject"));
				}
				if (data.containsKey("body")) {
					intent.putExtra(Intent.EXTRA_TEXT, data.get("body"));
				}
				activity.startActivity(intent);

			} else if (func.equalsIgnoreCase("browser")) { // 外部ブラウザで開く

				TrackerWrapper.sendEvent(Consts.GA_WEBVIEW_BUTTON_CATEGORY,
						Consts.GA_BUTTON_ACTION, Consts.GA_BROWSER_LABEL, 1L);
				// Without a url parameter the event is still sent, but no browser opens.
				if (data.containsKey("url")) {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(data.get("url")));
					activity.startActivity(intent);
				}
			} else if (func.equalsIgnoreCase("copy")) { // クリップボードにコピー

				TrackerWrapper.sendEvent(Consts.GA_WEBVIEW_BUTTON_CATEGORY,
						Consts.GA_BUTTON_ACTION, Consts.GA_COPY_LABEL, 1L);
				if (data.containsKey("text")) {
					ClipboardManager clipBoardManager = (ClipboardManager) activity
							.getSystemService(Context.CLIPBOARD_SERVICE);
					// The text is the already decoded value, so "a%20b" in the query is copied and
					// shown in the toast as "a b".
					clipBoardManager.setText(data.get("text"));
					Toast.makeText(
							activity,
							activity.getString(
									R.string.lib_social_copied_to_clipboard,
									data.get("text")),
							Toast.LENGTH_SHORT).show();
				}
			} else if (func.equalsIgnoreCase("push")) { // GCM(PUSH)

				TrackerWrapper.sendEvent(Consts.GA_WEBVIEW_BUTTON_CATEGORY,
						Consts.GA_BUTTON_ACTION, Consts.GA_PUSH_LABEL, 1L);
				GCMUtilities.launchPerfActivity(activity);
			} else if (func.equalsIgnoreCase("getlogs")) {// アプリログ送信
				Utils.sendAppLog(activity);
			} else if (func.equalsIgnoreCase("asyncInapp")) {
				Message msg = new Message();
				// Here obj is the String "asyncInapp" rather than the parameter map used by the
				// point branch.
				msg.obj = "asyncInapp";
				// Only this package's main screen handles the re-sync message.
				if (activity instanceof MainActivity) {
					((MainActivity) activity).handler.sendMessage(msg);
				}
			} else if (func.equalsIgnoreCase("line")) { // Line メッセージ
				if (PackageUtil.isInstalled(activity,
						Consts.LINE_PACKAGE_NAME) == true) {

					Intent i = new Intent();
					i.setAction(Intent.ACTION_VIEW);
					i.setData(Uri.parse("line://msg/text/"
							+ (data.containsKey("text") ? data.get("text") : "")));

					activity.startActivity(i);
				} else {
					Toast toast = Toast.makeText(activity, activity.getString(
									R.string.lib_social_line_not_installed_message),
							Toast.LENGTH_SHORT);
					toast.show();
				}
			}
		}

	}

	/**
	 * URL のクエリパラメータを分解してマップに格納する
	 */
	@SuppressWarnings("deprecation")
	public static HashMap<String, String> getParams(String paramString) {
		// URI.create throws IllegalArgumentException on a malformed URL, and it propagates out of
		// hookApplication; pairs are decoded as UTF-8.
		List<NameValuePair> data = URLEncodedUtils.parse(
				URI.create(paramString), "UTF-8");
		HashMap<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < data.size(); i++) {
			// Each pair is rebuilt from its "name=value" form and split at the first "=" only, so
			// a value containing "=" stays whole; a pair without a value yields one piece and is
			// skipped.
			String[] values = data.get(i).toString().split("=", 2);
			DLog.d(Consts.TAG, "" + data.get(i).toString());
			// Empty values are dropped and a repeated name keeps its last value:
			// "?func=mail&to=&to=x%40y" gives {func=mail, to=x@y}.
			if (values.length == 2 && values[1].length() > 0) {
				map.put(values[0], values[1]);
				DLog.d(Consts.TAG, "" + data.get(i).toString());
			}
		}
		return map;
	}
}
