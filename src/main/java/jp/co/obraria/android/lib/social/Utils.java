/*
 * Static helpers for the app's own version name, an encoded identity value, uploading the
 * collected application log, and choosing which activity class to start as the main screen.
 * sendAppLog uses getVersionName to build the user agent and formatCyIdentify to build a request
 * header, so these three methods work together on each log upload.
 */
package jp.co.obraria.android.lib.social;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;

import jp.co.obraria.app.android.lib.applauncher.AppLauncherConsts;
import jp.co.obraria.app.android.lib.commons.http.AsyncHttpClient;
import jp.co.obraria.app.android.lib.commons.http.AsyncHttpResponseHandler;
import jp.co.obraria.app.android.lib.commons.http.RequestParams;
import jp.co.obraria.app.android.lib.commons.log.ApplicationLogManager;
import jp.co.obraria.app.android.lib.commons.log.DLog;
import jp.co.obraria.app.android.lib.commons.security.popgate.Codec;
import jp.co.obraria.app.android.lib.cybirdid.ObrariaCommonUserId;

@SuppressLint({"WorldReadableFiles", "WorldWriteableFiles"})
public class Utils {
	public static String getVersionName(Context context){

        String versionName = "1.0";		// 取得できなかったら1.0にしておく

        // Any exception is written to ApplicationLogManager, and the log that sendAppLog uploads
        // is read from that same manager.
        try{
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).versionName;
        } catch (Exception e) {
        	ApplicationLogManager.addLog(context, Consts.TAG_IAB, "Utils#getVersionName() Exception: " + e.getMessage());
        }
        return versionName;
    }

    public static String formatCyIdentify(String identify) {
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        // The identify value and the local time are joined with two underscores, so an identify of
        // "abc" gives "abc__" followed by 14 digits before Codec encodes it.
        String dateStr = df.format(new Timestamp(new Date().getTime()));

        String key = identify + "__" + dateStr;
        return Codec.encode(key);
    }

	public static void sendAppLog(final Context context) {

        // The whole log, as Base64-encoded JSON, is sent as the single form parameter q.
        final String encodedString = ApplicationLogManager.getAllLogsJsonStringBase64Encoded(context);


		RequestParams params = new RequestParams();
		params.put("q" , encodedString);

    	String uuid = ObrariaCommonUserId.get(context);

		AsyncHttpClient client = new AsyncHttpClient();
        
        // Set define user agent for CYSDK
        client.setUserAgent(AppLauncherConsts.getUserAgent() + Consts.UA_SUFFIX + getVersionName(context));

        client.addHeader(Consts.CY_IDENTIFY, formatCyIdentify(uuid));
		
		DLog.d(Consts.TAG, "ua:" + AppLauncherConsts.getUserAgent());
		DLog.d(Consts.TAG, "Consts.LOG_API: " + Consts.LOG_API);
		DLog.d(Consts.TAG, "encodedString: " + encodedString);

        // Only onSuccess is overridden, so the toast appears only after a successful response,
        // using the context that was passed in.
        client.post(Consts.LOG_API, params, new AsyncHttpResponseHandler() {

			@Override
            public void onSuccess(int statusCode, String content){
				DLog.d("SENDLOG_RESULT", "statusCode: " + statusCode);
				DLog.d("SENDLOG_RESULT", "content: " + content);
        		Toast.makeText(context,R.string.lib_social_sent_applog, Toast.LENGTH_SHORT).show();
            }
        });
	}

	// Reads the application meta-data and returns the class named under the first key that matches
	// customMainActivity with case ignored. That value must be a fully qualified class name. When
	// there is no meta-data, no matching key, or the package or class lookup fails, it falls back
	// to MainActivity.
	public static Class<?> getMainActivityClass(Context context) {
		try {
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo ai;
			ai = packageManager.getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;

			if (bundle != null) {
				Set<String> metaKeys = bundle.keySet();

				for (String key : metaKeys) {
					if (key.equalsIgnoreCase("customMainActivity")) {
						String customMainActivityClass = bundle.getString(key);
						return Class.forName(customMainActivityClass);
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			DLog.e(Consts.TAG, e.getMessage());
		} catch (ClassNotFoundException e) {
			DLog.e(Consts.TAG, e.getMessage());
		}
		return MainActivity.class;
	}
}
