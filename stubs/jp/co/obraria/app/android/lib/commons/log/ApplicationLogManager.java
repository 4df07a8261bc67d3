// Replacement for the maker's on-device app log: entries are JSON lines in a private file.
package jp.co.obraria.app.android.lib.commons.log;

import android.content.Context;
import android.util.Base64;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class ApplicationLogManager {

	private static final String FILE_NAME = "application_log";

	public static synchronized void addLog(Context context, String tag, String message) {
		String entry = "{\"time\":" + System.currentTimeMillis() + ",\"tag\":" + JSONObject.quote(tag)
				+ ",\"message\":" + JSONObject.quote(message) + "}\n";
		try (OutputStream out = context.openFileOutput(FILE_NAME, Context.MODE_APPEND)) {
			out.write(entry.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			DLog.e("ApplicationLogManager", e.toString());
		}
	}

	// All entries as a JSON array, Base64-encoded.
	public static synchronized String getAllLogsJsonStringBase64Encoded(Context context) {
		StringBuilder json = new StringBuilder("[");
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				context.openFileInput(FILE_NAME), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null;) {
				json.append(json.length() > 1 ? "," : "").append(line);
			}
		} catch (IOException e) {
			// no entries yet
		}
		return Base64.encodeToString(json.append(']').toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}
}
