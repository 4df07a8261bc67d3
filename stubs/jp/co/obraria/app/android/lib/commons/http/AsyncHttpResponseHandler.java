// Replacement for the maker's HTTP callback: callers override onSuccess.
package jp.co.obraria.app.android.lib.commons.http;

public class AsyncHttpResponseHandler {

	// Called on the main thread when the server answers 2xx.
	public void onSuccess(int statusCode, String content) {
	}
}
