// Stand-in for the in-app billing utility library (v3), built on the IabHelper stand-in: Google Play is not
// reachable, so no purchase completes by itself; one arrives only through the activity result.
package jp.co.obraria.app.android.lib.iab.v3.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.co.obraria.app.android.lib.iabilling.v3.util.IabHelper;

import org.json.JSONException;

public class IabUtilities {
	public static final String PURCHASE_FINISHED = "PURCHASE_FINISHED";
	// an owned purchase reported again on connecting
	public static final String RESTORED = "RESTORED";
	public static final String GA_CATOGORY = "IabLibrary";
	public static final String GA_VERIFICATION_SITUATION = "verification";
	public static final String GA_UNEXPECTED_SITUATION = "unexpected";
	private static final String TAG = "IabUtilities";
	private static final int RC_BUY = 10001;
	private static IabUtilities sObj;
	private OnResultReturnedListener mListener;
	private IabHelper mHelper;
	private Context mContext;

	public interface OnResultReturnedListener {
		void OnItemsReturned(Purchase inappItem, String iabResult);
		void OnNonConsumableItemsReturned(Purchase inappItem, String iabResult);
		void OnSubscriptionReturned(ArrayList<String> skuId, ArrayList<String> hasSub,
				ArrayList<String> subIds, ArrayList<String> purchaseState);
	}

	public static IabUtilities getUtilitiesObj() {
		if (sObj == null) sObj = new IabUtilities();
		return sObj;
	}

	public static void error(String msg) {
		Log.e(TAG, msg);
	}

	public void setResultReturnedListener(OnResultReturnedListener listener) {
		mListener = listener;
	}

	// Connects and reports every owned purchase
	public void initiation(Activity activity) {
		mContext = activity.getApplicationContext();
		mHelper = new IabHelper(activity, null);
		mHelper.enableDebugLogging(Consts.sDebug);
		mHelper.startSetup(setup -> mHelper.queryInventoryAsync((result, inv) -> {
			for (Purchase p : inv.getAllPurchases()) mListener.OnItemsReturned(p, RESTORED);
		}));
	}

	public void initIfNecessary(Activity activity) {
		if (mHelper == null) initiation(activity);
	}

	public void destory() {
		mHelper = null;
	}

	public void buyItem(Activity activity, String sku, String payload) {
		mHelper.launchPurchaseFlow(activity, sku, RC_BUY, (result, p) -> {
			if (result.isSuccess()) mListener.OnItemsReturned(p, PURCHASE_FINISHED);
			else error("purchase of " + sku + " not finished: " + result);
		}, payload);
	}

	public void handleInAppResult(int requestCode, int resultCode, Intent data) {
		mHelper.handleActivityResult(requestCode, resultCode, data);
	}

	// Price from the app's catalogue: string-array iab_consumable_items of "sku:price"
	public Map<String, String> getSkuPrice(String sku) throws RemoteException, JSONException {
		Resources res = mContext.getResources();
		for (String item : res.getStringArray(res.getIdentifier("iab_consumable_items", "array", mContext.getPackageName()))) {
			String[] e = item.split(":");
			if (e[0].equals(sku)) {
				Map<String, String> info = new HashMap<String, String>();
				info.put("price", "\u00a5" + e[1]);
				info.put("currency_code", "JPY");
				return info;
			}
		}
		throw new JSONException("no price for " + sku);
	}

	// Marks the order as handled in the for_in_app preferences
	public void updateSharedPref(String orderId) {
		mContext.getSharedPreferences("for_in_app", Context.MODE_PRIVATE).edit().putBoolean(orderId, true).commit();
	}
}
