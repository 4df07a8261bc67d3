// Stand-in for the CAMP conversion-tracking SDK: names this app in a query string and logs conversions
// (tag "CampCvTracking").
package jp.co.cyberagent.camp.tracking;

import android.content.Context;
import android.util.Log;

public class CampCvTracking {
	public static String getAplIdQuery(Context context) {
		return "apl_id=" + context.getPackageName();
	}

	public static void track(Context context, int cvId, int price) {
		Log.i("CampCvTracking", "track cvId=" + cvId + " price=" + price);
	}
}
