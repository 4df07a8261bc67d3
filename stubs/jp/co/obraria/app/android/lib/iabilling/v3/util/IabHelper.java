// Stand-in for the in-app billing helper. Google Play is not reachable, so no purchase completes by itself:
// launchPurchaseFlow only remembers the request, and a purchase arrives only as an activity result carrying
// INAPP_PURCHASE_DATA and INAPP_DATA_SIGNATURE. Owned purchases are kept in SharedPreferences "iab_standin_owned".
package jp.co.obraria.app.android.lib.iabilling.v3.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;

public class IabHelper {
	private static final String TAG = "IabHelper";
	private final Context mContext;
	private boolean mSetupDone;
	private boolean mDebug;
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/**
	 * The public key is ignored, so no signature is verified; the billing sample's IabHelper
	 * checks each purchase against that key.
	 */
	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx.getApplicationContext();
	}

	public void enableDebugLogging(boolean enable) {
		mDebug = enable;
	}

	/**
	 * Succeeds at once here; the billing sample's IabHelper binds to the Play billing service and
	 * reports setup later.
	 */
	public void startSetup(OnIabSetupFinishedListener listener) {
		mSetupDone = true;
		listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
	}

	public void dispose() {
		mSetupDone = false;
		mPurchaseListener = null;
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		checkSetup();
		mRequestCode = requestCode;
		mPurchaseListener = listener;
		Log.i(TAG, "launchPurchaseFlow " + sku + " payload " + extraData + ": the store UI would open here");
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (mPurchaseListener == null || requestCode != mRequestCode) return false;
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		String json = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
		Purchase purchase = null;
		if (resultCode == Activity.RESULT_OK && json != null) {
			try {
				purchase = new Purchase(json, data.getStringExtra("INAPP_DATA_SIGNATURE"));
			} catch (JSONException e) {
				Log.e(TAG, "bad purchase data: " + json);
			}
		}
		if (purchase == null) {
			boolean canceled = resultCode == Activity.RESULT_CANCELED;
			// A cancel gives code 1 and any other failure 6 here; the billing sample's IabHelper
			// reads RESPONSE_CODE from the result and reports a cancel as -1005.
			listener.onIabPurchaseFinished(new IabResult(canceled ? 1 : 6, canceled ? "User canceled" : "Purchase failed"), null);
		} else {
			owned().edit().putString(purchase.getOrderId(), new JSONArray().put(json).put(purchase.getSignature()).toString()).commit();
			listener.onIabPurchaseFinished(new IabResult(0, "Success"), purchase);
		}
		return true;
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		checkSetup();
		Inventory inv = new Inventory();
		for (Object v : owned().getAll().values()) {
			try {
				JSONArray a = new JSONArray((String) v);
				Purchase p = new Purchase(a.getString(0), a.optString(1, null));
				inv.mPurchases.put(p.getSku(), p);
			} catch (JSONException e) {
				Log.e(TAG, "bad stored purchase: " + v);
			}
		}
		if (mDebug) Log.d(TAG, "owned: " + inv.mPurchases.keySet());
		listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inv);
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		checkSetup();
		owned().edit().remove(purchase.getOrderId()).commit();
		if (mDebug) Log.d(TAG, "consumed " + purchase.getOrderId());
		listener.onConsumeFinished(purchase, new IabResult(0, "Successful consume of sku " + purchase.getSku()));
	}

	private void checkSetup() {
		if (!mSetupDone) throw new IllegalStateException("IAB helper is not set up.");
	}

	private SharedPreferences owned() {
		return mContext.getSharedPreferences("iab_standin_owned", Context.MODE_PRIVATE);
	}
}
