// Replacement for the maker's async HTTP client: form POST with HttpURLConnection on a background thread.
package jp.co.obraria.app.android.lib.commons.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import jp.co.obraria.app.android.lib.commons.log.DLog;

public class AsyncHttpClient {

	private final Map<String, String> mHeaders = new LinkedHashMap<String, String>();

	public void setUserAgent(String userAgent) {
		mHeaders.put("User-Agent", userAgent);
	}

	public void addHeader(String name, String value) {
		mHeaders.put(name, value);
	}

	public void post(final String url, final RequestParams params, final AsyncHttpResponseHandler handler) {
		new Thread(() -> {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				try {
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					for (Map.Entry<String, String> h : mHeaders.entrySet()) {
						conn.setRequestProperty(h.getKey(), h.getValue());
					}
					try (OutputStream out = conn.getOutputStream()) {
						out.write(params.toString().getBytes(StandardCharsets.UTF_8));
					}
					final int status = conn.getResponseCode();
					if (status / 100 != 2) return;
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					try (InputStream in = conn.getInputStream()) {
						byte[] buf = new byte[8192];
						for (int n; (n = in.read(buf)) != -1;) body.write(buf, 0, n);
					}
					final String content = new String(body.toByteArray(), StandardCharsets.UTF_8);
					new Handler(Looper.getMainLooper()).post(() -> handler.onSuccess(status, content));
				} finally {
					conn.disconnect();
				}
			} catch (IOException e) {
				DLog.e("AsyncHttpClient", url + " " + e);
			}
		}).start();
	}
}
