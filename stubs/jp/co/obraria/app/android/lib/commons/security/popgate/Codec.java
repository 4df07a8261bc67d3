// Replacement for the maker's encoder of the "q" parameter and X-CY-IDENTIFY header:
// URL-safe Base64 of the UTF-8 bytes, no padding, no line wraps.
package jp.co.obraria.app.android.lib.commons.security.popgate;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class Codec {

	public static String encode(String s) {
		return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8),
				Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
	}
}
