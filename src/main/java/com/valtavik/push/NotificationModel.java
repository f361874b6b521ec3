/*
 * Plain serializable bean for one push message: each setter stores its field and the matching
 * getter returns it unchanged, with ints at 0 and strings null until set.
 */
package com.valtavik.push;

import java.io.Serializable;

/** One push message, as MyGcmListenerService reads it and the notification tap hands it back. */
public class NotificationModel implements Serializable
{
	/**
	 * Set explicitly so Java serialization does not derive a version from the class shape; the
	 * model travels serialized inside the notification's tap intent.
	 */
	private static final long serialVersionUID = 1L;

	private int messageId;
	private String title;
	private String message;
	/**
	 * The tests fill chipsValue, game, type and pushId from the value, game, type and id keys of
	 * the message's custom JSON.
	 */
	private String chipsValue;
	private String game;
	private int type;
	private int pushId;
	private String backgroundImageUrl;

	public int getMessageId() { return messageId; }
	public void setMessageId(int messageId) { this.messageId = messageId; }

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }

	public String getMessage() { return message; }
	public void setMessage(String message) { this.message = message; }

	public String getChipsValue() { return chipsValue; }
	public void setChipsValue(String chipsValue) { this.chipsValue = chipsValue; }

	public String getGame() { return game; }
	public void setGame(String game) { this.game = game; }

	public int getType() { return type; }
	public void setType(int type) { this.type = type; }

	public int getPushId() { return pushId; }
	public void setPushId(int pushId) { this.pushId = pushId; }

	public String getBackgroundImageUrl() { return backgroundImageUrl; }
	public void setBackgroundImageUrl(String backgroundImageUrl) { this.backgroundImageUrl = backgroundImageUrl; }
}
