/*
 * Forwards conversion events to CampCvTracking, using the three CVID constants for launch, game
 * start and completed billing.
 */
package jp.co.obraria.appli.android.social.library;

import android.content.Context;

import jp.co.cyberagent.camp.tracking.CampCvTracking;

/**
 * CAMP conversion tracking: launch, game start and billing completion.
 */
public class Camp {
	public static final int CVID_LAUNCHAPP = 1;
	public static final int CVID_STARTGAME = 2;
	public static final int CVID_BILLINGCOMP = 3;

	public static void track(Context context, int cvid) {
		// Events without a price are sent with price 0.
		track(context, cvid, 0);
	}

	public static void track(Context context, int cvid, int price) {
		CampCvTracking.track(context, cvid, price);
	}
}
