package jp.co.obraria.appli.android.ooku;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.obraria.android.lib.social.Consts;
import jp.co.obraria.android.lib.social.MainActivity;
import jp.co.obraria.android.lib.social.MessageSender;
import jp.co.obraria.android.lib.social.SplashActivity;
import jp.co.obraria.android.lib.social.Utils;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	// A Consts in the app's package; also reads the app's message sender.
	static class DevApp extends Consts {
		static MessageSender sender() {
			return mMessageSender;
		}
	}

	@Test
	public void appBuildsFullLinksAndSenderWithHandlers() throws Exception {
		String host = "http://app-server.example";
		assertEquals(Arrays.asList(host + "/contents/top", host + "/contents/mypage", host + "/contents/avatar/shop",
				host + "/contents/shop", host + "/contents/help/allhelp", host + "/contents/point/buy_end_api",
				host + "/contents/applog", host + "/contents/point/buy_cancel_api",
				host + "/contents/userinfo/take_over_reg", host + "/"),
				Arrays.asList(Consts.TOP_LINK, Consts.MYPAGE_LINK, Consts.AVATAR_LINK, Consts.SHOP_LINK,
						Consts.HELP_LINK, Consts.BILLING_API, Consts.LOG_API, Consts.CANCEL_API,
						Consts.RECOVERY_LINK, Consts.PUSH_LINK));
		assertEquals(Integer.valueOf(500), Consts.itemIdPrice.get("jp.co.obraria.appli.android.ooku.point500"));
		assertEquals(true, Consts.DOSE_USE_WEBVIEW_CACHE);
		Field field = MessageSender.class.getDeclaredField("messageHandlers");
		field.setAccessible(true);
		List<Class<?>> handlers = new ArrayList<Class<?>>();
		for (Object handler : (List<?>) field.get(DevApp.sender())) {
			handlers.add(handler.getClass());
		}
		assertEquals(Arrays.asList(TapjoyHandler.class, FacebookHandler.class), handlers);
	}

	@Test
	public void debugPrefixAndJavascriptHelpLink() {
		try {
			Consts.setDebugMode(true);
			Consts.setHelpLink("javascript:help()");
			new DevApp().onCreate();
			assertEquals("http://t.n.app-server.example/contents/top", Consts.TOP_LINK);
			assertEquals("javascript:help()", Consts.HELP_LINK);
			new Consts().onCreate();
			assertEquals("http://t.app-server.example/contents/top", Consts.TOP_LINK);
		} finally {
			Consts.setDebugMode(false);
			Consts.setHelpLink("/contents/help/allhelp");
		}
	}

	@Test
	public void launcherIsSplashAndMainScreenIsCustomMainActivity() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
		assertEquals(OokuActivity.class, Utils.getMainActivityClass(app));
	}

	@Test
	public void missingCustomMainActivityFallsBackToLibraryMainActivity() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.putString("customMainActivity", "jp.co.obraria.NoSuchActivity");
		assertEquals(MainActivity.class, Utils.getMainActivityClass(app));
	}
}
