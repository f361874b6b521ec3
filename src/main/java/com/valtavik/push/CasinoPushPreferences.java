/*
 * Holds string constants: the key under which notification data travels in intents and bundles,
 * and the push log tag.
 */
package com.valtavik.push;

public class CasinoPushPreferences
{
	public static final String NOTIFICATION_MESSAGE_MODEL = "casino_notificationMessageModel";
	public static final String PUSH_TAG = "Push";
	
	public static final String REGISTRATION_COMPLETE = "casino_registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "casino_sentTokenToServer";
}
