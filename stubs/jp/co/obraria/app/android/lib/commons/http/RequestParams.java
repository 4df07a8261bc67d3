// Replacement for the maker's HTTP form parameters.
package jp.co.obraria.app.android.lib.commons.http;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

	private final Map<String, String> mParams = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		mParams.put(key, value);
	}

	// application/x-www-form-urlencoded body (UTF-8)
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> p : mParams.entrySet()) {
			sb.append(sb.length() > 0 ? "&" : "").append(Uri.encode(p.getKey())).append('=').append(Uri.encode(p.getValue()));
		}
		return sb.toString();
	}
}
