/*
 * Turns each incoming push message into a system notification. onMessageReceived copies the bundle
 * fields and the JSON in its custom field into a NotificationModel. sendNotification then builds a
 * notification whose tap opens AppActivity with the model in a nested bundle, which GcmPushManager
 * reads back during init. When a background image URL is present, the body is swapped for a custom
 * layout showing that image, downloaded synchronously. A malformed id or JSON payload is logged,
 * and no notification is shown.
 */
package com.valtavik.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.norvolio.games.texas.R;
import com.google.android.gms.gcm.GcmListenerService;
import com.squareup.picasso.Picasso;

import java.io.IOException;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class MyGcmListenerService extends GcmListenerService 
{
	@Override
	public void onMessageReceived(String from, Bundle data) 
	{
        Log.d(CasinoPushPreferences.PUSH_TAG, "Push notification: " + data.toString());
        
        NotificationModel m = new NotificationModel();
        try
        {
        	String collapse_key = data.getString("collapse_key");
            // collapse_key must parse as an int and becomes the notification id; a missing key
            // makes parseInt throw NumberFormatException, which drops the message.
            m.setMessageId(Integer.parseInt(collapse_key));
            m.setTitle(data.getString("title"));
            m.setMessage(data.getString("message"));
            String custom = data.getString("custom");
            // Missing value, game or type keys throw JSONException, caught below; id alone is
            // optional and stays unset when absent or null.
            JSONObject obj = new JSONObject(custom);
            m.setChipsValue(obj.getString("value"));
            m.setGame(obj.getString("game"));
            m.setType(obj.getInt("type"));
            if (obj.has("id") && !obj.isNull("id"))
            	m.setPushId(obj.getInt("id"));
            
          // Any background value, even an empty one, is stored; sendNotification skips empty ones.
          if (data.containsKey("background"))
          {
          	m.setBackgroundImageUrl(data.getString("background"));
          }

          sendNotification(m);
        }
        catch(NumberFormatException e)
        {
            System.out.println("parse value is not valid : " + e);
        } 
        catch (JSONException e) 
        {
			e.printStackTrace();
		}
    }
    
    // Creates notification based on title and body received
    private void sendNotification(NotificationModel message) 
    {
        if (message != null)
        {
        	PendingIntent contentIntent = getContentIntent(message);
            
            NotificationCompat.Builder b = getNotification(message);
            b.setContentIntent(contentIntent);
            // setContent replaces the standard layout, while the sound, auto-cancel and tap intent
            // set on the builder still apply.
            if (message.getBackgroundImageUrl() != null && !message.getBackgroundImageUrl().isEmpty())
            {
            	RemoteViews notifyView = getCustomNotificationView(message);
            	b.setContent(notifyView);
            }
            
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Posting with the same message id replaces the earlier notification instead of adding
            // another one.
            notificationManager.notify(message.getMessageId(), b.build());
        }
    }
    
    private PendingIntent getContentIntent(NotificationModel message)
    {
    	PendingIntent pIntent = null;
    	if (message != null)
        {
	        Intent intent = new Intent(this, AppActivity.class); 
	        Bundle bundle = new Bundle();
			bundle.putSerializable(CasinoPushPreferences.NOTIFICATION_MESSAGE_MODEL, message);
			intent.putExtra(CasinoPushPreferences.NOTIFICATION_MESSAGE_MODEL, bundle);
			// With CLEAR_TOP, activities above an existing AppActivity in the task are finished.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
	        // The request code is the message id plus one; with id 7 it is 8. A later message with
	        // the same id reuses that PendingIntent, and UPDATE_CURRENT gives it the later extras.
	        // ONE_SHOT allows the intent to fire only once.
	        pIntent = PendingIntent.getActivity(this, message.getMessageId() + 1, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        }
    	
    	return pIntent;
    }
    
    private NotificationCompat.Builder getNotification(NotificationModel message)
    {
    	NotificationCompat.Builder b = null;
    	if (message != null)
        {
    		Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
	        // Auto-cancel removes the notification when it is tapped, and BigTextStyle lets a long
	        // message expand past one line.
	        b = new NotificationCompat.Builder(this)
	                .setSmallIcon(R.drawable.icon)
	                .setContentTitle(message.getTitle())
	                .setContentText(message.getMessage())
	                .setStyle(new NotificationCompat.BigTextStyle().bigText(message.getMessage()))
	                .setAutoCancel(true)
	                .setSound(defaultSoundUri);
        }
    	
    	return b;
    }
    
    private RemoteViews getCustomNotificationView(NotificationModel message)
    {
    	RemoteViews notifyView = null;
    	if (message != null)
        {
    		notifyView = new RemoteViews(getPackageName(), R.layout.notification_view);
    		
    		try 
    		{
				// Picasso's get() downloads on the calling thread, so the notification waits for
				// the image; a failed load leaves the layout without a bitmap.
				Bitmap backgroundImage = Picasso.with(this).load(message.getBackgroundImageUrl()).get();
				if (backgroundImage != null)
					notifyView.setImageViewBitmap(R.id.background_image, backgroundImage);
			} 
    		catch (IOException e) 
    		{
				e.printStackTrace();
			}
        }
		
    	return notifyView;
    }
}
