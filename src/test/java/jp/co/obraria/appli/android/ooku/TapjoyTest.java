package jp.co.obraria.appli.android.ooku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static jp.co.obraria.appli.android.ooku.TestServer.logs;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.webkit.WebView;

import com.tapjoy.TapjoyConnect;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import jp.co.obraria.android.lib.social.Consts;
import jp.co.obraria.app.android.lib.cybirdid.ObrariaCommonUserId;

@RunWith(RobolectricTestRunner.class)
public class TapjoyTest {

	private OokuActivity activity;

	@Before
	public void setUp() throws Exception {
		// the stand-in's connection outlives a test: start each test unconnected
		Field f = TapjoyConnect.class.getDeclaredField("sInstance");
		f.setAccessible(true);
		f.set(null, null);
		Consts.TOP_LINK = "http://127.0.0.1:1/top";
		activity = Robolectric.buildActivity(OokuActivity.class).setup().get();
	}

	private SharedPreferences prefs() {
		return activity.getSharedPreferences("prefs_file_tapjoy", Context.MODE_PRIVATE);
	}

	private void tapLink(String type) {
		WebView web = (WebView) activity.findViewById(jp.co.obraria.android.lib.social.R.id.lib_social_webview);
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"http://127.0.0.1:1/contents/x?func=tapjoy&type=" + type));
	}


	private Dialog shownDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals("file:///android_asset/tapjoy.html", shadowOf((WebView) d.findViewById(
				R.id.lib_gcm_agreement_webview_agreement)).getLastLoadedUrl());
		return d;
	}

	@Test
	public void firstTimeAgreementThenAgreeConnectsAndShowsOfferWall() {
		tapLink("app");
		Dialog d = shownDialog();
		assertTrue(logs("TrackerWrapper").contains("sendEvent Tapjoy agreement show 1"));
		assertTrue(logs("Tapjoy").isEmpty());
		d.findViewById(R.id.lib_gcm_agreement_agree_button).performClick();
		assertFalse(d.isShowing());
		assertEquals(20130816, prefs().getInt("tapjoy_agreement_ver", 0));
		List<String> tj = logs("Tapjoy");
		assertEquals("requestTapjoyConnect tapjoy-app-id", tj.get(0));
		assertEquals("setUserID " + ObrariaCommonUserId.get(activity), tj.get(1));
		assertEquals("showOffersWithCurrencyID tapjoy-offer-currency-id false", tj.get(2));
	}

	@Test
	public void agreedVersionRunsVideoAtOnceAndShowsAd() {
		prefs().edit().putInt("tapjoy_agreement_ver", 20130816).commit();
		tapLink("video");
		assertEquals(0, ShadowDialog.getShownDialogs().size());
		List<String> tj = logs("Tapjoy");
		assertTrue(tj.contains("requestTapjoyConnect tapjoy-app-id"));
		int fetch = tj.indexOf("getFullScreenAdWithCurrencyID tapjoy-video-currency-id");
		assertTrue(fetch >= 0);
		assertEquals("showFullScreenAd", tj.get(fetch + 1));
		assertFalse(tj.toString().contains("showOffers"));
	}

	@Test
	public void olderVersionAsksAgainDeclineAndCancelRunNothing() {
		prefs().edit().putInt("tapjoy_agreement_ver", 20130815).commit();
		tapLink("app");
		shownDialog().findViewById(R.id.lib_gcm_agreement_decline_button).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(logs("TrackerWrapper").contains("sendEvent Tapjoy agreement decline 1"));
		tapLink("app");
		Dialog d = shownDialog();
		d.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(d.isShowing());
		List<String> tracker = logs("TrackerWrapper");
		assertEquals(tracker.indexOf("sendEvent Tapjoy agreement decline 1"),
				tracker.lastIndexOf("sendEvent Tapjoy agreement decline 1"));
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		assertTrue(logs("Tapjoy").isEmpty());
		assertEquals(20130815, prefs().getInt("tapjoy_agreement_ver", 0));
	}
}
