/*
 * Hosts a WebView that loads the social site's pages with an identify header, and ties it to
 * in-app billing, GCM push links, tracker events and sound playback. A purchase starts when the
 * handler receives a map of billing parameters and passes its item id and payload to buyItem. The
 * result comes back through the listener set in initIab. That listener either posts the encoded
 * result to the map's result URL or sends it to the billing API. mBillingRequestParams is the
 * state shared by these two halves, so a finished purchase is posted only after the handler has
 * stored a map. The WebView, headers and sound bridge are built lazily on resume and reused
 * afterwards.
 */
package jp.co.obraria.android.lib.social;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import jp.co.obraria.android.lib.gcm.GCMUtilities;
import jp.co.obraria.android.lib.social.sound.JSBridge;
import jp.co.obraria.app.android.lib.applauncher.AppLauncherConsts;
import jp.co.obraria.app.android.lib.commons.http.AsyncHttpClient;
import jp.co.obraria.app.android.lib.commons.http.AsyncHttpResponseHandler;
import jp.co.obraria.app.android.lib.commons.http.RequestParams;
import jp.co.obraria.app.android.lib.commons.log.DLog;
import jp.co.obraria.app.android.lib.commons.security.popgate.Codec;
import jp.co.obraria.app.android.lib.commons.tracker.TrackerWrapper;
import jp.co.obraria.app.android.lib.cybirdid.ObrariaCommonUserId;
import jp.co.obraria.app.android.lib.iab.v3.util.IabUtilities;
import jp.co.obraria.app.android.lib.iab.v3.util.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

	private WebView mWebView;
	private RelativeLayout mReloadLayout;
	private Button mReloadButton;
	private ProgressBar mProgressBar;

	/**
	 * Payload sent with a purchase; taken from the request map's BIDID entry just before buyItem
	 * is called.
	 */
	private String mDeveloperPayload;

	/**
	 * Header map passed to every loadUrl here, holding the identify header built from the common
	 * user id; while it is null, setUpWebView rebuilds the whole view setup.
	 */
	private HashMap<String, String> mHeaders;
	
	/**
	 * Last billing request map from the handler, read later by the purchase listener to find the
	 * result URL; it stays null until a message arrives.
	 */
	HashMap<String, String> mBillingRequestParams = null;
	
	/**
	 * Sound bridge exposed to page scripts; it is created only when sound playback is on, so it
	 * can be null.
	 */
	private JSBridge mAudio;
	/**
	 * Single-stream pool for the menu sound effect; onStop releases it and onResume rebuilds it
	 * through initSESound.
	 */
	private SoundPool mSoundPool;
	/**
	 * Id returned by SoundPool.load for the menu sound, passed to play on menu clicks.
	 */
	private int mSoundId;

	/**
	 * Private preferences, read with an order id as key to skip purchases already marked as
	 * handled.
	 */
	private SharedPreferences sPrefs;

	// Receives billing request parameters and starts the purchase flow
	public Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// msg.obj must be a map of strings. The map is stored even when it lacks what a
			// purchase needs, and a purchase starts only with a non-empty item id plus a BIDID
			// entry.
			if (msg != null) {
				mBillingRequestParams = (HashMap<String, String>) msg.obj;
				if (mBillingRequestParams.containsKey(Consts.BILLING_REQUEST_ITEM)) {
					DLog.d(Consts.TAG, "handler#handleMessage() inapp: " + mBillingRequestParams.get(Consts.BILLING_REQUEST_ITEM));
					DLog.d(Consts.TAG, "mDeveloperPlay = " + mDeveloperPayload);
					String itemId = mBillingRequestParams.get(Consts.BILLING_REQUEST_ITEM);
					if (!TextUtils.isEmpty(itemId)) {
						DLog.d(Consts.TAG, "itemID: " + itemId);
						if (mBillingRequestParams.containsKey(Consts.BILLING_REQUEST_BIDID)) {
							// The BIDID value becomes the developer payload, which the listener
							// reads back from the Purchase to build the result data.
							mDeveloperPayload = mBillingRequestParams.get(Consts.BILLING_REQUEST_BIDID);
							DLog.d(Consts.TAG, "BIDID: " + mDeveloperPayload);
							DLog.d(Consts.TAG, "handler#handleMessage() launchPurchaseFlow()");
							IabUtilities.getUtilitiesObj().buyItem(MainActivity.this, itemId, mDeveloperPayload);
						}
					}
				}
			}
		}
	};

	/**
	 * Sets debug logging from config, starts GCM, hands the launching URI to the tracker as
	 * campaign data, opens preferences and sets up billing; the WebView itself is set up later, in
	 * onResume.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.lib_social_activity_main);

		DLog.setDebuggable(Consts.isDebugable());
		GCMUtilities.runGCM(this);
		DLog.d(Consts.TAG, "GCM registration id = " + GCMUtilities.getRegistrationId(this));
		
		Intent intent = getIntent();
		Uri uri = intent.getData();
		TrackerWrapper.init(getApplicationContext());
		TrackerWrapper.setCampaign(uri);
		
		sPrefs = getSharedPreferences(Consts.SP_FILE_NAME, MODE_PRIVATE);

		// Routes the hardware volume keys to the music stream while sound is on.
		if (Consts.isPlaySound()) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
		}
		
		initIab();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		// Pauses both effect and background sound while the activity is hidden; the pool is kept
		// until onStop.
		if (Consts.isPlaySound() && mAudio != null) {
			mAudio.pauseAllSEFile();
			mAudio.pauseSoundFile();
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		if (Consts.isPlaySound()) {
			if (mAudio != null) {
				mAudio.pauseAllSEFile();
				mAudio.pauseSoundFile();
			}
			// Because the pool is released here, onResume must build a new one through initSESound
			// before a menu sound can play.
			if (mSoundPool != null) {
				mSoundPool.release();
				mSoundPool = null;
			}
		}
		super.onStop();
	}

	/**
	 * Runs on every resume; the view setup calls only rebuild when their fields are null, and
	 * billing is initialised again only if the utilities need it.
	 */
	public void onResume() {
		
		hideToast();
		setUpReloadButton();
		setUpWebView();
		IabUtilities.getUtilitiesObj().initIfNecessary(this);
		
		// A non-empty parameter string from a push intent loads PUSH_LINK with those parameters
		// appended, using the same headers.
		String parameter = GCMUtilities.parseParametersString(getIntent());
		if (!"".equals(parameter)) {
			String newUrl = Consts.PUSH_LINK + parameter;
			DLog.e(Consts.TAG, "the new url is " + newUrl);
			DLog.e(Consts.TAG, "the top url is " + Consts.TOP_LINK);
			mWebView.loadUrl(newUrl, mHeaders);
		}
		
		if (Consts.isPlaySound()) {
			// Sound resumes only if the bridge reports it was paused.
			if (mAudio != null && mAudio.isPaused) {
				mAudio.resumeAllSESoundFile();
				mAudio.resumeSoundFile();
			}
		}

		// Rebuilds the menu sound pool on each resume, since onStop released it.
		if (Consts.isPlayedMenuSound() && !Consts.getMenuSoundFileName().equals("")) {
			initSESound(Consts.getMenuSoundFileName());
		}
		
		super.onResume();
	}
	
	/**
	 * Turns on the billing library's debug mode when debugging is on, registers the result
	 * listener, and only then calls initiation.
	 */
	private void initIab() {
		if (Consts.isDebugable()) {
			jp.co.obraria.app.android.lib.iab.v3.util.Consts.setDebugMode(true);
		}
		IabUtilities.getUtilitiesObj().setResultReturnedListener(new IabUtilities.OnResultReturnedListener() {
			
			@Override
			public void OnNonConsumableItemsReturned(Purchase inappItem, String iabResult) {}
			
			@Override
			public void OnSubscriptionReturned(ArrayList<String> skuId, ArrayList<String> hasSub,
					ArrayList<String> subIds, ArrayList<String> purchaseState) {}
			
			// Fills RESULT_PARAMS with payload, order id, success code, raw purchase JSON and
			// signature; a null order id becomes an empty string, so the format never prints the
			// text null.
			@Override
			public void OnItemsReturned(Purchase inappItem, String iabResult) {
				DLog.d(Consts.TAG, "#OnItemsReturned purchase: " + inappItem );
				DLog.d(Consts.TAG, "#OnItemsReturned purchase.getOrderId(): " + inappItem.getOrderId() );
				String orderId = "";
				if(inappItem.getOrderId() != null) {
					orderId = inappItem.getOrderId();
				}
				String developerPayload = inappItem.getDeveloperPayload(); 
				String data = String.format(Consts.RESULT_PARAMS,
						developerPayload,
						orderId,
						Consts.RESULT_CODE_SUCCESS,
						inappItem.getOriginalJson(),
						inappItem.getSignature());
				DLog.d(Consts.TAG, "#OnItemsReturned params: " + data);
				DLog.d(Consts.TAG, "#OnItemsReturned encoded: " + Codec.encode(data));
				// A just-finished purchase is posted to the page's result URL. Any other result
				// goes to the billing API, unless preferences already mark this order id as
				// handled.
				if(iabResult.equals(IabUtilities.PURCHASE_FINISHED)) {
						if (mBillingRequestParams == null) {
							IabUtilities.error(inappItem + " did not call postUrl() because mBillingRequestParams is null.");
						} else if (mBillingRequestParams.containsKey(Consts.BILLING_REQUEST_RESULT_URL)) {
							setResultPage(inappItem, orderId, data);
						} else {
							IabUtilities.error("result url not set. developer payload = " + mBillingRequestParams.get(Consts.BILLING_REQUEST_BIDID));
						}
				} else {
					if (sPrefs.getBoolean(orderId, false)) {
						DLog.d(Consts.TAG, "#sendBillingLog() handled orderId = " + orderId + "no need to send to server");
					} else{
						// Sending
						sendBillingApi(inappItem, orderId, data, iabResult);
					}
				}
				
			}
		});
		IabUtilities.getUtilitiesObj().initiation(MainActivity.this);	
	}
	
	/**
	 * Posts the encoded result as parameter q to BILLING_API, sending the app user agent plus
	 * version and the identify header; two tracker events are logged before the request.
	 */
	private void sendBillingApi(final Purchase inappItem, final String orderId,
			final String data, final String iabResult) {
		RequestParams params = new RequestParams();
		params.put("q", Codec.encode(data));
		String cuuidString = ObrariaCommonUserId.get(this);
		AsyncHttpClient httpClient  = new AsyncHttpClient();
		httpClient.setUserAgent(AppLauncherConsts.getUserAgent() + Consts.UA_SUFFIX 
                + Utils.getVersionName(this));
		httpClient.addHeader(Consts.CY_IDENTIFY, Utils.formatCyIdentify(cuuidString));
		DLog.d(Consts.TAG, "Consts.BILLING_API: "+ Consts.BILLING_API);
		DLog.d(Consts.TAG, "send params: " + data);
		TrackerWrapper.sendEvent(IabUtilities.GA_CATOGORY, IabUtilities.GA_VERIFICATION_SITUATION,
				"sent when billing api " + data, 1);
		TrackerWrapper.sendEvent(IabUtilities.GA_CATOGORY, "全てBillingAPI request",
				"sent when billing api " + data+ " extra = " + iabResult, 1);
		
		httpClient.post(Consts.BILLING_API, params , new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int status, String content) {
				DLog.d(Consts.TAG, "#sendBillingLog() httpClient.onSuccess() status = " + status + ", content = " + content);
				try {
					JSONObject json = new JSONObject(content);
					String statusMsg = json.getString("status");
					// OK and NOTICE both record the order id through updateSharedPref, and only OK
					// also sends a tracker event; any other status is reported as unexpected.
					if (statusMsg.equalsIgnoreCase("OK")) {
						IabUtilities.getUtilitiesObj().updateSharedPref(orderId);
						TrackerWrapper.sendEvent(IabUtilities.GA_CATOGORY, "有効なBillingAPI request",
								"[response OK] " + data + " extra = " + iabResult,
								1);
					} else if(statusMsg.equalsIgnoreCase("NOTICE")) {
						IabUtilities.getUtilitiesObj().updateSharedPref(orderId);
					} else {
						TrackerWrapper.sendEvent(IabUtilities.GA_CATOGORY,
								IabUtilities.GA_UNEXPECTED_SITUATION,
								"unexpected result from billing API content = " + content, 1);
					}
				} catch (Exception e) {
					TrackerWrapper.sendEvent(IabUtilities.GA_CATOGORY,
							IabUtilities.GA_UNEXPECTED_SITUATION,
							"unexpected result from billing API content = " + content, 1);
				}	
			}
		});
	}
	
	/**
	 * Posts q=<encoded data> to the result URL inside the WebView, then reports the sale to the
	 * tracker and to every registered message handler.
	 */
	private void setResultPage(final Purchase inappItem,
			final String orderId, final String data) {
		// LoadURL
		String url = mBillingRequestParams.get(Consts.BILLING_REQUEST_RESULT_URL);
		
		DLog.d(Consts.TAG, "#setResultPage resultURL:" + url);
		String encodedData = Codec.encode(data);
		DLog.d(Consts.TAG, "#setResultPage postUrl() encodeParams = " + encodedData);
		String postData = "q=" + encodedData;
		TrackerWrapper.sendEvent(IabUtilities.GA_CATOGORY, "IabResultPage",
				"sent when PURCHASE_FINISHED " + data, 1);
		DLog.d(Consts.TAG, "#setResultPage postUrl() postData = " + postData);
		mWebView.postUrl(url, postData.getBytes());
		DLog.d(Consts.TAG, "#setResultPage postUrl() resultUrl = " + url + ", q = " + data);
		// Send GA 
		String productId = inappItem.getSku();
		// Fallbacks used when the price lookup throws: price "0" and currency JPY.
		String itemPrice = "0";
		String currencyCode = "JPY";
		try {
			Map<String, String> itemInfo = IabUtilities.getUtilitiesObj().getSkuPrice(productId);
			itemPrice = itemInfo.get("price");
			// An empty currency code keeps the JPY default.
			if (!itemInfo.get("currency_code").equals("")) {
				currencyCode = itemInfo.get("currency_code");
			}
			
		} catch (Exception e) {
			// RemoteException/JSONException
			Writer writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);
			e.printStackTrace(printWriter);
			IabUtilities.error("#setResultPage() unable to get itemPrice e = "
					+ writer.toString());
		}
		// The raw price text is kept as the product title, while only its digits are sent as the
		// price; for example, "¥1,200" gives the title "¥1,200" and the price 1200.
		String productTitle = itemPrice;
		itemPrice = itemPrice.replaceAll("\\D+","");
		DLog.d(Consts.TAG, "#setResultPage itemPrice = " + itemPrice + ", productName = " + productTitle);
		// Quantity and tax go to the tracker as zero, and the item count passed below is 1.
		long transactionQuantity = 0;
		long transactionTax = 0;
		DLog.d(Consts.TAG, "price = " + itemPrice +", currency_code = " + currencyCode);
		TrackerWrapper.sendTransaction(orderId,
				Integer.parseInt(itemPrice),
				Consts.GA_TRANSACTION_AFFILIATION,
				transactionQuantity,
				transactionTax,
				productId,
				productTitle,
				1, "アプリ内課金", currencyCode);
		// Looks the price map up again and adds the SKU, so handlers get price, currency and
		// product id together; if the lookup throws, handlers receive null.
		Map<String, String> itemInfo = null;
		try {
			itemInfo = IabUtilities.getUtilitiesObj().getSkuPrice(productId);
			itemInfo.put("sku", productId);
		} catch (RemoteException e) {
			DLog.e(Consts.TAG, e.getMessage());
		} catch (JSONException e) {
			DLog.e(Consts.TAG, e.getMessage());
		}
		Consts.mMessageSender.notifyHandlers(MainActivity.this, MessageSender.SEND_TRANSACTION, itemInfo);	
	}

	/**
	 * Finds the reload views once; later calls reuse them unless any of them is still null.
	 */
	private void setUpReloadButton() {
		if (mReloadLayout == null || mReloadButton == null || mProgressBar == null) {
			mReloadLayout = (RelativeLayout) findViewById(R.id.lib_social_reload_layout);
			mReloadButton = (Button) findViewById(R.id.lib_social_reload_button);
			mProgressBar = (ProgressBar) findViewById(R.id.lib_social_progress_bar);
		}
	}
	
	@Override
	public void onDestroy() {
		DLog.d(Consts.TAG, "Destroying helper.");
		IabUtilities.getUtilitiesObj().destory();
		super.onDestroy();
	}

	/**
	 * The block runs only while the view or the header map is null, so settings, the sound bridge
	 * and the first page load happen on the first resume only.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void setUpWebView() {
		if (mWebView == null || mHeaders == null) {
			mWebView = (WebView) findViewById(R.id.lib_social_webview);
			mWebView.setVerticalScrollbarOverlay(true);

			// When enabled, a transparent background lets the layout behind the WebView show
			// through.
			if (Consts.getWebViewPermeation()) {
				mWebView.setBackgroundColor(Color.TRANSPARENT);
			}

			WebSettings webviewSettings = mWebView.getSettings();
			// Starts with no-cache loading; the DOSE_USE_WEBVIEW_CACHE block below switches to
			// default caching with an app cache of 8 * 1024 * 1024 = 8388608 bytes.
			webviewSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			webviewSettings.setSaveFormData(true);
			webviewSettings.setDomStorageEnabled(true);
			webviewSettings.setDatabasePath(getFilesDir().getAbsolutePath());
			webviewSettings.setAppCacheEnabled(true);
            webviewSettings.setJavaScriptEnabled(true);
            // The suffix and version name are appended only if missing, so repeated setup does not
            // stack them; GCM then receives the final user agent.
            if (!webviewSettings.getUserAgentString().contains(Consts.UA_SUFFIX 
                    + Utils.getVersionName(this))) {
                webviewSettings.setUserAgentString(webviewSettings.getUserAgentString()
                        + Consts.UA_SUFFIX + Utils.getVersionName(this));
            }
            GCMUtilities.setUserAgent(webviewSettings.getUserAgentString());
            DLog.d(Consts.TAG, webviewSettings.getUserAgentString());

			CyWebViewClient webViewClient = new CyWebViewClient(this);
			mWebView.setWebViewClient(webViewClient);

			// Registers the bridge as the JavaScript object "android" only when sound playback is
			// on.
			if (Consts.isPlaySound()) {
				mAudio = new JSBridge(this, mWebView);
				mWebView.addJavascriptInterface(mAudio, "android");
			}

			// headers
			String cuuidString = ObrariaCommonUserId.get(this);
			mHeaders = new HashMap<String, String>();
			mHeaders.put(Consts.CY_IDENTIFY, Utils.formatCyIdentify(cuuidString));

			// A launching intent with isRecoveryButton set to true opens RECOVERY_LINK instead of
			// TOP_LINK.
			if (getIntent().getBooleanExtra("isRecoveryButton", false)) {
				mWebView.loadUrl(Consts.RECOVERY_LINK, mHeaders);
			} else {
				mWebView.loadUrl(Consts.TOP_LINK, mHeaders);
			}
			
			if (Consts.DOSE_USE_WEBVIEW_CACHE) {
				mWebView.getSettings().setDomStorageEnabled(true);
				mWebView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
				String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
				mWebView.getSettings().setAppCachePath(appCachePath);
				mWebView.getSettings().setAllowFileAccess(true);
				mWebView.getSettings().setAppCacheEnabled(true);
				mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
			}
		}
	}

	public void inAppToast(String message) {

	}

	public void hideToast() {

	}

	/**
	 * Back steps through WebView history and consumes the key. With no history it releases both
	 * sound sets and finishes, and the key still goes on to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (mWebView != null)) {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
				DLog.d(Consts.TAG, "" + mWebView.getUrl());
				
				try {
					//wait till webview is goback.
					Thread.sleep(100);
				} catch (InterruptedException e) {}
				return true;
			} else {
				if (mAudio != null) {
					mAudio.releaseSoundFiles();
					mAudio.releaseSESoundFiles();
				}
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Each menu id loads its link with the identify header and logs a tracker button event. The
	 * help button returns at once, so it never plays the menu sound, while unmatched ids still
	 * reach the sound step.
	 */
	public void onButtonClick(View v) {
		if (v.getId() == R.id.lib_social_top) {
			mWebView.loadUrl(Consts.TOP_LINK, mHeaders);
			TrackerWrapper.sendEvent(Consts.GA_MAIN_ACTIVITY_BUTTON_CATEGORY,
					Consts.GA_BUTTON_ACTION, Consts.GA_TOP_LINK_LABEL, 1);
		} else if (v.getId() == R.id.lib_social_mypage) {
			mWebView.loadUrl(Consts.MYPAGE_LINK, mHeaders);
			TrackerWrapper.sendEvent(Consts.GA_MAIN_ACTIVITY_BUTTON_CATEGORY,
					Consts.GA_BUTTON_ACTION, Consts.GA_MYPAGE_LINK_LABEL, 1);
		} else if (v.getId() == R.id.lib_social_avatar) {
			mWebView.loadUrl(Consts.AVATAR_LINK, mHeaders);
			TrackerWrapper.sendEvent(Consts.GA_MAIN_ACTIVITY_BUTTON_CATEGORY,
					Consts.GA_BUTTON_ACTION, Consts.GA_AVATAR_LINK_LABEL, 1);
		} else if (v.getId() == R.id.lib_social_shop) {
			mWebView.loadUrl(Consts.SHOP_LINK, mHeaders);
			TrackerWrapper.sendEvent(Consts.GA_MAIN_ACTIVITY_BUTTON_CATEGORY,
					Consts.GA_BUTTON_ACTION, Consts.GA_SHOP_LINK_LABEL, 1);
		} else if (v.getId() == R.id.lib_social_help) {
			mWebView.loadUrl(Consts.HELP_LINK, mHeaders);
			TrackerWrapper.sendEvent(Consts.GA_MAIN_ACTIVITY_BUTTON_CATEGORY,
					Consts.GA_BUTTON_ACTION, Consts.GA_HELP_LINK_LABEL, 1);
			return;
		}

		if (Consts.isPlayedMenuSound() && !Consts.getMenuSoundFileName().equals("")) {
			// Plays only when the bridge's sound setting returns true.
			if (mAudio.getSoundSetting()) {
				playSESoundFile(mSoundId);
			}
		}
	}

	/**
	 * When either field is present, logs the raw purchase data and signature with a yyyyMMdd
	 * HH:mm:ss stamp, then hands every result to the billing utilities.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
			String inappPurchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String inappDataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			if (inappPurchaseData != null || inappDataSignature != null) {
				TrackerWrapper.sendEvent("CYIabLibrary",
						"all data from Google Play",
						new StringBuilder().append(formatter.format(new Date()))
								.append(" purchaseData is ").append(inappPurchaseData)
								.append(" dataSignature is ").append(inappDataSignature)
								.toString()
						, 1);
			}

		}
		IabUtilities.getUtilitiesObj().handleInAppResult(requestCode, resultCode, data);
	}

	/**
	 * Swaps the WebView for the reload panel; showing the panel resets it to the button visible
	 * and the progress bar hidden.
	 */
	public void setReloadLayoutVisibility(boolean visible) {
		if (visible) {
			mReloadButton.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			mReloadLayout.setVisibility(View.VISIBLE);
			mWebView.setVisibility(View.GONE);
		} else {
			mReloadLayout.setVisibility(View.GONE);
			mWebView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reload restarts the page and swaps the button for the progress bar;
	 * setReloadLayoutVisibility(true) brings the button back.
	 */
	public void onClickReloadButton(View v) {
		if (v.getId() == R.id.lib_social_reload_button) {
			if (mWebView != null) {
				mWebView.reload();
				mReloadButton.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Needs the sound bridge to resolve the file path. Any old pool is released first, so only one
	 * exists, and the new pool plays one stream at a time.
	 */
	private void initSESound(String filename) {
		if(mAudio!=null){
		String filepath = mAudio.getFilePath(filename);
		if(mSoundPool != null) {
			mSoundPool.release();
			mSoundPool = null;
		}
		mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);	
		mSoundId = mSoundPool.load(filepath, 1);
		}
	}
	
	private void playSESoundFile(int id) {
		// Full left and right volume, priority 1, no loop, normal rate.
		mSoundPool.play(id, 1.0F, 1.0F, 1, 0, 1.0F);
	}
}
