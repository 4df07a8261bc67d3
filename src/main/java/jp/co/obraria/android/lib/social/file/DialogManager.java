/*
 * Drives one download of a sound archive in a single dialog that has a download part and an error
 * part. startDownloadDialog shows the download part and runs an AsyncDownloadTask that is given
 * this manager. showErrorDialog swaps to the error part. setResult closes the dialog and sends the
 * WebView to the redirect URL or the error URL.
 */
package jp.co.obraria.android.lib.social.file;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import jp.co.obraria.android.lib.social.R;

/**
 * サウンドファイルのダウンロードダイアログ(layout dialog)を管理する.
 */
public class DialogManager implements View.OnClickListener {

	private Context mContext;
	private WebView mWebView;
	private String mUrl;
	private String mRedirect;
	private String mError;
	private String mHash;
	private Dialog mDialog;
	private AsyncDownloadTask mTask;

	public DialogManager(Context context, WebView webView, String message, String url,
			String redirect, String error, String hash) {
		mContext = context;
		mWebView = webView;
		mUrl = url;
		mRedirect = redirect;
		mError = error;
		mHash = hash;
		mDialog = new Dialog(context);
		mDialog.setContentView(R.layout.dialog);
		// Because the dialog is not cancelable, this class dismisses it only in setResult.
		mDialog.setCancelable(false);
		((TextView) mDialog.findViewById(R.id.messageView1)).setText(message);
		((TextView) mDialog.findViewById(R.id.messageView2)).setText(R.string.error_message);
		mDialog.findViewById(R.id.buttonCnacel).setOnClickListener(this);
		mDialog.findViewById(R.id.buttonRetry).setOnClickListener(this);
		mDialog.findViewById(R.id.buttonOK).setOnClickListener(this);
	}

	/** ダウンロードダイアログを表示してダウンロードを開始する */
	public void startDownloadDialog() {
		showPart(true);
		// A new task per call lets Retry start over, and mTask holds the latest task, which is the
		// one Cancel stops.
		mTask = new AsyncDownloadTask(mContext, this);
		mTask.execute(mUrl, mHash);
	}

	/** エラーダイアログを表示する */
	public void showErrorDialog() {
		showPart(false);
	}

	/** ダイアログを閉じ、成功なら redirect、失敗なら error を読み込む */
	public void setResult(boolean result) {
		mDialog.dismiss();
		mWebView.loadUrl(result ? mRedirect : mError);
	}

	private void showPart(boolean download) {
		mDialog.findViewById(R.id.downloadDialog).setVisibility(download ? View.VISIBLE : View.GONE);
		mDialog.findViewById(R.id.errorDialog).setVisibility(download ? View.GONE : View.VISIBLE);
		mDialog.show();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.buttonCnacel) {
			// mTask is set only by startDownloadDialog, so Cancel relies on a download having been
			// started.
			mTask.cancel(true);
		} else if (v.getId() == R.id.buttonRetry) {
			startDownloadDialog();
		} else if (v.getId() == R.id.buttonOK) {
			// OK on the error part counts as a failure and loads the error URL.
			setResult(false);
		}
	}
}
