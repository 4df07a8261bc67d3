// Stand-in for the billing helper's transaction store: each purchase (original JSON + signature) is kept in
// a SQLite table on the device, one row per order id.
package jp.co.obraria.app.android.lib.iabilling.v3.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class PurchaseManager {
	private static SQLiteOpenHelper open(Context context) {
		return new SQLiteOpenHelper(context, "iab_transactions.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE transactions (order_id TEXT PRIMARY KEY, json TEXT, signature TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public static synchronized void addTransaction(Context context, Purchase purchase) {
		SQLiteOpenHelper helper = open(context);
		ContentValues values = new ContentValues();
		values.put("order_id", purchase.getOrderId());
		values.put("json", purchase.getOriginalJson());
		values.put("signature", purchase.getSignature());
		helper.getWritableDatabase().insertWithOnConflict("transactions", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		helper.close();
	}

	public static synchronized List<Purchase> getAllTransaction(Context context) {
		SQLiteOpenHelper helper = open(context);
		List<Purchase> list = new ArrayList<Purchase>();
		Cursor c = helper.getReadableDatabase().query("transactions", new String[] {"json", "signature"}, null, null, null, null, null);
		while (c.moveToNext()) {
			try {
				list.add(new Purchase(c.getString(0), c.getString(1)));
			} catch (JSONException e) {
			}
		}
		c.close();
		helper.close();
		return list;
	}
}
