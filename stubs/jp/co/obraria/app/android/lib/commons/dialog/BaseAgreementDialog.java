// Replacement for the maker's EULA dialog base: shows the EULA page, stores the agreed version in SharedPreferences.
package jp.co.obraria.app.android.lib.commons.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BaseAgreementDialog {

	private final Context mContext;
	private final int mEulaVersion;
	private final String mEulaUrl;
	private final String mPrefKey;
	private final String mPrefFileName;
	private final String mLayoutName;
	private final String mTitle;
	private Dialog mDialog;

	public BaseAgreementDialog(Context context, int eulaVersion, String eulaUrl, String prefKey,
			String prefFileName, String layoutName, String title) {
		mContext = context;
		mEulaVersion = eulaVersion;
		mEulaUrl = eulaUrl;
		mPrefKey = prefKey;
		mPrefFileName = prefFileName;
		mLayoutName = layoutName;
		mTitle = title;
	}

	private int id(String name, String type) {
		return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
	}

	private SharedPreferences prefs() {
		return mContext.getSharedPreferences(mPrefFileName, Context.MODE_PRIVATE);
	}

	public void showAgreement() {
		mDialog = new Dialog(mContext);
		mDialog.setTitle(mTitle);
		mDialog.setContentView(id(mLayoutName, "layout"));
		final View progress = mDialog.findViewById(id("lib_gcm_agreement_progress", "id"));
		progress.setVisibility(View.VISIBLE);
		WebView webView = (WebView) mDialog.findViewById(id("lib_gcm_agreement_webview_agreement", "id"));
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				progress.setVisibility(View.GONE);
			}
		});
		webView.loadUrl(mEulaUrl);
		mDialog.findViewById(id("lib_gcm_agreement_agree_button", "id")).setOnClickListener(v -> handleAgree());
		mDialog.findViewById(id("lib_gcm_agreement_decline_button", "id")).setOnClickListener(v -> handleDecline());
		mDialog.setCancelable(true);
		mDialog.setOnCancelListener(d -> handleCancel());
		mDialog.show();
	}

	public boolean isAgreed() {
		return prefs().getInt(mPrefKey, 0) >= mEulaVersion;
	}

	protected void handleAgree() {
		prefs().edit().putInt(mPrefKey, mEulaVersion).commit();
		dismiss();
	}

	protected void handleDecline() {
		dismiss();
	}

	protected void handleCancel() {
		handleDecline();
	}

	public void dismiss() {
		if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
	}
}
