/*
 * Starts OokuActivity under Robolectric and checks the main screen: the first load and its
 * headers, the menu buttons and their tracking events, back key handling, the reload layout after
 * a page error, push links that load once, and GCM registration gated by the settings checkbox.
 * The start helper keeps the controller, activity and WebView in fields for the tests. WebHookTest
 * also uses assertIdentify.
 */
package jp.co.obraria.appli.android.ooku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static jp.co.obraria.appli.android.ooku.TestServer.logs;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.preference.CheckBoxPreference;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import jp.co.obraria.android.lib.gcm.GCMPreferenceActivity;
import jp.co.obraria.android.lib.gcm.GCMUtilities;
import jp.co.obraria.android.lib.social.Consts;
import jp.co.obraria.android.lib.social.CyWebViewClient;
import jp.co.obraria.app.android.lib.cybirdid.ObrariaCommonUserId;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private ActivityController<OokuActivity> ctl;
	private OokuActivity a;
	private WebView web;

	@Before
	public void sound() {
		Consts.setPlaySoundMode(false);
		// The Consts setters are static, so these modes carry over between tests unless they are
		// reset here.
		Consts.setPlayedMenuSoundMode(false);
	}

	private ShadowWebView start(Intent intent) {
		ctl = Robolectric.buildActivity(OokuActivity.class, intent).setup();
		a = ctl.get();
		web = a.findViewById(R.id.lib_social_webview);
		return shadowOf(web);
	}

	public static void assertIdentify(String header, String userId) throws Exception {
		// The header is URL-safe Base64. Decoded, it must be the user id, then "__", then 14
		// digits; for example "u1__12345678901234" passes for id "u1". Pattern.quote keeps any
		// regex characters in the id literal.
		String id = new String(Base64.getUrlDecoder().decode(header), "UTF-8");
		assertTrue(id, id.matches(java.util.regex.Pattern.quote(userId) + "__\\d{14}"));
	}


	@Test
	public void opensTopLinkWithIdentifyHeaderUserAgentAndClient() throws Exception {
		android.content.Context ctx = org.robolectric.RuntimeEnvironment.getApplication();
		PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
		// Rewrites this package's version name so the user agent suffix can be checked as "7.3".
		pi.versionName = "7.3";
		shadowOf(ctx.getPackageManager()).installPackage(pi);
		ShadowWebView sw = start(new Intent());
		assertEquals(Consts.TOP_LINK, sw.getLastLoadedUrl());
		// The very first load already sends the identify header for this device's common user id.
		assertIdentify(sw.getLastAdditionalHttpHeaders().get("X-CY-IDENTIFY"), ObrariaCommonUserId.get(a));
		assertTrue(web.getSettings().getUserAgentString().endsWith(" -cyapp-7.3"));
		assertTrue(sw.getWebViewClient() instanceof CyWebViewClient);
	}

	@Test
	public void menuButtonsLoadTheirLinksAndTrack() {
		ShadowWebView sw = start(new Intent());
		int[] ids = {R.id.lib_social_mypage, R.id.lib_social_avatar, R.id.lib_social_shop, R.id.lib_social_help, R.id.lib_social_top};
		String[] links = {Consts.MYPAGE_LINK, Consts.AVATAR_LINK, Consts.SHOP_LINK, Consts.HELP_LINK, Consts.TOP_LINK};
		String[] labels = {Consts.GA_MYPAGE_LINK_LABEL, Consts.GA_AVATAR_LINK_LABEL, Consts.GA_SHOP_LINK_LABEL,
				Consts.GA_HELP_LINK_LABEL, Consts.GA_TOP_LINK_LABEL};
		// The three arrays are parallel: button i must load links[i] and log a sendEvent line
		// ending with labels[i] and the value 1.
		for (int i = 0; i < ids.length; i++) {
			a.findViewById(ids[i]).performClick();
			assertEquals(links[i], sw.getLastLoadedUrl());
			assertTrue(sw.getLastAdditionalHttpHeaders().containsKey("X-CY-IDENTIFY"));
			assertTrue(labels[i], logs("TrackerWrapper").contains("sendEvent " + Consts.GA_MAIN_ACTIVITY_BUTTON_CATEGORY
					+ " " + Consts.GA_BUTTON_ACTION + " " + labels[i] + " 1"));
		}
	}

	@Test
	public void backGoesBackInWebViewElseFinishes() {
		ShadowWebView sw = start(new Intent());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		sw.setCanGoBack(true);
		// While the WebView can go back, the key is consumed, goBack runs once and the activity
		// stays open.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(1, sw.getGoBackInvocations());
		assertFalse(a.isFinishing());
		sw.setCanGoBack(false);
		// With no history, the goBack count stays at 1 and the activity finishes.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(1, sw.getGoBackInvocations());
		assertTrue(a.isFinishing());
	}

	@Test
	public void pageErrorShowsReloadLayoutUntilAPageFinishes() {
		ShadowWebView sw = start(new Intent());
		WebViewClient client = sw.getWebViewClient();
		View layout = a.findViewById(R.id.lib_social_reload_layout);
		View button = a.findViewById(R.id.lib_social_reload_button);
		View progress = a.findViewById(R.id.lib_social_progress_bar);
		client.onReceivedError(web, -2, "offline", Consts.TOP_LINK);
		// A finish right after an error leaves the reload layout shown and the WebView hidden.
		client.onPageFinished(web, Consts.TOP_LINK);
		assertEquals(View.VISIBLE, layout.getVisibility());
		assertEquals(View.VISIBLE, button.getVisibility());
		assertEquals(View.GONE, progress.getVisibility());
		assertEquals(View.GONE, web.getVisibility());
		// Reload hides the button and shows the progress bar while the page loads again.
		button.performClick();
		assertEquals(1, sw.getReloadInvocations());
		assertEquals(View.GONE, button.getVisibility());
		assertEquals(View.VISIBLE, progress.getVisibility());
		client.onPageStarted(web, Consts.TOP_LINK, null);
		// A start followed by a finish with no error in between hides the layout and shows the
		// WebView again.
		client.onPageFinished(web, Consts.TOP_LINK);
		assertEquals(View.GONE, layout.getVisibility());
		assertEquals(View.VISIBLE, web.getVisibility());
	}

	@Test
	public void pushParametersLoadPushLinkOnce() {
		ShadowWebView sw = start(new Intent().putExtra(GCMUtilities.EXTRA_PARAMETERS, "contents/event?id=3"));
		// The extra is appended unchanged to PUSH_LINK, and that load also carries the identify
		// header.
		assertEquals(Consts.PUSH_LINK + "contents/event?id=3", sw.getLastLoadedUrl());
		assertTrue(sw.getLastAdditionalHttpHeaders().containsKey("X-CY-IDENTIFY"));
		a.findViewById(R.id.lib_social_top).performClick();
		// parseParametersString removes the extra when it reads it. So after the top click, a
		// pause and resume leave TOP_LINK as the last load.
		ctl.pause().resume();
		assertEquals(Consts.TOP_LINK, sw.getLastLoadedUrl());
	}

	@Test
	public void gcmRegistersUnlessNotificationsAreTurnedOffInSettings() {
		start(new Intent());
		// No registration id exists at start, so runGCM registers with the sender id.
		assertEquals("register [" + a.getString(R.string.LIB_GCM_SENDERID) + "]", logs("GCMRegistrar").get(0));
		GCMPreferenceActivity s = Robolectric.buildActivity(GCMPreferenceActivity.class).setup().get();
		CheckBoxPreference send = (CheckBoxPreference) s.findPreference(a.getString(R.string.LIB_GCM_PREF_KEY_WILLSENDNOTIFICATION));
		assertTrue(send.isChecked());
		// The vibrate and sound settings both depend on the send checkbox.
		assertEquals(send.getKey(), s.findPreference(a.getString(R.string.LIB_GCM_PREF_KEY_WILLVIBRATE)).getDependency());
		assertEquals(send.getKey(), s.findPreference(a.getString(R.string.LIB_GCM_PREF_KEY_WILLPLAYSOUND)).getDependency());
		send.setChecked(false);
		ShadowLog.clear();
		// Once the send box is unchecked, runGCM skips registering.
		GCMUtilities.runGCM(a);
		assertTrue(logs("GCMRegistrar").isEmpty());
	}
}
