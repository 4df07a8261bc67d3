/*
 * Routes WebView navigation for the activity. Links whose query has "func" are handled in the app
 * and never loaded. Other links are checked against the tracking patterns and then load normally.
 * A per-page error flag is reset in onPageStarted and set in onReceivedError, and onPageFinished
 * reads it to decide whether to hide the reload layout.
 */
package jp.co.obraria.android.lib.social;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.regex.Pattern;

import jp.co.obraria.appli.android.social.library.HookUtils;

/**
 * WebView client of both main screens: page links with "func" call the app, links matching
 * {@link Consts#urlPatternToSendList} are tracked, and page errors show the reload layout.
 */
public class CyWebViewClient extends WebViewClient {

	private Activity mActivity;
	private boolean mHasError;

	public CyWebViewClient(Activity activity) {
		mActivity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		HashMap<String, String> params = HookUtils.getParams(url);
		if (params.containsKey("func")) {
			if ("tapjoy".equalsIgnoreCase(params.get("func"))) {
				Consts.mMessageSender.notifyHandlers(mActivity, MessageSender.TAPJOY, params);
			} else {
				HookUtils.hookApplication(mActivity, url);
			}
			// Returning true stops the WebView from loading any func link, whatever the func value
			// is.
			return true;
		}
		// The patterns are written for the link after its host, without the leading slash.
		String path = url.substring(url.indexOf('/', url.indexOf("://") + 3) + 1);
		for (Pattern pattern : Consts.urlPatternToSendList) {
			if (pattern.matcher(path).find()) {
				Consts.mMessageSender.notifyHandlers(mActivity, MessageSender.URL_TRACK, params);
				break;
			}
		}
		return false;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		mHasError = false;
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		mHasError = true;
		setReloadLayoutVisibility(true);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// After an error the flag stays set until the next onPageStarted, so the finish of the
		// failed page keeps the reload layout shown.
		if (!mHasError) {
			setReloadLayoutVisibility(false);
		}
	}

	private void setReloadLayoutVisibility(boolean visible) {
		// The activity must be one of the two MainActivity classes; any other type fails the cast.
		if (mActivity instanceof MainActivity) {
			((MainActivity) mActivity).setReloadLayoutVisibility(visible);
		} else {
			((jp.co.obraria.appli.android.social.library.MainActivity) mActivity).setReloadLayoutVisibility(visible);
		}
	}
}
