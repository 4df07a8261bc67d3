/*
 * Runs in-app purchases end to end. A page link asks to buy, pay feeds a purchase result into
 * MainActivity, and the test checks the tracker logs, the SEND_TRANSACTION message and the billing
 * API posts. Purchases the billing API has not accepted are posted again by each later activity
 * start. This goes on until a NOTICE or OK status marks them true in the for_in_app preferences.
 */
package jp.co.obraria.appli.android.ooku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import jp.co.obraria.android.lib.social.Consts;
import jp.co.obraria.android.lib.social.MainActivity;
import jp.co.obraria.android.lib.social.MessageSender;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	static final String SKU = "jp.co.obraria.appli.android.ooku.point500";
	TestServer server;
	final List<Map<String, String>> transactions = new ArrayList<Map<String, String>>();

	@Before
	public void setUp() throws Exception {
		server = new TestServer();
		Consts.BILLING_API = server.url("/billing");
		// Collects only SEND_TRANSACTION maps; other message ids are ignored.
		StartTest.DevApp.sender().registerHandler((c, id, map) -> {
			if (id == MessageSender.SEND_TRANSACTION) transactions.add(map);
		});
	}

	@After
	public void tearDown() {
		server.close();
	}

	static String json(String sku, String order, String bid) {
		return "{\"orderId\":\"" + order + "\",\"packageName\":\"jp.co.obraria.appli.android.ooku\",\"productId\":\""
				+ sku + "\",\"purchaseTime\":1,\"purchaseState\":0,\"developerPayload\":\"" + bid
				+ "\",\"purchaseToken\":\"tok\"}";
	}

	static String data(String sku, String order, String bid) {
		// This is the form the billing API receives, in this field order. result is 0 and the
		// signature is the fixed "SIG".
		return "bid=" + bid + "&receipt=" + order + "&result=0&purchaseData=" + json(sku, order, bid) + "&signature=SIG";
	}

	static boolean tracked(String msg) {
		return ShadowLog.getLogsForTag("TrackerWrapper").stream().anyMatch(l -> l.msg.equals(msg));
	}

	static long billingApiSends() {
		// Counts the tracker lines that report a billing API request; the last test uses this to
		// show a later start posts nothing.
		return ShadowLog.getLogsForTag("TrackerWrapper").stream().filter(l -> l.msg.contains("BillingAPI request")).count();
	}

	// the page asks to buy; the store hands a paid purchase back only when the test pays
	static OokuActivity buy(String sku, String bid) {
		OokuActivity act = Robolectric.buildActivity(OokuActivity.class).setup().get();
		WebView web = act.findViewById(R.id.lib_social_webview);
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"http://host/x?func=point&inapp=" + sku + "&bid=" + bid + "&url=http://host/result"));
		// Runs the main-looper work queued by the link before returning.
		shadowOf(Looper.getMainLooper()).idle();
		return act;
	}

	static Activity pay(Activity act, String sku, String order, String bid) throws Exception {
		// Reflection calls MainActivity's onActivityResult, which the test cannot call directly.
		// It passes 10001, RESULT_OK and the purchase JSON and signature extras.
		Method m = MainActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
		m.setAccessible(true);
		m.invoke(act, 10001, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", json(sku, order, bid))
				.putExtra("INAPP_DATA_SIGNATURE", "SIG"));
		return act;
	}

	@Test
	public void pageLinkBuysAndPaidPurchaseGoesToResultPageTrackerAndMessage() throws Exception {
		String page = "sendEvent IabLibrary IabResultPage sent when PURCHASE_FINISHED " + data(SKU, "O1", "B1") + " 1";
		OokuActivity act = buy(SKU, "B1");
		// The developer payload given to the store is the bid from the page link.
		assertTrue(ShadowLog.getLogsForTag("IabHelper").get(0).msg.startsWith("launchPurchaseFlow " + SKU + " payload B1"));
		// Nothing is tracked or sent before the payment arrives.
		assertFalse(tracked(page));
		assertTrue(transactions.isEmpty());

		pay(act, SKU, "O1", "B1");
		assertTrue(tracked(page));
		// The transaction line carries the order id, 500, the SKU, the ¥500 price and JPY.
		assertTrue(tracked("sendTransaction O1 500 In-App Store 0 0 " + SKU + " \u00a5500 1 アプリ内課金 JPY"));
		assertEquals(1, transactions.size());
		assertEquals(SKU, transactions.get(0).get("sku"));
		assertEquals("\u00a5500", transactions.get(0).get("price"));
		assertEquals("JPY", transactions.get(0).get("currency_code"));
		// This purchase posts nothing to the billing API while the payment itself is handled.
		assertTrue(server.requests.isEmpty());
	}

	@Test
	public void restoredPurchaseIsPostedToBillingApiUntilAccepted() throws Exception {
		Context app = pay(buy(SKU, "B2"), SKU, "O2", "B2").getApplicationContext();
		SharedPreferences prefs = app.getSharedPreferences("for_in_app", Context.MODE_PRIVATE);
		// An NG status is logged as unexpected and leaves O2 unmarked, so it stays pending.
		server.bodies.put("/billing", "{\"status\":\"NG\"}".getBytes());
		Robolectric.buildActivity(OokuActivity.class).setup();
		assertTrue(TestServer.idleUntil(() -> tracked("sendEvent IabLibrary unexpected unexpected result from billing API content = {\"status\":\"NG\"} 1")));
		TestServer.Request r = server.requests.get(0);
		assertEquals("POST", r.method);
		// The q field is URL-safe Base64 of exactly data(SKU, "O2", "B2").
		assertEquals(data(SKU, "O2", "B2"), new String(Base64.getUrlDecoder().decode(r.form.get("q")), "UTF-8"));
		assertFalse(prefs.getBoolean("O2", false));

		// NOTICE counts as accepted, so O2 is marked true.
		server.bodies.put("/billing", "{\"status\":\"NOTICE\"}".getBytes());
		Robolectric.buildActivity(OokuActivity.class).setup();
		assertTrue(TestServer.idleUntil(() -> prefs.getBoolean("O2", false)));

		server.bodies.put("/billing", "{\"status\":\"OK\"}".getBytes());
		String sku = "jp.co.obraria.appli.android.ooku.point100";
		pay(buy(sku, "B3"), sku, "O3", "B3");
		Robolectric.buildActivity(OokuActivity.class).setup();
		assertTrue(TestServer.idleUntil(() -> prefs.getBoolean("O3", false)));
		// There are three posts in all: O2 with NG, O2 with NOTICE, then O3 on its own, because a
		// marked purchase is not sent again.
		assertEquals(3, server.requests.size());
		long sent = billingApiSends();
		Robolectric.buildActivity(OokuActivity.class).setup();
		// With every purchase marked, one more start sends no billing request.
		assertEquals(sent, billingApiSends());
	}
}
