package jp.co.obraria.appli.android.ooku;

import android.content.Context;

import com.facebook.Settings;

import java.util.Map;

import jp.co.obraria.android.lib.social.MessageHandler;
import jp.co.obraria.android.lib.social.MessageSender;

public class FacebookHandler implements MessageHandler {

	public FacebookHandler(MessageSender sender) {
		sender.registerHandler(this);
	}

	@Override
	public void handleMessage(Context context, int code,
			Map<String, String> extraData) {
		switch (code) {
		// ON_CREATE publishes the install to Facebook only when an application id is configured.
		// All other messages are ignored.
		case MessageSender.ON_CREATE:
			String fbAppId = context.getString(R.string.lib_social_facebook_applicationid);
			if (fbAppId != null && !fbAppId.equals("")) {
				try {
					Settings.publishInstallAsync(context, fbAppId);
				} catch (Exception e) {
					//We can safely ignore all exception
				}
			}
			break;
		default:
			break;
		}
	}
}
