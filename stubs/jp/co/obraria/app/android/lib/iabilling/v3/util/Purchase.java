// Stand-in for the billing helper's purchase record: the same record as the v3 utility library's Purchase.
package jp.co.obraria.app.android.lib.iabilling.v3.util;

import org.json.JSONException;

public class Purchase extends jp.co.obraria.app.android.lib.iab.v3.util.Purchase {
	public Purchase(String json, String signature) throws JSONException {
		super(json, signature);
	}
}
