/*
 * Exercises the JavaScript sound bridge that OokuActivity adds to its WebView as "android": file
 * checks and path limits, archive download through the dialog, BGM and sound effect answers, and
 * the menu click sound. The shadow media players accept any data source. Each player is kept in
 * creation order in players, so tests can compare old and new players. Static Consts settings are
 * set for each test and reset in tearDown. Answers to the page are read from the last javascript:
 * URL loaded.
 */
package jp.co.obraria.appli.android.ooku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import jp.co.obraria.android.lib.social.Consts;
import jp.co.obraria.android.lib.social.R;
import jp.co.obraria.android.lib.social.sound.JSBridge;
import jp.co.obraria.app.android.lib.commons.file.FileUtil;

@RunWith(RobolectricTestRunner.class)
public class SoundBridgeTest {

	/**
	 * These bytes are not audio; the media info provider makes the players accept any source
	 * anyway.
	 */
	private static final byte[] SOUND = "not really an mp3".getBytes();
	private ActivityController<OokuActivity> controller;
	private OokuActivity activity;
	private WebView web;
	private JSBridge bridge;
	private File dir;
	private TestServer server;
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	@Before
	public void setUp() {
		// Reports external storage as mounted for the bridge's data folder.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
		// Players act as a device's do: a call in a wrong state throws or reports an error.
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> {
			shadow.setInvalidStateBehavior(InvalidStateBehavior.EMULATE);
			players.add(mp);
		});
		Consts.setPlaySoundMode(true);
		Consts.TOP_LINK = "http://127.0.0.1:1/top";
	}

	private void open() {
		controller = Robolectric.buildActivity(OokuActivity.class).setup();
		activity = controller.get();
		web = (WebView) activity.findViewById(R.id.lib_social_webview);
		bridge = (JSBridge) shadowOf(web).getJavascriptInterface("android");
		// This is the folder where the bridge looks for sound files, as getFilePath("a.mp3")
		// shows.
		dir = new File(FileUtil.getExternalStoragePackageDataDir(activity, true));
	}

	@After
	public void tearDown() {
		// These Consts values are static and would otherwise leak into later tests.
		Consts.setPlaySoundMode(false);
		Consts.setPlayedMenuSoundMode(false);
		Consts.setMenuSoundFileName("");
		if (server != null) {
			server.close();
		}
	}

	private static void write(File f, byte[] data) throws Exception {
		FileOutputStream out = new FileOutputStream(f);
		out.write(data);
		out.close();
	}

	private static String sha1(byte[] data) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	private String lastUrl() {
		// Runs queued main-looper work before reading, so answers queued there are counted.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(web).getLastLoadedUrl();
	}

	private void assertJs(String start) {
		String url = lastUrl();
		assertTrue(url, url.startsWith(start));
	}

	@Test
	public void withoutSoundModeNoBridge() {
		Consts.setPlaySoundMode(false);
		open();
		assertNull(bridge);
	}

	@Test
	public void existsSoundFileAnswers() throws Exception {
		open();
		write(new File(dir, "a.mp3"), SOUND);
		// Returns 1 for a match (the hash is compared without regard to case), 0 for a missing
		// file and -1 for a hash mismatch.
		assertEquals(1, bridge.existsSoundFile("a.mp3", sha1(SOUND).toUpperCase()));
		assertEquals(0, bridge.existsSoundFile("b.mp3", sha1(SOUND)));
		assertEquals(-1, bridge.existsSoundFile("a.mp3", sha1("other".getBytes())));
	}

	@Test
	public void getFilePathStaysInDataDir() throws Exception {
		open();
		write(new File(dir.getParentFile(), "x"), SOUND);
		assertNull(bridge.getFilePath("../x"));
		assertNull(bridge.getFilePath(""));
		assertNull(bridge.getFilePath("."));
		// A name that leaves the data folder is treated as missing, even though ../x exists in the
		// parent folder.
		assertEquals(0, bridge.existsSoundFile("../x", sha1(SOUND)));
		assertEquals(new File(dir, "a.mp3").getPath(), bridge.getFilePath("a.mp3"));
	}

	private Dialog download(String hash) throws Exception {
		server = new TestServer();
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		ZipOutputStream z = new ZipOutputStream(zip);
		z.putNextEntry(new ZipEntry("snd/b.mp3"));
		z.write(SOUND);
		z.close();
		server.bodies.put("/s.zip", zip.toByteArray());
		open();
		// A url of "0" shows no dialog at all.
		bridge.downloadSoundFile(new JSONObject().put("url", "0").put("hash", "").put("redirect", "0")
				.put("error", "0").put("message", "").toString());
		assertEquals(0, ShadowDialog.getShownDialogs().size());
		bridge.downloadSoundFile(new JSONObject().put("url", server.url("/s.zip"))
				.put("hash", hash == null ? sha1(zip.toByteArray()) : hash)
				.put("redirect", "http://127.0.0.1:1/ok").put("error", "http://127.0.0.1:1/ng")
				.put("message", "Downloading").toString());
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals("Downloading", ((TextView) d.findViewById(R.id.messageView1)).getText().toString());
		return d;
	}

	@Test
	public void downloadUnzipsAndLoadsRedirect() throws Exception {
		Dialog d = download(null);
		assertEquals(View.VISIBLE, d.findViewById(R.id.downloadDialog).getVisibility());
		// The redirect load marks success, and by then the dialog is closed.
		assertTrue(TestServer.idleUntil(() -> "http://127.0.0.1:1/ok".equals(lastUrl())));
		assertFalse(d.isShowing());
		// The archive's snd/ folder is dropped, so b.mp3 lands directly in the data folder.
		assertEquals(1, bridge.existsSoundFile("b.mp3", sha1(SOUND)));
	}

	@Test
	public void wrongHashShowsErrorRetryThenOkLoadsError() throws Exception {
		Dialog d = download("0000");
		View error = d.findViewById(R.id.errorDialog);
		assertTrue(TestServer.idleUntil(() -> error.getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, d.findViewById(R.id.downloadDialog).getVisibility());
		assertEquals(activity.getString(R.string.error_message),
				((TextView) d.findViewById(R.id.messageView2)).getText().toString());
		// A failed hash check leaves neither the archive nor its contents behind.
		assertFalse(new File(dir, "s.zip").exists());
		assertFalse(new File(dir, "b.mp3").exists());
		d.findViewById(R.id.buttonRetry).performClick();
		// Retry switches back to the download part at once and makes a second request.
		assertEquals(View.GONE, error.getVisibility());
		assertTrue(TestServer.idleUntil(() -> error.getVisibility() == View.VISIBLE));
		assertEquals(2, server.requests.size());
		d.findViewById(R.id.buttonOK).performClick();
		assertFalse(d.isShowing());
		// OK closes the dialog and loads the error URL.
		assertEquals("http://127.0.0.1:1/ng", lastUrl());
	}

	@Test
	public void soundSettingAndBgmErrorCodes() throws Exception {
		open();
		// Sound is ON before anything changes it.
		assertTrue(bridge.getSoundSetting());
		bridge.playSoundFile("none.mp3", "loop");
		// A missing file gets error code 1.
		assertJs("javascript:initError({'code':'1'");
		write(new File(dir, "a.mp3"), SOUND);
		bridge.playSoundFile("a.mp3", "loop");
		shadowOf(Looper.getMainLooper()).idle();
		controller.pause();
		bridge.playSoundFile("a.mp3", "loop");
		// While the activity is paused, play answers with code 2.
		assertJs("javascript:initError({'code':'2'");
		controller.resume();
		bridge.soundSetting("OFF");
		// The setting carries over into a new bridge, so it is kept outside the bridge object.
		assertFalse(new JSBridge(activity, web).getSoundSetting());
		bridge.playSoundFile("a.mp3", "loop");
		// With sound OFF, play answers with code 3.
		assertJs("javascript:initError({'code':'3'");
		web.loadUrl("about:blank");
		bridge.playSoundFile("a.mp3", "loop");
		// A second play while sound is OFF loads no further script, so the last URL stays
		// about:blank.
		assertEquals("about:blank", lastUrl());
		bridge.soundSetting("ON");
		assertTrue(new JSBridge(activity, web).getSoundSetting());
	}

	@Test
	public void seInitAndPlayAnswers() throws Exception {
		open();
		bridge.playSESoundFile("a.mp3", "");
		// Playing an effect before any init answers with code 3.
		assertJs("javascript:initSEError({'code':'3'");
		write(new File(dir, "a.mp3"), SOUND);
		// One usable name is enough for success, despite the escaping ../x.
		bridge.initSESoundFiles(new String[] {"a.mp3", "../x"});
		assertJs("javascript:initSESuccess()");
		bridge.initSESoundFiles(new String[] {"../x", "."});
		// With no usable name, init answers with code 1; a null list answers with code 2.
		assertJs("javascript:initSEError({'code':'1'");
		bridge.initSESoundFiles(null);
		assertJs("javascript:initSEError({'code':'2'");
	}

	@Test
	public void menuButtonPlaysMenuSound() throws Exception {
		Consts.setPlayedMenuSoundMode(true);
		Consts.setMenuSoundFileName("m.mp3");
		open();
		// mSoundPool is read from OokuActivity's superclass by reflection.
		Field f = activity.getClass().getSuperclass().getDeclaredField("mSoundPool");
		f.setAccessible(true);
		SoundPool pool = (SoundPool) f.get(activity);
		activity.findViewById(R.id.lib_social_top).performClick();
		// The menu click plays the menu sound from its path in the data folder.
		assertTrue(shadowOf(pool).wasPathPlayed(bridge.getFilePath("m.mp3")));
		shadowOf(pool).clearPlayed();
		bridge.soundSetting("OFF");
		activity.findViewById(R.id.lib_social_top).performClick();
		// With sound OFF, the menu click plays nothing.
		assertFalse(shadowOf(pool).wasPathPlayed(bridge.getFilePath("m.mp3")));
	}

	@Test
	public void bgmSwitchStopAndResume() throws Exception {
		open();
		write(new File(dir, "a.mp3"), SOUND);
		write(new File(dir, "b.mp3"), SOUND);
		bridge.playSoundFile("a.mp3", "loop");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(players.get(0).isPlaying());
		// another track: the old player is released, the new one plays
		bridge.playSoundFile("b.mp3", "loop");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(State.END, shadowOf(players.get(0)).getState());
		assertTrue(players.get(1).isPlaying());
		// two quick stops while sound is OFF
		bridge.soundSetting("OFF");
		bridge.stopSoundFile("b.mp3");
		bridge.stopSoundFile("b.mp3");
		shadowOf(Looper.getMainLooper()).idle();
		// After both stops, the b.mp3 player ends up released.
		assertEquals(State.END, shadowOf(players.get(1)).getState());
		// a track asked for while paused and missing at resume
		bridge.soundSetting("ON");
		bridge.playSoundFile("a.mp3", "loop");
		shadowOf(Looper.getMainLooper()).idle();
		controller.pause();
		Uri c = Uri.parse(bridge.getFilePath("c.mp3"));
		// Returning null media info for c.mp3 makes only that source unknown, so its player fails.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> ds.equals(DataSource.toDataSource(activity, c))
				? null : new ShadowMediaPlayer.MediaInfo());
		bridge.playSoundFile("c.mp3", "loop");
		controller.resume();
		shadowOf(Looper.getMainLooper()).idle();
		bridge.playSoundFile("b.mp3", "loop");
		shadowOf(Looper.getMainLooper()).idle();
		// After the failed c.mp3 on resume, a new play of b.mp3 still starts a working player.
		assertTrue(players.get(players.size() - 1).isPlaying());
	}
}
