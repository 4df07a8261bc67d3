/*
 * Hosts one WebView for the social site and runs in-app billing v3 purchases that its pages
 * request. onCreate sets up tracking from the launch URI and creates the preference editor.
 * onStart and onResume bind the views and configure the WebView once, load the start, recovery or
 * push-link page with an X-CY-IDENTIFY header, and create the IabHelper. A purchase request
 * arrives on handler as a parameter map holding inapp, bid and url: the handler launches the
 * purchase flow, onIabPurchaseFinished checks the returned purchase and posts an encoded result to
 * url, and consumption follows three seconds later. Inventory queries run after setup, on later
 * starts and at fixed delays after a purchase screen returns; each one consumes owned items listed
 * in Consts.itemIdPrice, while a step marker in SharedPreferences records how far billing got.
 */
package jp.co.obraria.appli.android.social.library;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import jp.co.obraria.android.lib.social.Consts;
import jp.co.obraria.android.lib.social.CyWebViewClient;
import jp.co.obraria.android.lib.gcm.GCMUtilities;
import jp.co.obraria.app.android.lib.commons.log.ApplicationLogManager;
import jp.co.obraria.app.android.lib.commons.log.DLog;
import jp.co.obraria.app.android.lib.commons.security.popgate.Codec;
import jp.co.obraria.app.android.lib.commons.tracker.TrackerWrapper;
import jp.co.obraria.app.android.lib.cybirdid.ObrariaCommonUserId;
import jp.co.obraria.app.android.lib.iabilling.v3.util.IabHelper;
import jp.co.obraria.app.android.lib.iabilling.v3.util.IabResult;
import jp.co.obraria.app.android.lib.iabilling.v3.util.Inventory;
import jp.co.obraria.app.android.lib.iabilling.v3.util.Purchase;
import jp.co.obraria.app.android.lib.iabilling.v3.util.PurchaseManager;
import jp.co.obraria.app.android.lib.iabilling.v3.util.PurchaseState;

public class MainActivity extends Activity {
	private WebView mWebView;
	/**
	 * Header map passed to every loadUrl call in this class. It is built once in setUpWebView and
	 * holds only X-CY-IDENTIFY; postUrl in setResultPage does not send it.
	 */
	private HashMap<String, String> mHeaders;
	private SharedPreferences sPrefs;
	/**
	 * Shared editor on the billing preference file. Each step-marker write calls commit() right
	 * away, so the stored step shows the latest point the flow reached.
	 */
	private SharedPreferences.Editor spEditor;
	private ProgressBar mProgressBar;
	private RelativeLayout mReloadLayout;
	private Button mReloadButton;
	/**
	 * Kept for the background thread and the delayed runnable that call Utils.sendBillingLog with
	 * a context.
	 */
	private Activity mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lib_social_activity_main);

		// GCM / GA Initialize
		GCMUtilities.runGCM(this); 
		// The launch URI decides the tracking source. If it has a utm_source parameter, the whole
		// URI goes to setCampaign; otherwise a referrer parameter passes only its value. With
		// neither parameter, or no URI, nothing is set.
		Intent intent = getIntent();
		Uri uri = intent.getData();
		// init runs before the URI check so that setCampaign and setReferrer act on an initialized
		// tracker.
		TrackerWrapper.init(getApplicationContext());
		if (uri != null) {
			// アプリの起動なのかメールのリンクから起動されたのか判別
			if (uri.getQueryParameter("utm_source") != null) {
				TrackerWrapper.setCampaign(uri.toString());
			} else if (uri.getQueryParameter("referrer") != null) { 
				TrackerWrapper.setReferrer(uri.getQueryParameter("referrer"));
			}
		}

		// SharedPreferenceを利用してストレージの管理初期化
		sPrefs = getSharedPreferences(Consts.SP_FILE_NAME, MODE_PRIVATE);
		spEditor = sPrefs.edit();

		// コンテキスト
		mContext = this;

		// 課金の状態を取得
		Thread threadAsync = new Thread() {
			// Sends the STEP7 billing log off the main thread. Any exception it throws is dropped,
			// so it cannot end onCreate's work.
			public void run() {
				try {
					Utils.sendBillingLog(mContext, Consts.INAPP_STEP7);
				}
				catch (Exception e) { }
			}
		};
		threadAsync.start();
	}
	
	@Override
	protected void onStart () {
		super.onStart();
		// true asks an existing helper to re-query inventory each time the activity returns to the
		// foreground. On the first start no helper exists yet, so one is created instead, and the
		// query runs from its setup callback.
		setUpInAppBilling(true);
		
		// 計測ツール：Obraria_App_Android_Lib_Utility
		TrackerWrapper.autoActivityStart(this);
	}
	
	@Override
	protected void onStop () {
		super .onStop();
		TrackerWrapper.autoActivityStop(this);
	}

	/**
	 * Views and the WebView must be bound before the push link below is loaded into mWebView. By
	 * now onStart has already created the helper, so setUpInAppBilling(false) does nothing.
	 */
	@Override
	public void onResume() {
		// 共通
		hideToast();
		setUpReloadButton();
		setUpWebView();
		setUpInAppBilling(false);

		// push通知
		String referrer = GCMUtilities.parseParametersString(getIntent());
		if (!"".equals(referrer)) {
			String new_url = Consts.PUSH_LINK + referrer;
			DLog.e(Consts.TAG, "the new url is " + new_url);
            DLog.e(Consts.TAG, "the top url is " + Consts.TOP_LINK);
			mWebView.loadUrl(new_url, mHeaders);
		}

		super.onResume();
	}

	/**
	 * Looks the three views up only while any of them is still null, so repeated resumes reuse the
	 * same references.
	 */
	private void setUpReloadButton() {
		// ボタン
		if (mReloadLayout == null || mReloadButton == null || mProgressBar == null) {
			mReloadLayout = (RelativeLayout) findViewById(R.id.lib_social_reload_layout);
			mReloadButton = (Button) findViewById(R.id.lib_social_reload_button);
			mProgressBar = (ProgressBar) findViewById(R.id.lib_social_progress_bar);
		}
	}
	
	@Override
	public void onDestroy() {
		// The helper is nulled after dispose so that sychronizeInApp's null check turns later
		// delayed queries into log-only calls.
		DLog.d(Consts.TAG_IAB, "Destroying helper.");
		if (mHelper != null) mHelper.dispose();
		mHelper = null;

		super.onDestroy();
	}

	private void setUpWebView() {
		// The guard makes this run once per activity instance. Later resumes neither reconfigure
		// the WebView nor reload the start page.
		if (mWebView == null || mHeaders == null) {
			mWebView = (WebView) findViewById(R.id.lib_social_webview);
			mWebView.setVerticalScrollbarOverlay(true);

			WebSettings webviewSettings = mWebView.getSettings();
			// No caching by default. When DOSE_USE_WEBVIEW_CACHE is set, the block at the end
			// switches to LOAD_DEFAULT with an app cache in the cache directory.
			webviewSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			webviewSettings.setSaveFormData(true);
			webviewSettings.setDomStorageEnabled(true);
			String path = getFilesDir().getAbsolutePath(); //getFilesDir()はContextのメソッド
			webviewSettings.setDatabasePath(path);
			webviewSettings.setAppCacheEnabled(true);
			webviewSettings.setJavaScriptEnabled(true);

			// The suffix plus the version name is appended only when the agent does not already
			// contain it, so the string is never extended twice.
			if (!webviewSettings.getUserAgentString().contains(Consts.UA_SUFFIX+Utils.getVersionName(this))) {
				webviewSettings.setUserAgentString(webviewSettings.getUserAgentString() + Consts.UA_SUFFIX+Utils.getVersionName(this));
			}
			// The final user agent, including the suffix, is handed to GCMUtilities.
			GCMUtilities.setUserAgent(webviewSettings.getUserAgentString());

			DLog.d(Consts.TAG, webviewSettings.getUserAgentString());

			CyWebViewClient webViewClient = new CyWebViewClient(this);
			mWebView.setWebViewClient(webViewClient);
			// The common user id is formatted into the X-CY-IDENTIFY header. The map is filled
			// before the first loadUrl, so the start page request carries it too.
			String cyid = ObrariaCommonUserId.get(this);
			mHeaders = new HashMap<String, String>();
			mHeaders.put("X-CY-IDENTIFY", Utils.formatCyIdentify(cyid));
			// An isRecoveryButton extra of true opens RECOVERY_LINK instead of TOP_LINK. When the
			// extra is absent it defaults to false.
			if(getIntent().getBooleanExtra("isRecoveryButton", false)){
				mWebView.loadUrl(Consts.RECOVERY_LINK, mHeaders);
			}
			else{
				mWebView.loadUrl(Consts.TOP_LINK, mHeaders);
			}

			if (Consts.DOSE_USE_WEBVIEW_CACHE) {
				// 1024 * 1024 * 8 = 8,388,608 bytes, the app cache size limit.
				long maxSize = 1024 * 1024 * 8;
				mWebView.getSettings().setDomStorageEnabled(true);
				mWebView.getSettings().setAppCacheMaxSize(maxSize);
				String cache = getApplicationContext().getCacheDir().getAbsolutePath();
				mWebView.getSettings().setAppCachePath(cache);
				
				mWebView.getSettings().setAllowFileAccess(true);
				mWebView.getSettings().setAppCacheEnabled(true);
				mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
			}
		}
	}

	/**
	 * When a helper exists, the flag alone decides whether inventory is queried. When none exists,
	 * a helper is created and setup starts, and the setup callback then queries inventory whatever
	 * the flag was.
	 */
	private void setUpInAppBilling(boolean isQueryInventory) {
		if (mHelper != null) {
			if (isQueryInventory) {
				sychronizeInApp();
			}
		} else {
			// Create the helper, passing it our context and the public key to verify signatures with
			DLog.d(Consts.TAG, "Creating IAB helper.");
			DLog.d(Consts.TAG, "Consts.base64EncodedPublicKey: " + Consts.base64EncodedPublicKey);
			mHelper = new IabHelper(this, Consts.base64EncodedPublicKey);

			// enable debug logging (for a production application, you should set this to false).
			mHelper.enableDebugLogging(false);

			// Start setup. This is asynchronous and the specified listener
			// will be called once setup completes.
			DLog.d(Consts.TAG, "Starting setup.");
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					DLog.d(Consts.TAG_IAB, "#onIabSetupFinished(). result = " + result);
					// A null result is logged, and setup stops without writing any step marker or
					// querying.
					if (result == null) {
						ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, "Problem setting up in-app billing: " + result);
						DLog.d(Consts.TAG_IAB, "Problem setting up in-app billing: " + result);
						return;
					}
					
					if (result.isSuccess()) {
						// STEP1 is committed before the first inventory query, so the stored step
						// shows that setup succeeded even if the query later fails.
						spEditor.putString(Consts.INAPP_STEP_INDEX, Consts.INAPP_STEP1).commit();
						sychronizeInApp();
					} else {
						ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, "Problem setting up in-app billing: " + result);
						ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, "result.getMessage(): " + result.getMessage());
						ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, "result.getResponse(): " + result.getResponse());
						DLog.d(Consts.TAG_IAB, "Problem setting up in-app billing: " + result);
						return;
					}
				}
			});
		}
	}

	/**
	 * Starts an asynchronous inventory query whose result goes to mGotInventoryListener. With no
	 * helper, before creation or after onDestroy, it only logs. An IllegalStateException from the
	 * helper is logged instead of being thrown to the caller.
	 */
	public void sychronizeInApp() {
		DLog.d(Consts.TAG_IAB, "#sychronizeInApp()");
		try {
			if (mGotInventoryListener != null && mHelper != null) {
				mHelper.queryInventoryAsync(mGotInventoryListener);
			} else {
				DLog.d(Consts.TAG_IAB, "#sychronizeInApp() no required object");
			}
		} catch (IllegalStateException e) {
			ApplicationLogManager.addLog(this, Consts.TAG_IAB, "IllegalStateException: " + e.getMessage());
		}
	}

	public void inAppToast(String c) {
	}

	public void hideToast() {
	}

	// 端末のBackボタンが押されたとき
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the WebView history. With no history it calls finish() and
		// still passes the key on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			DLog.d(Consts.TAG, "Click Back");

			if (mWebView != null) {
				if (mWebView.canGoBack()) {
					mWebView.goBack();
					DLog.d(Consts.TAG, "" + mWebView.getUrl());
					try {
						Thread.sleep(100);
					} catch (InterruptedException ie) {
					}
					// Returning true consumes the key, so the activity stays open after stepping
					// back.
					return true;
				}
				else {
					finish();
				}
			}
		}
		// Other keys, and back when no WebView is bound, fall through to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	// ヘッダー里からボタンが押されたとき
	public void onButtonClick(View view) {
		// Each header button loads its page with the identify header and sends one tracker event
		// labelled for that button. An id that matches none of them does nothing.
		if (view.getId() == R.id.lib_social_top) {
			mWebView.loadUrl(Consts.TOP_LINK, mHeaders);
			TrackerWrapper.sendEvent(Consts.GA_MAIN_ACTIVITY_BUTTON_CATEGORY, Consts.GA_BUTTON_ACTION, Consts.GA_TOP_LINK_LABEL, 1L); 
		} else if (view.getId() == R.id.lib_social_mypage) {
			mWebView.loadUrl(Consts.MYPAGE_LINK, mHeaders);
			TrackerWrapper.sendEvent(Consts.GA_MAIN_ACTIVITY_BUTTON_CATEGORY, Consts.GA_BUTTON_ACTION, Consts.GA_MYPAGE_LINK_LABEL, 1L);
		} else if (view.getId() == R.id.lib_social_avatar) {
			mWebView.loadUrl(Consts.AVATAR_LINK, mHeaders);
			TrackerWrapper.sendEvent(Consts.GA_MAIN_ACTIVITY_BUTTON_CATEGORY, Consts.GA_BUTTON_ACTION, Consts.GA_AVATAR_LINK_LABEL, 1L); 
		} else if (view.getId() == R.id.lib_social_shop) {
			mWebView.loadUrl(Consts.SHOP_LINK, mHeaders);
			TrackerWrapper.sendEvent(Consts.GA_MAIN_ACTIVITY_BUTTON_CATEGORY, Consts.GA_BUTTON_ACTION, Consts.GA_SHOP_LINK_LABEL, 1L);
		} else if (view.getId() == R.id.lib_social_help) {
			mWebView.loadUrl(Consts.HELP_LINK, mHeaders);
			TrackerWrapper.sendEvent(Consts.GA_MAIN_ACTIVITY_BUTTON_CATEGORY, Consts.GA_BUTTON_ACTION, Consts.GA_HELP_LINK_LABEL, 1L); 
		} 
	}

	// The helper object
	private IabHelper mHelper;

	// Payload (bid) of the current purchase request
	private String mDeveloperPayload;

	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		// Records a purchase in two cases. On success it stores the transaction, sends it to the
		// tracker and sends the billing log. On failure it does the same whenever a purchase
		// object came back, so a consume that reports an error is still recorded. Only a failure
		// with no purchase is left at logging.
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, "Consumption finished. Purchase: " + purchase + ", result: " + result);
			DLog.d(Consts.TAG_IAB, "#onConsumeFinished. Purchase: " + purchase + ", result: " + result);
			// addPurchaseLog logs nothing when purchase is null, so it is called before the null
			// checks below.
			addPurchaseLog(purchase, "onConsumeFinished");

			if (result == null || !result.isSuccess()) {
				if (purchase != null) {
					ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, "hasPurchased) Consumption successful. Provisioning.");
					DLog.d(Consts.TAG_IAB, "purchase is not null. Provisioning.");
					ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, "hasPurchased) Save to db(onConsumeFinished)");
					PurchaseManager.addTransaction(MainActivity.this, purchase);
					ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, "hasPurchased) Utils.sendBillingLog()");

					// GA
					sendTransactionToGA(purchase);

					// The payload (bid) and order id go to the billing log with the
					// INAPP_SET_STEP_BY_SHPRE step argument, the same call the success branch
					// makes.
					Utils.sendBillingLog(MainActivity.this, purchase.getDeveloperPayload(), purchase.getOrderId(), Consts.INAPP_SET_STEP_BY_SHPRE);

					// The two debug events differ only in whether the result text can be included.
					if (result != null) {
						TrackerWrapper.sendEvent(
								Consts.GA_DEBUG_CATEGORY,
								Consts.GA_DEBUG_ACTION,
								"#onConsumeFinished: result is " + result + " purchase is " + purchase,
								1L
								);
					} else {
						TrackerWrapper.sendEvent(
								Consts.GA_DEBUG_CATEGORY,
								Consts.GA_DEBUG_ACTION,
								"#onConsumeFinished: result is null purchase is " + purchase,
								1L
								);
					}
				} else if (result == null) {
					ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, "Error while consuming: " + result);
					DLog.d(Consts.TAG, "Error while consuming: result is null");
					inAppToast("消費処理が失敗しました。");
				} else {
					ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, "Error while consuming: " + result);
					ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, "result.getMessage(): " + result.getMessage());
					ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, "result.getResponse(): " + result.getResponse());
					DLog.d(Consts.TAG, "Error while consuming: " + result);
					inAppToast("消費処理が失敗しました。");
				}
			} else {
				ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, "isSuccess) Consumption successful. Provisioning.");
				DLog.d(Consts.TAG_IAB, "Consumption successful. Provisioning.");

				ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, "isSuccess) Save to db(onConsumeFinished)");
				PurchaseManager.addTransaction(MainActivity.this, purchase);
				ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, "isSuccess) Utils.sendBillingLog()");
				sendTransactionToGA(purchase);

				Utils.sendBillingLog(MainActivity.this, purchase.getDeveloperPayload(), purchase.getOrderId(), Consts.INAPP_SET_STEP_BY_SHPRE);
			}
			ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, "End consumption flow.");
			DLog.d(Consts.TAG, "End consumption flow.");
		}
	};

	// Listener that's called when we finish querying the items we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// A failed query is logged and nothing is consumed. On success, each SKU key of
		// Consts.itemIdPrice that the inventory holds is passed to consumeAsync; owned items
		// missing from that map are left alone.
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			DLog.d(Consts.TAG_IAB, "#onQueryInventoryFinished. result = " + result + " inventory = " + inventory);

			if (result.isFailure()) {
				inAppToast("Googleと同期が失敗しました。");

				// handle error here
				ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, "Failed to query inventory: " + result);
				ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, "result.getMessage(): " + result.getMessage());
				ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, "result.getResponse(): " + result.getResponse());
				DLog.d(Consts.TAG_IAB, "Failed to query inventory: " + result);
			} else {
				inAppToast("Googleと同期が成功しました。");

				DLog.d(Consts.TAG_IAB, "Query inventory was successful.");

				// Consume every known item that is still owned
				boolean hasPurchased = false;
				Set<Map.Entry<String, Integer>> itemIdPriceSet = Consts.itemIdPrice.entrySet();
				for (Iterator<Map.Entry<String, Integer>> itr = itemIdPriceSet.iterator(); itr.hasNext();) {
					Map.Entry<String, Integer> idPrice = itr.next();
					String key = idPrice.getKey();
					DLog.d(Consts.TAG, "key: " + key);

					if (inventory.hasPurchase(key)) {
						hasPurchased = true;
						inAppToast("未処理課金が発見");

						ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, "inventory.hasPurchase(key): " + key);

						DLog.d(Consts.TAG_IAB, "found purchased item: " + key);
						// Each consume reports to mConsumeFinishedListener, which stores and logs
						// the purchase.
						mHelper.consumeAsync(inventory.getPurchase(key), mConsumeFinishedListener);
					}
				}

				if (!hasPurchased) {
					inAppToast("購入情報が見つけませんでした");
				}
				DLog.d(Consts.TAG, "Initial inventory query finished; enabling main UI.");
			}
		}
	};

	// Called when a purchase flow finishes
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// A successful result is accepted only when the purchase state is PURCHASED and its
		// payload equals mDeveloperPayload, the bid the handler stored when it launched the flow.
		// Otherwise each failing check is logged, and nothing is posted, stored or consumed here.
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			DLog.d(Consts.TAG_IAB, "#onIabPurchaseFinished result: " + result + ", purchase: " + purchase);
			ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, "Purchase finished: " + result + ", purchase: " + purchase);
			
			if (result.isFailure()) {
				ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, "Error purchasing: " + result);
				ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, "result.getMessage(): " + result.getMessage());
				ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, "result.getResponse(): " + result.getResponse());
				DLog.d(Consts.TAG_IAB, "Error purchasing: " + result);
				return;
			} else {
				addPurchaseLog(purchase, "onIabPurchaseFinished");

				DLog.d(Consts.TAG, "Purchase successful.");
				ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, "Purchase successful.");

				if (PurchaseState.valueOf(purchase.getPurchaseState()) == PurchaseState.PURCHASED && purchase.getDeveloperPayload().equals(mDeveloperPayload)) {
					DLog.d(Consts.TAG_IAB, "Purchase state and payload check succeeded");

					// "0" is the only result code this class ever passes to setResultPage.
					String resCode = "0";
					String orderId = purchase.getOrderId();
					String itemId = purchase.getSku();
					ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, "resCode: " + resCode);
					ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, "setResultPage()");
					// setResultPage reads the url from mBillingRequestParams and then clears it.
					// It must run while the map set by the launching message is still held.
					setResultPage(resCode, orderId, itemId, purchase.getDeveloperPayload());

					ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, "Save to db(onIabPurchaseFinished)");
					// The transaction is stored before consumption is scheduled, so a record
					// exists even if the delayed consume never runs.
					PurchaseManager.addTransaction(MainActivity.this, purchase);

					// Consume after a short delay
					Runnable consumeRunnable = new Runnable() {
						public void run() {
							ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, "consumeAsync()");
							try {
								DLog.d(Consts.TAG_IAB, "#onIabPurchaseFinished.consumeAsync()");
								mHelper.consumeAsync(purchase, mConsumeFinishedListener);
							} catch (IllegalStateException ex) {
							}
						}
					};
					// The consume runs 3000 ms (3 s) later on the main-thread handler. An
					// IllegalStateException from it is dropped; a later inventory query can still
					// consume the item if its SKU is in itemIdPrice.
					handler.postDelayed(consumeRunnable, 3000L);
				} else {
					if (PurchaseState.valueOf(purchase.getPurchaseState()) != PurchaseState.PURCHASED) {
						DLog.d(Consts.TAG_IAB, "Purchase state check failed");
						ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, "purchase.getPurchaseState() != PurchaseState.PURCHASED");
						ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, "purchase.getPurchaseState(): " + purchase.getPurchaseState());
					}
					if (!purchase.getDeveloperPayload().equals(mDeveloperPayload)) {
						DLog.d(Consts.TAG_IAB, "Payload check failed");
						ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, "purchase.getDeveloperPayload() != mDeveloperPayload");
						ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, "purchase.getDeveloperPayload(): " + purchase.getDeveloperPayload());
						ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, "mDeveloperPayload: " + mDeveloperPayload);
					}
					return;
				}
			}
		}
	};

	/**
	 * Reloads the page and swaps the reload button for the progress bar. The reload layout itself
	 * stays visible here; setReloadLayoutVisibility controls it.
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
	
	

	/*
	 * 購入情報の取得処理
	 */
	// URLs
	HashMap<String, String> mBillingRequestParams = null;

	/*
	 * 購入関連処理 
	 */
	public Handler handler = new Handler() { 
		// Handles two kinds of message. If obj's string form is "asyncInapp", it runs an inventory
		// query and schedules hideToast for 10000 ms (10 s) later. Any other obj is cast to the
		// HashMap parameters of a purchase request.
		@Override 
		public void handleMessage(Message msg) { 
			if (msg != null) {
				ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, "handler.handleMessage(): has message");

				// 非同期課金課金処理
				if (msg.obj.toString().equals("asyncInapp")) {
					Runnable hideToastRunnable = new Runnable() {
						public void run() {
							hideToast();
						}
					};
					handler.postDelayed(hideToastRunnable, 10000L);
					sychronizeInApp();
					return;
				}				
				// 画面遷移時の登録処理
				else {
					// The map is kept in a field because setResultPage reads its url afterwards
					// and then clears it. A new request message overwrites any request still
					// pending.
					mBillingRequestParams = (HashMap<String, String>) msg.obj;
					if (mBillingRequestParams.containsKey("inapp")) {
						ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, " inapp: " + mBillingRequestParams.get("inapp"));
						DLog.d(Consts.TAG_IAB, "handler#handleMessage() inapp: " + mBillingRequestParams.get("inapp"));
						DLog.d(Consts.TAG_IAB, "mDeveloperPlay = " + mDeveloperPayload);
						
						// inapp is the SKU to buy. A missing, null or empty value ends the request
						// before any purchase starts.
						String itemId = mBillingRequestParams.get("inapp");
						if (itemId == null) {
							ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, " itemId: null");
							return;
						} else if (itemId.length() <= 0) {
							ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, " itemId: none");
							return;
						} else {
							DLog.d("IAB", "itemID: "+itemId);
							ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, " itemId: "+itemId);
						}

						if (!mBillingRequestParams.containsKey("bid")) {
							ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, " bid: none");
							return;
						} else {
							// The bid becomes the developer payload. onIabPurchaseFinished
							// compares it against the payload of the returned purchase.
							mDeveloperPayload = mBillingRequestParams.get("bid");
							DLog.d("IAB", "BIDID: " + mDeveloperPayload);
							ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, " bid: "+mDeveloperPayload);
						}

						// Try to purchase item
						try {
							ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, " launchPurchaseFlow(): before");
							DLog.d(Consts.TAG_IAB, "handler#handleMessage() launchPurchaseFlow()");
							// RC_REQUEST identifies this purchase screen when its result comes
							// back through onActivityResult, which forwards it to the helper.
							mHelper.launchPurchaseFlow(MainActivity.this, itemId, RC_REQUEST, mPurchaseFinishedListener, mDeveloperPayload);
							ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, " launchPurchaseFlow(): after");
						} catch(Exception e) {
							DLog.d(Consts.TAG_IAB, "handler#handleMessage() launchPurchaseFlow() failed with exception = " + e.getMessage());
							ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, " catch Exception: " + e.getMessage());
							e.printStackTrace();

							ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, " dispose()");
							// Any exception from the launch replaces the helper: the old one is
							// disposed, a new one is set up, and its setup callback retries the
							// launch once with the same SKU and payload. A second failure is only
							// logged.
							mHelper.dispose();
							ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, " new IabHelper()");
							mHelper = new IabHelper(MainActivity.this, Consts.base64EncodedPublicKey);
							ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, " startSetup");
							mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
								public void onIabSetupFinished(IabResult result) {
									DLog.d(Consts.TAG, "Setup finished.");
									DLog.d(Consts.TAG_IAB, "handler#handleMessage() recreate IabHelper finished");	
									ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, " Re-Setup finished");

									if (result != null && result.isSuccess()) {
										ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, "R e Setup successful. Querying inventory.");
										DLog.d(Consts.TAG, " Re Setup successful. Querying inventory.");

										ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, " launchPurchaseFlow()");
										try {
											DLog.d(Consts.TAG_IAB, "handler#handleMessage() re launchPurchaseFlow()");	
											mHelper.launchPurchaseFlow(MainActivity.this, itemId, RC_REQUEST, mPurchaseFinishedListener, mDeveloperPayload);
										} catch(Exception e) {
											DLog.d(Consts.TAG_IAB, "handler#handleMessage() re launchPurchaseFlow() failed with exception = " + e.getMessage());
											ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, " Exception: Fail to re setting up in-app billing");
											ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, " catch Exception: " + e.getMessage());
											e.printStackTrace();
										}
									} else {
										ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, " Problem re setting up in-app billing: " + result);
										DLog.d(Consts.TAG, " Problem re setting up in-app billing: " + result);
										return;
									}
								}
							});
						}
					} else {
						ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, " inapp: none");
						return ;
					}
				}
			} else {
				ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, "do not have message");
				return ;
			}
		} 
	}; 

	/**
	 * Sends the purchase result to the page and to tracking. The trailing reset of
	 * mBillingRequestParams means at most one post per request. When no request map is held, only
	 * the opening tracker event and logs run.
	 */
	private void setResultPage(String resCode, String receipt, String itemId, String bid) {
		ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, "setResultPage(): resultCode:"+resCode+" orderId:"+receipt);
		DLog.d(Consts.TAG_IAB, "#setResultPage resultCode: " + resCode + " orderId: " + receipt + "itemId: "+itemId);
		TrackerWrapper.sendEvent(Consts.GA_TRANSACTION_CATEGORY, Consts.GA_TRANSACTION_ACTION_ONPURCHASEFINISHED, receipt, 1L);		

		if (mBillingRequestParams != null) {
			ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, "mBillingRequestParams is not null");
			DLog.d("setResultPage", "mBillingRequestParams != null");

			// Post data
			String q = String.format("bid=%s&receipt=%s&result=%s", bid, (receipt != null ? receipt : ""), resCode);
			ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, "params: " + q);
			DLog.d("setResultPage", "params: " + q);

			if (mBillingRequestParams.containsKey("url")) {
				// Url 
				String resultUrl = mBillingRequestParams.get("url");
				DLog.d("setResultPage", "resultURL:"+resultUrl);

				// The POST body is "q=" followed by Codec.encode(q). It goes to mWebView.postUrl
				// as the bytes of the platform default charset.
				String encodeParams = Codec.encode(q);
				ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, "encodeParams: " + encodeParams);
				String postData = "q=" + encodeParams;
				ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, "postUrl: " + resultUrl + " postData: " + postData);
				// STEP3 is committed just before the result is posted to the request's url.
				spEditor.putString(Consts.INAPP_STEP_INDEX, Consts.INAPP_STEP3).commit();
				TrackerWrapper.sendEvent( Consts.GA_DEBUG_CATEGORY, Consts.GA_DEBUG_ACTION, "#about to posturl: postData is " + postData, 1L );
				mWebView.postUrl(resultUrl, postData.getBytes());
				DLog.d(Consts.TAG_IAB, "#setResultPage postUrl() resultUrl = " + resultUrl + ", q = " + q);
			} else {
				ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, "mBillingRequestParams: none");
				TrackerWrapper.sendEvent( Consts.GA_DEBUG_CATEGORY, Consts.GA_DEBUG_ACTION, receipt + " did not call postUrl() because mBillingRequestParams is null.", 1L );
			}

			// Purchase tracking runs only for SKUs listed in Consts.itemIdPrice. Any other SKU,
			// including null, sends only a debug event.
			if (itemId != null && Consts.itemIdPrice.containsKey(itemId)) {

				// 計測ツール
				Camp.track(this, Camp.CVID_BILLINGCOMP, Consts.itemIdPrice.get(itemId));
				// 計測ツール（GA）
				long paymentPrice = ((long) Consts.itemIdPrice.get(itemId)) * 1000000; // μ/1×(1,000,000)  
				String price = String.valueOf(Consts.itemIdPrice.get(itemId));
				TrackerWrapper.sendTransaction(
						receipt,
						paymentPrice,
						Consts.GA_TRANSACTION_AFFILIATION,
						0,
						0,
						itemId,
						price,
						1,
						"アプリ内課金"
						);
				TrackerWrapper.sendEvent(
						Consts.GA_TRANSACTION_CATEGORY,
						Consts.GA_TRANSACTION_ACTION,
						price,
						1L
						);
				TrackerWrapper.sendView(Consts.GA_TRANSACTION_CATEGORY);
			}
			else {
				TrackerWrapper.sendEvent( Consts.GA_DEBUG_CATEGORY, Consts.GA_DEBUG_ACTION, receipt+" called postUrl() but itemId("+itemId+") is not correct.", 1L );
			}

			ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, "--------BiilingRequest free--------");
			DLog.d("SocialLib", "--------BiilingRequest free--------");
			// Clearing the map makes a later setResultPage without a new request message skip the
			// post.
			mBillingRequestParams = null;
		} else {
			ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, "mBillingRequestParams is null");
			DLog.d("setResultPage", "mBillingRequestParams is null");
		}		
	}

	/**
	 * Writes every field of the purchase to the application log under the given prefix. It returns
	 * false without logging when purchase is null, and true otherwise.
	 */
	private boolean addPurchaseLog(Purchase purchase, String str) {
		if (purchase == null) {
			return false;
		} else {
			ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, str + " purchase.getOriginalJson(): " + purchase.getOriginalJson());
			ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, str + " purchase.getOrderId(): " + purchase.getOrderId());
			ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, str + " purchase.getPackageName(): " + purchase.getPackageName());
			ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, str + " purchase.getPurchaseState(): " + purchase.getPurchaseState());
			ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, str + " purchase.getPurchaseTime(): " + purchase.getPurchaseTime());
			ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, str + " purchase.getSku(): " + purchase.getSku());
			ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, str + " purchase.getToken(): " + purchase.getToken());
			ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, str + " purchase.getDeveloperPayload(): " + purchase.getDeveloperPayload());
			ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, str + " purchase.getSignature(): " + purchase.getSignature());
			return true;
		}
	}

	/* 
	 * true: show the reload layout, false: show the WebView
	 */
	public void setReloadLayoutVisibility(boolean b) {
		// true shows the reload layout with its button and hides the progress bar and the WebView.
		// false hides the layout and shows the WebView, leaving the button and bar unchanged.
		if (b) {
			mReloadButton.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			mReloadLayout.setVisibility(View.VISIBLE);
			mWebView.setVisibility(View.GONE);
		} else {
			mReloadLayout.setVisibility(View.GONE);
			mWebView.setVisibility(View.VISIBLE);	
		}
	}
	
	/*
	 * IabHelper
	 */
	static final int RC_REQUEST = 10001;
	
	/**
	 * The SKU must be a key of Consts.itemIdPrice. An unknown SKU makes the unboxing cast throw
	 * NullPointerException, before anything is sent. The price is converted to micro units as in
	 * setResultPage.
	 */
	void sendTransactionToGA(Purchase purchase) {
		String sku = purchase.getSku();
		String receipt = purchase.getOrderId();
		String price = String.valueOf(Consts.itemIdPrice.get(sku));
		long paymentPrice = ((long) Consts.itemIdPrice.get(sku)) * 1000000; // μ/1×(1,000,000)  
		TrackerWrapper.sendTransaction(
				receipt,
				paymentPrice,
				Consts.GA_TRANSACTION_AFFILIATION,
				0,
				0,
				sku,
				price,
				1,
				"アプリ内課金"
				);
		TrackerWrapper.sendEvent(
				Consts.GA_TRANSACTION_CATEGORY,
				Consts.GA_TRANSACTION_ACTION_ONCONSUMEFINISHED,
				purchase.toString(),
				1L
				);
	}

	/**
	 * Runs when the purchase screen returns. It makes sure a helper exists, commits STEP2, hands
	 * the result to the helper, and then schedules follow-up work based only on resultCode.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// GA
		if (data != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

			// An event is sent when either extra is present. Its action is the current time in the
			// form yyyyMMdd HH:mm:ss.
			if (purchaseData != null || dataSignature != null) {
				TrackerWrapper.sendEvent(
						Consts.GA_TRANSACTION_CATEGORY,
						sdf.format(new Date()),
						"purchaseData is " + purchaseData + " dataSignature is " + dataSignature,
						1L
						);
			}
		}

		/* 
		 *  setup mHelper
		 */
		setUpInAppBilling(false);
		// STEP2 is committed whether or not the helper later claims this result.
		spEditor.putString(Consts.INAPP_STEP_INDEX, Consts.INAPP_STEP2).commit();

		ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		DLog.d(Consts.TAG_IAB, "#onActivityResult requestCode = " + requestCode + ", resultCode = " + resultCode + ", data = " + data);

		// Pass on the activity result to the helper for handling
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// A result the helper does not claim goes to the default Activity handling.
			DLog.d(Consts.TAG_IAB, "#onActivityResult result not handled by IabHelper");
			// not handled, so handle it ourselves (here's where you'd
			// perform any handling of activity results not related to in-app
			// billing...
			ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, "not related to in-app billing...");
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			DLog.d(Consts.TAG_IAB, "#onActivityResult result handled by IabHelper");
			ApplicationLogManager.addLog(MainActivity.this, Consts.TAG_IAB, "onActivityResult handled by IABUtil.");   
			DLog.d(Consts.TAG, "onActivityResult handled by IABUtil.");
		}

		/* 
		 *  billinglog
		 */
		if (resultCode == Activity.RESULT_CANCELED) {
			// No purchase data, send cancel
			Utils.sendCancelLog(MainActivity.this, mDeveloperPayload);
		} else {
			// 購入開始・状態保存
			long timestamp = System.currentTimeMillis()/1000;
			// A cancel sends the cancel log with the current bid. Any other result code stores the
			// start time in whole seconds (for example, 12,345,678 ms becomes 12,345) and
			// schedules the follow-up below.
			spEditor.putLong(Consts.INAPP_START_TIMESTAMP, timestamp).commit();

			// The same runnable is posted three times, so inventory is re-queried at 30 s, 3 min
			// and 5 min. Each run commits STEP4 before querying.
			Runnable sychronizeInAppRunnable = new Runnable() {
				public void run() {
					DLog.d(Consts.TAG_IAB, "#onActivityResult call sychronizeInApp()");
					spEditor.putString(Consts.INAPP_STEP_INDEX, Consts.INAPP_STEP4).commit();
					sychronizeInApp();
				}
			};
			handler.postDelayed(sychronizeInAppRunnable, 30000L);
			handler.postDelayed(sychronizeInAppRunnable, 180000L);
			handler.postDelayed(sychronizeInAppRunnable, 300000L);
			Runnable billinglogRunnable = new Runnable() {
				public void run() {
					DLog.d(Consts.TAG_IAB, "#onActivityResult call sendBillingLog()");
					Utils.sendBillingLog(mContext, Consts.INAPP_STEP8);
				}
			};
			// 360000 ms is 6 minutes, one minute after the last re-query, when the STEP8 billing
			// log is sent.
			handler.postDelayed(billinglogRunnable, 360000L);
		}
	}
}
