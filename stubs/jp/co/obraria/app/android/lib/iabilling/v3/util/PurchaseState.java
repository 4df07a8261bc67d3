// Stand-in for the billing helper's purchase states, numbered as Google Play's purchaseState.
package jp.co.obraria.app.android.lib.iabilling.v3.util;

public enum PurchaseState {
	PURCHASED, CANCELED, REFUNDED;

	public static PurchaseState valueOf(int state) {
		return values()[state];
	}
}
