/*
 * Keeps the library's shared settings in static fields and, when the app starts, turns them into
 * absolute URLs. Each URL is built from three parts: a scheme-plus-prefix that depends on debug
 * mode and on the running app's package, the host in URL_FQDN, and a path suffix held in a private
 * field with a getter and setter. The composed links are first built when the class loads and are
 * rebuilt in onCreate, so hosts, suffixes and debug mode must be set before onCreate runs to
 * appear in them. The remaining fields are request keys, result codes, analytics labels,
 * preference keys and flags read elsewhere.
 */
package jp.co.obraria.android.lib.social;

import android.app.Application;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import jp.co.obraria.app.android.lib.commons.log.DLog;

public class Consts extends Application {

    /**
     * Null until onCreate creates it, so any code that reads it before the application starts sees
     * null.
     */
    protected static MessageSender mMessageSender;
    public static String TAG_IAB = "iab";
    @SuppressWarnings("unused")
    public static String TAG           = "SocialLib";
    /**
     * Declared before URL_PREFIX and UA_SUFFIX, so it is already false when they are first
     * computed during class loading; changing it later through setDebugMode does not touch
     * URL_PREFIX.
     */
    private static boolean DEBUG       = false;

    /**
     * Class-load default only; onCreate replaces it, and in debug mode a host prefix is inserted
     * after the scheme.
     */
    private static String URL_PREFIX   = "http://" + (
            (isDebugable()) ? "t." : ""
            );

    /**
     * Host joined between URL_PREFIX and each path suffix; onCreate only logs an error when it is
     * still null and carries on building links.
     */
    @SuppressWarnings("unused")
    public static String URL_FQDN      = null;

    private static String SUFFIX_TOP_LINK      = "/sp/index.php";
    private static String SUFFIX_MYPAGE_LINK   = "/sp/mypage/mypageTop.php";
    private static String SUFFIX_AVATAR_LINK   = "/sp/shop/avatarShop.php";
    private static String SUFFIX_SHOP_LINK     = "/sp/shop/itemShop.php";
    private static String SUFFIX_HELP_LINK     = "/sp/other/helpFaq.php";
    private static String SUFFIX_BILLING_API   = "/sp/shop/pointBuyEndApi.php";
    private static String SUFFIX_CANCEL_API    = "/sp/shop/pointBuyCancelApi.php";
    private static String SUFFIX_LOG_API       = "/sp/applog_output.php";
    /**
     * Empty until onCreate sets it to the prefix, the host and a trailing slash.
     */
    public static String PUSH_LINK       = "";
    /**
     * Empty by default, so unless setRecoveryLink is called, RECOVERY_LINK is just the prefix
     * followed by the host.
     */
    private static String SUFFIX_RECOVERY_LINK = "";
	
    static final String CY_IDENTIFY         = "X-CY-IDENTIFY";

    static final String BILLING_REQUEST_BIDID   = "bid";
    static final String BILLING_REQUEST_USERID  = "oid";
    static final String BILLING_REQUEST_ITEM    = "inapp";
    static final String BILLING_REQUEST_PRICE   = "price";
    static final String BILLING_REQUEST_RECEIPT = "receipt";
    static final String BILLING_REQUEST_FUNC    = "point";
    static final String BILLING_REQUEST_RESULT  = "result";
    static final String BILLING_REQUEST_RESULT_URL = "url";

    /**
     * The five placeholders are filled in order: bid, receipt, result, purchase data, signature;
     * formatting with a, b, "0", c, d gives bid=a&receipt=b&result=0&purchaseData=c&signature=d.
     */
    static final String RESULT_PARAMS  = "bid=%s&receipt=%s&result=%s&purchaseData=%s&signature=%s";
    static final String RESULT_CODE_SUCCESS         = "0";
    static final String RESULT_CODE_CANCELL         = "500";
    static final String RESULT_CODE_PURCHASE_FAILED = "501";
    static final String RESULT_CODE_RESTORE_FAILED  = "502";

    /**
     * Built once at class load from the defaults in force at that moment; these are plain
     * assignments, so later calls to the suffix setters do not reach them until onCreate reassigns
     * them.
     */
    public static String TOP_LINK      = URL_PREFIX +URL_FQDN +getTopLink();
    public static String MYPAGE_LINK   = URL_PREFIX +URL_FQDN +getMyPageLink();
    public static String AVATAR_LINK   = URL_PREFIX +URL_FQDN +getAvatarLink();
    public static String SHOP_LINK     = URL_PREFIX +URL_FQDN +getShopLink();
    public static String HELP_LINK     = URL_PREFIX +URL_FQDN +getHelpLink();
    public static String BILLING_API   = URL_PREFIX +URL_FQDN +getBillingApi();
    public static String LOG_API       = URL_PREFIX +URL_FQDN +getLogApi();
    public static String CANCEL_API    = URL_PREFIX +URL_FQDN +getCancelApi();
    public static String RECOVERY_LINK = URL_PREFIX +URL_FQDN +getRecoveryLink();
    
    /**
     * Kept in step with DEBUG: computed here at class load and recomputed by setDebugMode.
     */
    public static String UA_SUFFIX = isDebugable() ?
            " -cydebug-" : " -cyapp-";

    /**
     * Both stay null until other code assigns them.
     */
    public static HashMap<String, Integer> itemIdPrice = null;
    public static String base64EncodedPublicKey        = null;

    /* GA用 */
    public static String GA_BUTTON_ACTION = "ボタンを押す";
    /* トップ */
    public static String GA_MAIN_ACTIVITY_BUTTON_CATEGORY = "メニューバー";
    public static String GA_TOP_LINK_LABEL      = "TOPリンク";
    public static String GA_MYPAGE_LINK_LABEL   = "マイページリンク";
    public static String GA_AVATAR_LINK_LABEL   = "アバターリンク";
    public static String GA_SHOP_LINK_LABEL     = "アイテムリンク";
    public static String GA_HELP_LINK_LABEL     = "ヘルプリンク";
    /* スプラッシュ */
    public static String GA_SPLASH_ACTIVITY_BUTTON_CATEGORY = "起動画面";
    public static String GA_START_BUTTON_LABEL   = "スタートボタン";
    static String GA_START_LAUNCHER_LABEL = "ランチャーを起動";
    /* Webビュー */
    public static String GA_WEBVIEW_BUTTON_CATEGORY = "ウェブビューのリンク";
    static String GA_POINT_LABEL   = "ポイントリンク";
    public static String GA_MAIL_LABEL    = "メールリンク";
    public static String GA_BROWSER_LABEL = "ブラウザリンク";
    public static String GA_COPY_LABEL    = "コピーリンク";
    /* プッシュ通知 */
    public static String GA_PUSH_LABEL = "プッシュリンク";
    /* URL転送無しでゲームをプレイ */
    static String GA_NORMAL_URL_CATEGORY = "ゲーム画面";
    static String GA_NORMAL_URL_ACTION   = "ゲームを続ける";
    static String GA_NORMAL_URL_LABEL    = "";
    /* 課金 */
    public static String GA_TRANSACTION_AFFILIATION      = "In-App Store";
    static String GA_TRANSACTION_PRODUCT_NAME     = "";
    public static String GA_TRANSACTION_CATEGORY         = "課金";
    public static String GA_TRANSACTION_ACTION           = "課金完了";
    public static String GA_TRANSACTION_ACTION_ONPURCHASEFINISHED   = "onIabPurchaseFinished()";
    public static String GA_TRANSACTION_ACTION_ONCONSUMEFINISHED    = "onConsumeFinished()";
    static String GA_TRANSACTION_ACTION_SENDBILLINGAPI          = "sendBillingLog()";
    /* 課金監視 */
    public static String GA_DEBUG_CATEGORY               = "debug130612";
    public static String GA_DEBUG_ACTION                 = "unexpected situation";

    /* for_in_app シェアドプリファレンス関連*/
    public static String SP_FILE_NAME                = "for_in_app";
    public static String INAPP_STEP_INDEX            = "inapp_step_index";
    public static String INAPP_START_TIMESTAMP      = "inapp_current_timestamp";
    static String INAPP_PURCHASE_LAUNCHED_TIMESTAMP   = "inapp_puchase_launched_timestamp";
    public static String INAPP_SET_STEP_BY_SHPRE     = "-1";

    public static String INAPP_STEP1                 = "1";
    public static String INAPP_STEP2                 = "2";
    public static String INAPP_STEP3                 = "3";
    public static String INAPP_STEP4                 = "4";
    static String INAPP_STEP5                 = "5";
    static String INAPP_STEP6                 = "6";
    public static String INAPP_STEP7                 = "7";
    public static String INAPP_STEP8                 = "8";

    /**
     * Three seconds, in milliseconds, boxed as a Long.
     */
    static Long INAPP_MIN_CLICK_INTERVAL      = 3000L;                    // msec
    static String INAPP_MULTI_PURCHASE_FLOW   = "Can't start async operation (launchPurchaseFlow) because another async operation(launchPurchaseFlow) is in progress.";

    public static String LINE_PACKAGE_NAME           = "jp.naver.line.android";

    /**
     * Starts empty; because it is static, entries added anywhere are seen by every reader in the
     * process.
     */
    public static List<Pattern> urlPatternToSendList = new ArrayList<Pattern>();

    /**
     * Starts false; within this class only setWebViewCacheOn changes it, and only to true.
     */
    public static boolean DOSE_USE_WEBVIEW_CACHE = false;

    public static boolean canHelpButtonBeOff = false;

    private static boolean PLAY_SOUND        = false;
    private static boolean PLAYED_MENU_SOUND = false;
    private static String MENU_SOUND_FILENAME = "";
    private static boolean WEBVIEW_PERMEATION = false;

    @Override
    public void onCreate() {
        // The check only logs; startup continues and the links are still built from whatever
        // URL_FQDN holds.
        if (URL_FQDN == null) Log.e(
                "SocialLibraryError", "Consts.URL_FQDN is null"
                );

        if (getClass().getPackage().getName().equals(
                "jp.co.obraria.appli.android.ooku") ||
            getClass().getPackage().getName().equals(
                "jp.co.obraria.appli.android.trs")) {
            URL_PREFIX = "http://" + ((isDebugable()) ? "t.n." : "");
        } else {
            URL_PREFIX = "http://" + ((isDebugable()) ? "t." : "");
        }

        // Rebuilt here because the setters and URL_FQDN may have changed since class load; calling
        // a suffix setter after this point changes what the getter returns but not these links.
        TOP_LINK      = URL_PREFIX +URL_FQDN +getTopLink();
        MYPAGE_LINK   = URL_PREFIX +URL_FQDN +getMyPageLink();
        AVATAR_LINK   = URL_PREFIX +URL_FQDN +getAvatarLink();
        SHOP_LINK     = URL_PREFIX +URL_FQDN +getShopLink();
        // A help suffix starting with "javascript:" is used alone, without prefix or host, so it
        // stays a script URL instead of being appended to the host.
        if (getHelpLink().startsWith("javascript:")) {
            HELP_LINK = getHelpLink();
        } else {
            HELP_LINK = URL_PREFIX +URL_FQDN +getHelpLink();
        }
        BILLING_API   = URL_PREFIX +URL_FQDN +getBillingApi();
        LOG_API       = URL_PREFIX +URL_FQDN +getLogApi();
        CANCEL_API    = URL_PREFIX +URL_FQDN +getCancelApi();
        PUSH_LINK     = URL_PREFIX +URL_FQDN +"/";
        RECOVERY_LINK = URL_PREFIX +URL_FQDN +getRecoveryLink();

        // Created before super.onCreate(), and it replaces any earlier instance held in the static
        // field.
        mMessageSender = new MessageSender();

        super.onCreate();
    }

    /**
     * Returns the flag only; the URL prefix reflects it only as it stood at the last onCreate.
     */
    public static boolean isDebugable() {
        return DEBUG;
    }

    /**
     * Updates the logging helper, the flag and the user-agent suffix together; URL_PREFIX and the
     * composed links keep their old debug state until onCreate runs again.
     */
    public static void setDebugMode(boolean _debugMode) {
        DLog.setDebuggable(_debugMode);
        DEBUG = _debugMode;
        UA_SUFFIX = isDebugable() ? " -cydebug-" : " -cyapp-";
    }

    /**
     * A one-way switch; no method in this class turns caching back off.
     */
    public static void setWebViewCacheOn() {
        DOSE_USE_WEBVIEW_CACHE = true;
    }
    
    public static String getTopLink() {
        return SUFFIX_TOP_LINK;
    }

    /**
     * Each suffix setter changes only the stored path; the matching composed link picks it up the
     * next time onCreate rebuilds the links.
     */
    public static void setTopLink(String _topLink) {
        SUFFIX_TOP_LINK = _topLink;
    }

    public static String getMyPageLink() {
        return SUFFIX_MYPAGE_LINK;
    }

    public static void setMyPageLink(String _mypageLink) {
        SUFFIX_MYPAGE_LINK = _mypageLink;
    }

    public static String getAvatarLink() {
        return SUFFIX_AVATAR_LINK;
    }

    public static void setAvatarLink(String _avatarLink) {
        SUFFIX_AVATAR_LINK = _avatarLink;
    }

    public static String getShopLink() {
        return SUFFIX_SHOP_LINK;
    }

    public static void setShopLink(String _shopLink) {
        SUFFIX_SHOP_LINK = _shopLink;
    }

    public static String getHelpLink() {
        return SUFFIX_HELP_LINK;
    }

    /**
     * A value beginning with "javascript:" makes onCreate use it as HELP_LINK unchanged.
     */
    public static void setHelpLink(String _helpLink) {
        SUFFIX_HELP_LINK = _helpLink;
    }

    public static String getBillingApi() {
        return SUFFIX_BILLING_API;
    }

    public static String getCancelApi() {
        return SUFFIX_CANCEL_API;
    }

    public static void setBillingApi(String _billingApi) {
        SUFFIX_BILLING_API = _billingApi;
    }

    public static void setCancelApi(String _cancelApi) {
        SUFFIX_CANCEL_API = _cancelApi;
    }

    public static String getLogApi() {
        return SUFFIX_LOG_API;
    }

    public static void setLogApi(String _logApi) {
        SUFFIX_LOG_API = _logApi;
    }

    /**
     * The recovery path is appended to the prefix and host like the others, but it has no default
     * path.
     */
    public static void setRecoveryLink(String _recoveryLink) {
        SUFFIX_RECOVERY_LINK = _recoveryLink;
    }

    public static String getRecoveryLink() {
        return SUFFIX_RECOVERY_LINK;
    }

    /**
     * The sound and web view settings from here on are plain static flags with no side effects,
     * and they keep their values for the life of the process.
     */
    public static void setPlayedMenuSoundMode(boolean isPlayedMenuSound) {    	
    	PLAYED_MENU_SOUND = isPlayedMenuSound;    	
    }
    
    public static boolean isPlayedMenuSound() {
    	return PLAYED_MENU_SOUND;
    }
    
    public static void setMenuSoundFileName(String fileName) {
    	MENU_SOUND_FILENAME = fileName;
    }

    public static String getMenuSoundFileName() {
    	return MENU_SOUND_FILENAME;
    }

    public static void setWebViewPermeation(boolean isPermeate) {    	
    	WEBVIEW_PERMEATION = isPermeate;    	
    }
    
    public static boolean getWebViewPermeation() {
    	return WEBVIEW_PERMEATION;
    }

    public static void setPlaySoundMode(boolean isPlaySound) {    	
    	PLAY_SOUND = isPlaySound;    	
    }
    
    public static boolean isPlaySound() {
    	return PLAY_SOUND;
    }
}
