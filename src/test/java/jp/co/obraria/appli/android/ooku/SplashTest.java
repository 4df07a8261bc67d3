package jp.co.obraria.appli.android.ooku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static jp.co.obraria.appli.android.ooku.TestServer.logs;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import jp.co.obraria.android.lib.gcm.AgreementDialog;
import jp.co.obraria.android.lib.social.Consts;
import jp.co.obraria.android.lib.social.MessageSender;
import jp.co.obraria.android.lib.social.SplashActivity;
import jp.co.obraria.android.lib.social.file.AsyncAssetsExtractorTask;
import jp.co.obraria.android.lib.social.file.Utils;
import jp.co.obraria.app.android.lib.commons.file.FileUtil;
import jp.co.obraria.app.android.lib.remotestacktrace.ExceptionHandler;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	private static final String ZIP = "default_sound.zip";
	private final List<Integer> messages = new ArrayList<Integer>();
	private Thread.UncaughtExceptionHandler savedHandler;

	@Before
	public void setUp() {
		savedHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(null);
		StartTest.DevApp.sender().registerHandler((c, id, params) -> messages.add(id));
	}

	@After
	public void tearDown() {
		Thread.setDefaultUncaughtExceptionHandler(savedHandler);
	}

	private static SplashActivity start(Intent intent) {
		return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
	}


	private static Intent clickStart(Activity splash) {
		splash.findViewById(R.id.lib_social_btn_start).performClick();
		return shadowOf(splash).getNextStartedActivity();
	}

	private static void assertOpensMain(Intent next, Activity splash) {
		assertEquals(OokuActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void splashFadesOutAfterThreeSecondsThenStartIsClickable() {
		SplashActivity splash = start(null);
		ImageView image = (ImageView) splash.findViewById(R.id.lib_social_splashscreen);
		View startButton = splash.findViewById(R.id.lib_social_btn_start);
		assertNotNull(image.getDrawable());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertEquals(View.VISIBLE, image.getVisibility());
		assertTrue(shadowOf(image).getAnimations().isEmpty());
		assertFalse(startButton.isClickable());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(View.GONE, image.getVisibility());
		assertTrue(shadowOf(image).getAnimations().get(0) instanceof AlphaAnimation);
		assertTrue(startButton.isClickable());
	}

	@Test
	public void startButtonShowsEulaThenAgreeOpensMainScreen() {
		SplashActivity splash = start(null);
		assertNull(clickStart(splash));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.lib_gcm_agreement_agree_button).performClick();
		assertOpensMain(shadowOf(splash).getNextStartedActivity(), splash);
		assertFalse(new AgreementDialog(splash, 2012121801, "file:///android_asset/eula.html").shouldShow());
		assertTrue(messages.contains(MessageSender.START_BUTTON));
		assertTrue(logs("TrackerWrapper").contains("sendEvent " + Consts.GA_SPLASH_ACTIVITY_BUTTON_CATEGORY + " "
				+ Consts.GA_BUTTON_ACTION + " " + Consts.GA_START_BUTTON_LABEL + " 1"));

		SplashActivity again = start(null);
		assertOpensMain(clickStart(again), again);
		assertSame(dialog, ShadowDialog.getLatestDialog());
	}

	@Test
	public void declineOpensNothing() {
		SplashActivity splash = start(null);
		clickStart(splash);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.lib_gcm_agreement_decline_button).performClick();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(splash.isFinishing());
		assertFalse(messages.contains(MessageSender.START_BUTTON));
	}

	@Test
	public void recoveryButtonOpensMainScreenOnRecoveryLink() {
		SplashActivity splash = start(null);
		ViewGroup layout = (ViewGroup) splash.findViewById(R.id.lib_social_btn_start).getParent();
		for (int i = 0; i < layout.getChildCount(); i++) {
			View child = layout.getChildAt(i);
			if (child instanceof Button && "Recovery".contentEquals(((Button) child).getText())) {
				child.performClick();
			}
		}
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertOpensMain(next, splash);
		assertTrue(next.getBooleanExtra("isRecoveryButton", false));
		Consts.TOP_LINK = "http://127.0.0.1/top";
		Consts.RECOVERY_LINK = "http://127.0.0.1/recovery";
		Activity main = Robolectric.buildActivity(OokuActivity.class, next).setup().get();
		assertEquals(Consts.RECOVERY_LINK,
				shadowOf((WebView) main.findViewById(R.id.lib_social_webview)).getLastLoadedUrl());
	}

	@Test
	public void launcherButtonShowsLauncher() {
		start(null).findViewById(R.id.lib_social_btn_launcher).performClick();
		assertTrue(logs("AppLauncher").get(0).startsWith("showLauncher"));
	}

	@Test
	public void splashStartSendsMessagesPublishesInstallAndRegistersServices() {
		Uri campaign = Uri.parse("ooku://open?utm_source=test");
		SplashActivity splash = start(new Intent(Intent.ACTION_VIEW, campaign));
		assertEquals(Arrays.asList(MessageSender.ON_CREATE, MessageSender.ON_RESUME), messages);
		assertEquals(Arrays.asList("publishInstall " + splash.getString(R.string.lib_social_facebook_applicationid)),
				logs("Facebook"));
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler);
		List<String> tracker = logs("TrackerWrapper");
		assertTrue(tracker.contains("init " + splash.getPackageName()));
		assertTrue(tracker.contains("setCampaign " + campaign));
	}

	private static File dataDir(Activity activity) {
		File dir = new File(FileUtil.getExternalStoragePackageDataDir(activity, true));
		for (File file : dir.listFiles()) {
			file.delete();
		}
		return dir;
	}

	private static void extract(Activity activity, int version) throws Exception {
		AsyncTask<?, ?, ?> task = new AsyncAssetsExtractorTask(activity, "defaultFile", version).execute();
		assertTrue(TestServer.idleUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED));
	}

	private static String assetSha1(Activity activity) {
		return Utils.getSha1HashFromAssets(activity.getAssets(), "defaultFile/" + ZIP);
	}

	@Test
	public void splashExtractsDefaultFilesOnce() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).get();
		File dir = dataDir(splash);
		File wav = new File(dir, "default_sound.wav");
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(splash);
		Robolectric.buildActivity(SplashActivity.class).setup();
		assertTrue(TestServer.idleUntil(() -> prefs.getInt("lib_social_defaultFile", -1) == 20131105));
		assertEquals(assetSha1(splash), Utils.getSha1Hash(new File(dir, ZIP).getPath()));
		assertEquals(844, wav.length());

		assertTrue(wav.delete());
		extract(splash, 20131105);
		assertFalse(wav.exists());
	}

	@Test
	public void extractionNeedsStorageAndReplacesStaleCopy() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).get();
		File dir = dataDir(splash);
		File wav = new File(dir, "default_sound.wav");
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(splash);
		extract(splash, 20131105);
		assertFalse(prefs.contains("lib_social_defaultFile"));
		assertFalse(wav.exists());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		prefs.edit().putInt("lib_social_defaultFile", 20131104).commit();
		FileOutputStream stale = new FileOutputStream(new File(dir, ZIP));
		stale.write("stale".getBytes("UTF-8"));
		stale.close();
		extract(splash, 20131105);
		assertEquals(20131105, prefs.getInt("lib_social_defaultFile", -1));
		assertEquals(assetSha1(splash), Utils.getSha1Hash(new File(dir, ZIP).getPath()));
		assertTrue(wav.exists());
	}
}
