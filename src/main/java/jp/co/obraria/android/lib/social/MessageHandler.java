package jp.co.obraria.android.lib.social;

import android.content.Context;

import java.util.Map;

/**
 * Receives the messages that {@link MessageSender} dispatches.
 */
public interface MessageHandler {
	void handleMessage(Context context, int messageId, Map<String, String> parameterMap);
}
