// Stand-in for the billing library's purchase record: the purchase JSON Google Play returns, and its signature.
package jp.co.obraria.app.android.lib.iab.v3.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
	private final String mOriginalJson;
	private final String mSignature;
	private final JSONObject mJson;

	public Purchase(String json, String signature) throws JSONException {
		mOriginalJson = json;
		mSignature = signature;
		mJson = new JSONObject(json);
	}

	public String getOrderId() { return mJson.optString("orderId", null); }
	public String getPackageName() { return mJson.optString("packageName", null); }
	public String getSku() { return mJson.optString("productId", null); }
	public long getPurchaseTime() { return mJson.optLong("purchaseTime"); }
	public int getPurchaseState() { return mJson.optInt("purchaseState"); }
	public String getDeveloperPayload() { return mJson.optString("developerPayload", null); }
	public String getToken() { return mJson.optString("purchaseToken", null); }
	public String getOriginalJson() { return mOriginalJson; }
	public String getSignature() { return mSignature; }

	@Override
	public String toString() {
		return "PurchaseInfo:" + mOriginalJson;
	}
}
