package jp.co.obraria.appli.android.social.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static jp.co.obraria.appli.android.ooku.TestServer.logs;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import jp.co.CAReward_Ack.CARAck;
import jp.co.obraria.android.lib.social.Consts;
import jp.co.obraria.app.android.lib.iabilling.v3.util.PurchaseManager;
import jp.co.obraria.appli.android.ooku.TestServer;

@RunWith(RobolectricTestRunner.class)
public class OtherVersionTest {
	static final String SKU = "jp.co.obraria.appli.android.ooku.point500";
	TestServer server;

	@Before
	public void setUp() throws Exception {
		// Utils keeps the first test's preferences in a static; each test has its own app.
		Field pref = Utils.class.getDeclaredField("mPref");
		pref.setAccessible(true);
		pref.set(null, null);
		server = new TestServer();
		Consts.TOP_LINK = server.url("/top");
		Consts.BILLING_API = server.url("/billing");
		Consts.CANCEL_API = server.url("/cancel");
	}

	@After
	public void tearDown() {
		server.close();
	}


	static String dec(String s) {
		return new String(Base64.getUrlDecoder().decode(s), StandardCharsets.UTF_8);
	}

	static MainActivity link(MainActivity a, String query) {
		WebView w = a.findViewById(R.id.lib_social_webview);
		assertTrue(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "http://host/x?" + query));
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	static MainActivity buy(String bid) {
		return link(Robolectric.buildActivity(MainActivity.class).setup().get(),
				"func=point&inapp=" + SKU + "&bid=" + bid + "&url=http://host/result");
	}

	// the store hands back a paid purchase carrying the given payload
	static void pay(MainActivity a, String order, String bid) {
		a.onActivityResult(10001, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"orderId\":\""
				+ order + "\",\"packageName\":\"p\",\"productId\":\"" + SKU + "\",\"purchaseTime\":1,\"purchaseState\":0,"
				+ "\"developerPayload\":\"" + bid + "\",\"purchaseToken\":\"t\"}").putExtra("INAPP_DATA_SIGNATURE", "SIG"));
	}

	// waits for the billing log of an order: its decoded q and s
	String billed(String order) throws Exception {
		String[] found = new String[1];
		assertTrue(TestServer.idleUntil(() -> server.requests.stream().anyMatch(r -> r.path.equals("/billing")
				&& (found[0] = dec(r.form.get("q")) + " " + dec(r.form.get("s"))).contains("&receipt=" + order + "&"))));
		return found[0];
	}

	@Test
	public void splashTracksInstallStartsRewardServiceAndButtonsOpenMainScreen() {
		SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals("[publishInstall 000000000000000]", logs("Facebook").toString());
		assertNull(ShadowDialog.getLatestDialog());
		Intent ack = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(CARAck.class.getName(), ack.getComponent().getClassName());
		Bundle e = ack.getExtras();
		assertEquals("ack-app-key ack-cid ack-pid false 0 false ack-cpi apl_id=jp.co.obraria.appli.android.ooku",
				Stream.of("appkey", "cid", "pid", "mcwait", "nor", "tks", "cpi", "i4sa")
						.map(k -> String.valueOf(e.get(k))).collect(Collectors.joining(" ")));
		first.findViewById(R.id.lib_social_btn_start).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
		assertTrue(first.isFinishing());
		assertEquals("[track cvId=2 price=0]", logs("CampCvTracking").toString());

		SplashActivity next = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals("track cvId=1 price=0", logs("CampCvTracking").get(1));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ArrayList<View> recovery = new ArrayList<View>();
		next.getWindow().getDecorView().findViewsWithText(recovery, "Recovery", View.FIND_VIEWS_WITH_TEXT);
		recovery.get(0).performClick();
		Intent main = shadowOf(next).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(main.getBooleanExtra("isRecoveryButton", false));
	}

	@Test
	public void paidPurchaseShowsResultPageIsStoredConsumedAndBillingLogged() throws Exception {
		MainActivity a = buy("B1");
		assertEquals(server.url("/top"), shadowOf((WebView) a.findViewById(R.id.lib_social_webview)).getLastLoadedUrl());
		assertTrue(logs("IabHelper").get(0).startsWith("launchPurchaseFlow " + SKU + " payload B1"));
		pay(a, "O1", "B1");
		String post = "sendEvent debug130612 unexpected situation #about to posturl: postData is q=";
		String q = logs("TrackerWrapper").stream().filter(l -> l.startsWith(post)).findFirst().get();
		assertEquals("bid=B1&receipt=O1&result=0", dec(q.substring(post.length(), q.length() - 2)));
		assertTrue(logs("CampCvTracking").contains("track cvId=3 price=500"));
		assertTrue(logs("TrackerWrapper").contains("sendTransaction O1 500000000 In-App Store 0 0 " + SKU + " 500 1 アプリ内課金"));
		assertEquals("O1", PurchaseManager.getAllTransaction(a).get(0).getOrderId());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("bid=B1&receipt=O1&result=0 3", billed("O1"));
		SharedPreferences p = a.getSharedPreferences("for_in_app", Context.MODE_PRIVATE);
		assertFalse(p.contains("inapp_step_index") || p.contains("inapp_current_timestamp"));
	}

	@Test
	public void cancelledPurchaseSendsCancelLog() throws Exception {
		MainActivity a = buy("B2");
		a.onActivityResult(10001, Activity.RESULT_CANCELED, null);
		assertTrue(TestServer.idleUntil(() -> !server.requests.isEmpty()));
		assertEquals("/cancel", server.requests.get(0).path);
		assertEquals("bid=B2&receipt=&result=", dec(server.requests.get(0).form.get("q")));
		assertTrue(PurchaseManager.getAllTransaction(a).isEmpty());
	}

	@Test
	public void purchaseLeftOwnedIsConsumedByAsyncInappResync() throws Exception {
		MainActivity a = buy("B3");
		pay(a, "O3", "other");
		assertFalse(logs("TrackerWrapper").stream().anyMatch(l -> l.contains("#about to posturl")));
		link(a, "func=asyncInapp");
		assertEquals("bid=other&receipt=O3&result=0 2", billed("O3"));
		assertEquals("O3", PurchaseManager.getAllTransaction(a).get(0).getOrderId());
	}

	@Test
	public void sendBillingLogStepRulesAndHandledOrders() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		SharedPreferences p = a.getSharedPreferences("for_in_app", Context.MODE_PRIVATE);
		server.bodies.put("/billing", "{\"status\":\"OK\"}".getBytes());
		p.edit().putString("inapp_step_index", "4").putLong("inapp_current_timestamp", System.currentTimeMillis() / 1000 - 100).commit();
		Utils.sendBillingLog(a, "B", "O5", "-1");
		assertFalse(p.contains("inapp_step_index") || p.contains("inapp_current_timestamp"));
		assertTrue(billed("O5").matches("bid=B&receipt=O5&result=0 10[01]"));
		assertTrue(TestServer.idleUntil(() -> p.getBoolean("O5", false)));
		Utils.sendBillingLog(a, "B", "O5", "-1");
		assertTrue(logs("TrackerWrapper").stream().anyMatch(l -> l.contains("[ALREADY HANDLED]bid: B, orderId: O5")));

		server.bodies.put("/billing", "{\"status\":\"NG\"}".getBytes());
		p.edit().putString("inapp_step_index", "4").commit();
		Utils.sendBillingLog(a, "B", "O6", "-1");
		assertEquals("bid=B&receipt=O6&result=0 get_start_ts_error", billed("O6"));
		assertTrue(TestServer.idleUntil(() -> logs("TrackerWrapper").stream().anyMatch(l -> l.contains("orderId: O6 response:"))));
		assertFalse(p.getBoolean("O6", false));
		assertEquals(2, server.requests.size());
	}
}
