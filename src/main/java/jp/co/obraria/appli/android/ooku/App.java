/*
 * Sets up the app at startup by filling in the inherited configuration before the base class's own
 * onCreate runs: the debug flag, the server host, content paths under /contents, the URL patterns
 * to handle, WebView caching and the consumable billing catalogue. The two message handlers are
 * built only after that call, from the inherited mMessageSender.
 */
package jp.co.obraria.appli.android.ooku;

import java.util.HashMap;
import java.util.regex.Pattern;

import jp.co.obraria.android.lib.social.Consts;

/**
 * use Application class(life cycle)
 *
 */
public class App extends Consts{
	@Override
	public void onCreate() {

		setDebugMode(BuildConfig.DEBUG);
		URL_FQDN = "app-server.example";
		
		String preLink = "/contents";
		setTopLink(preLink + "/top");
		setMyPageLink(preLink + "/mypage");
		setAvatarLink(preLink + "/avatar/shop");
		setShopLink(preLink + "/shop");
		setHelpLink(preLink + "/help/allhelp");
		setBillingApi(preLink + "/point/buy_end_api");
		setLogApi(preLink + "/applog");
		setRecoveryLink(preLink + "/userinfo/take_over_reg");
		setCancelApi(preLink + "/point/buy_cancel_api");

		// URL patterns to be handled
		//
		urlPatternToSendList.add(Pattern.compile("^contents/story/parameter_judgment"));
		urlPatternToSendList.add(Pattern.compile("^contents/story/parameter_mission"));
		urlPatternToSendList.add(Pattern.compile("^contents/story/avatar_mission"));
		// Unlike the other patterns, this one allows a leading slash and matches any story path
		// followed by a query string.
		urlPatternToSendList.add(Pattern.compile("^/?contents/story.*\\?"));
		urlPatternToSendList.add(Pattern.compile("^contents/event/scenarioevent/minigame"));
		urlPatternToSendList.add(Pattern.compile("^contents/event/scenarioevent/story/parameter_mission"));
		urlPatternToSendList.add(Pattern.compile("^contents/event/scenarioevent/story/avatar_mission"));

		// Webview cache
		//
		setWebViewCacheOn();

		// Billing catalogue: "sku:price" entries
		//
		itemIdPrice = new HashMap<String, Integer>();
		for (String item : getResources().getStringArray(R.array.iab_consumable_items)) {
			// Each entry is split at ':', so "gold:100" stores key gold with price 100; an entry
			// without a colon, or with a non-numeric price, throws.
			String[] skuPrice = item.split(":");
			itemIdPrice.put(skuPrice[0], Integer.valueOf(skuPrice[1]));
		}

		super.onCreate();
		// The handler objects are not kept here; FacebookHandler registers itself with the sender
		// in its constructor.
		new TapjoyHandler(mMessageSender);
		new FacebookHandler(mMessageSender);
	}
}
