/*
 * Keeps an ordered list of handlers and broadcasts an int message id with a string map to each
 * one, in registration order; the constants name the ids, such as SEND_TRANSACTION used after
 * purchases.
 */
package jp.co.obraria.android.lib.social;

import android.content.Context;

import java.util.ArrayList;
import java.util.Map;

public class MessageSender {

	public static final int URL_TRACK = 0;
	public static final int ON_CREATE = 1;
	public static final int ON_NEW_INTENT = 2;
	public static final int SEND_TRANSACTION = 3;
	public static final int TAPJOY = 4;
	public static final int START_BUTTON = 5;
	public static final int ON_RESUME = 6;
	
	private ArrayList<MessageHandler> messageHandlers;
	
	public MessageSender() {
		this.messageHandlers = new ArrayList<MessageHandler>();
	}
	
	public void registerHandler(MessageHandler mh) {
		messageHandlers.add(mh);
	}

	/**
	 * Calls run synchronously on the caller's thread, and the map may be null.
	 */
	public void notifyHandlers(Context c, int messageId, Map<String, String> parameterMap) {
		for (int i = 0; i < messageHandlers.size(); i++) {
			MessageHandler mh = messageHandlers.get(i);
			mh.handleMessage(c, messageId, parameterMap);
		}
	}
}
