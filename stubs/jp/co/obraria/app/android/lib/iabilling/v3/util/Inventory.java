// Stand-in for the billing helper's inventory: the owned purchases, by sku.
package jp.co.obraria.app.android.lib.iabilling.v3.util;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class Inventory {
	final Map<String, Purchase> mPurchases = new HashMap<String, Purchase>();

	public boolean hasPurchase(String sku) { return mPurchases.containsKey(sku); }
	public Purchase getPurchase(String sku) { return mPurchases.get(sku); }
	public Collection<Purchase> getAllPurchases() { return mPurchases.values(); }
}
