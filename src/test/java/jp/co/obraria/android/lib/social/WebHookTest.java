/*
 * Drives the main screen's WebViewClient directly under Robolectric to check link hooks: URL
 * tracking, func links that start mail, browser, settings or line intents, clipboard copy, the
 * TAPJOY message and log upload. A handler on the shared MessageSender records each message as "id
 * {sorted params}". hook asserts that a func link is consumed, then returns whatever activity it
 * started.
 */
package jp.co.obraria.android.lib.social;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import jp.co.obraria.android.lib.gcm.GCMPreferenceActivity;
import jp.co.obraria.app.android.lib.commons.log.ApplicationLogManager;
import jp.co.obraria.app.android.lib.cybirdid.ObrariaCommonUserId;
import jp.co.obraria.appli.android.ooku.MainScreenTest;
import jp.co.obraria.appli.android.ooku.OokuActivity;
import jp.co.obraria.appli.android.ooku.R;
import jp.co.obraria.appli.android.ooku.TestServer;

@RunWith(RobolectricTestRunner.class)
public class WebHookTest {

	private static final String PAGE = "http://127.0.0.1/contents/";
	private OokuActivity a;
	private WebView web;
	private WebViewClient client;
	private final List<String> msgs = new ArrayList<String>();

	@Before
	public void start() {
		// Sound mode is turned off so that no JavaScript sound bridge is added to the screen.
		Consts.setPlaySoundMode(false);
		a = Robolectric.buildActivity(OokuActivity.class).setup().get();
		web = a.findViewById(R.id.lib_social_webview);
		client = shadowOf(web).getWebViewClient();
		// TreeMap sorts the keys, so the printed maps compare as fixed strings such as
		// "{func=tapjoy, type=app}".
		Consts.mMessageSender.registerHandler((c, id, m) -> msgs.add(id + " " + new TreeMap<String, String>(m)));
	}

	private boolean go(String url) {
		return client.shouldOverrideUrlLoading(web, url);
	}

	private Intent hook(String query) {
		assertTrue(go(PAGE + "x?" + query));
		// Returns null when the hook started no activity.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void linksMatchingUrlPatternsAfterHostSendUrlTrackAndStillLoad() {
		assertFalse(go(PAGE + "story/x?y=1"));
		// A double slash after the host still matches, because path becomes
		// "/contents/story/x?y=2".
		assertFalse(go("http://127.0.0.1//contents/story/x?y=2"));
		assertFalse(go(PAGE + "story/parameter_judgment"));
		// Id 0 is the URL_TRACK message. Its map is the link's query, which is empty for
		// "parameter_judgment".
		assertEquals("[0 {y=1}, 0 {y=2}, 0 {}]", msgs.toString());
		msgs.clear();
		assertFalse(go(PAGE + "mypage?y=1"));
		// Without a query, story/x is not tracked, and a prefix before contents/ also stops the
		// match.
		assertFalse(go(PAGE + "story/x"));
		assertFalse(go("http://127.0.0.1/a/contents/story/x?y=1"));
		assertTrue(msgs.isEmpty());
	}

	@Test
	public void mailAndBrowserHooksStartIntents() {
		// Percent-encoded addresses arrive decoded, each in a one-element array.
		Intent mail = hook("func=mail&to=a%40b.jp&cc=c%40d.jp&bcc=e%40f.jp&subject=Hi&body=Yo");
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] {"a@b.jp"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertArrayEquals(new String[] {"c@d.jp"}, mail.getStringArrayExtra(Intent.EXTRA_CC));
		assertArrayEquals(new String[] {"e@f.jp"}, mail.getStringArrayExtra(Intent.EXTRA_BCC));
		assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Yo", mail.getStringExtra(Intent.EXTRA_TEXT));
		// The url parameter is decoded once, so "%3A%2F%2F" becomes "://".
		Intent view = hook("func=browser&url=http%3A%2F%2F127.0.0.1%2Fp%3Fq%3D1");
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1/p?q=1", view.getDataString());
	}

	@Test
	public void copyHookFillsClipboardAndToasts() {
		// Copy starts no activity; it only fills the clipboard and shows a toast with the copied
		// text.
		assertNull(hook("func=copy&text=abc"));
		assertEquals("abc", ((android.text.ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		assertEquals(a.getString(R.string.lib_social_copied_to_clipboard, "abc"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pushHookOpensNotificationSettings() {
		assertEquals(GCMPreferenceActivity.class.getName(), hook("func=push").getComponent().getClassName());
	}

	@Test
	public void lineHookToastsWithoutLineElseOpensIt() {
		// Without the line package installed, the hook shows a toast instead of starting anything.
		assertNull(hook("func=line&text=hello"));
		assertEquals(a.getString(R.string.lib_social_line_not_installed_message), ShadowToast.getTextOfLatestToast());
		PackageInfo line = new PackageInfo();
		line.packageName = Consts.LINE_PACKAGE_NAME;
		shadowOf(a.getPackageManager()).installPackage(line);
		Intent i = hook("func=line&text=hello");
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("line://msg/text/hello", i.getDataString());
		assertEquals("line://msg/text/", hook("func=line&text=").getDataString());
	}

	@Test
	public void tapjoyLinkSendsTapjoyMessageAndAsyncInappIsIgnoredHere() {
		assertNull(hook("func=tapjoy&type=app"));
		// Id 4 is TAPJOY, and its map keeps every query parameter, including func.
		assertEquals("[4 {func=tapjoy, type=app}]", msgs.toString());
		assertNull(hook("func=asyncInapp"));
		// Runs queued main-looper work so that any finish asked for by asyncInapp would show up.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(a.isFinishing());
	}

	@Test
	public void getlogsPostsAllLogsToLogApi() throws Exception {
		try (TestServer server = new TestServer()) {
			server.bodies.put("/applog", "OK".getBytes());
			// Points the log API at the local test server.
			Consts.LOG_API = server.url("/applog");
			ApplicationLogManager.addLog(a, "t1", "m1");
			ApplicationLogManager.addLog(a, "t2", "m2");
			assertNull(hook("func=getlogs"));
			String sent = a.getString(R.string.lib_social_sent_applog);
			// Waits until the sent toast appears before reading the recorded request.
			assertTrue(TestServer.idleUntil(() -> sent.equals(ShadowToast.getTextOfLatestToast())));
			TestServer.Request r = server.requests.get(0);
			assertEquals("POST", r.method);
			// The form field q carries Base64 of a UTF-8 JSON array of objects with tag and
			// message.
			JSONArray logs = new JSONArray(new String(Base64.getDecoder().decode(r.form.get("q")), "UTF-8"));
			List<String> got = new ArrayList<String>();
			for (int i = 0; i < logs.length(); i++) {
				got.add(logs.getJSONObject(i).getString("tag") + ":" + logs.getJSONObject(i).getString("message"));
			}
			assertTrue(got.toString(), got.contains("t1:m1") && got.contains("t2:m2"));
			// The user agent ends with UA_SUFFIX followed by the version name "1.0".
			assertTrue(r.headers.get("user-agent").endsWith(Consts.UA_SUFFIX + "1.0"));
			MainScreenTest.assertIdentify(r.headers.get("x-cy-identify"), ObrariaCommonUserId.get(a));
		}
	}
}
