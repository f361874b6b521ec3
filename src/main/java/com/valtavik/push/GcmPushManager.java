/*
 * Connects push messaging with the activity and the native game code through static state. init
 * stores the activity, forwards any notification payload in the launch intent to native code on
 * the GL thread, and then starts the registration service when checkPlayServices passes. That
 * service calls setToken, which sends a changed token to native code only while an activity is
 * stored. sendPushLogToServer reports a push as received or opened over HTTP.
 */
package com.valtavik.push;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.norvolio.games.texas.BuildConfig;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.cocos2dx.lua.AppActivity;

public class GcmPushManager
{
    private static final String PushLogURL_Debug = "http://staging.studio.example:92/Social/";
    private static final String PushLogURL_Release = "https://push.studio.example/Social/";
    
    private static AppActivity mActivity = null;
    /**
     * Last token seen, kept even when it was not sent, so a later equal token is skipped.
     */
    private static String GcmToken = null;

    public static void init(AppActivity mainActivity)
	{
        mActivity = mainActivity;
            
        handleNotificationAction();
        
		if (mActivity.checkPlayServices())
		{
			// Start IntentService to register this application with GCM.
			Intent it = new Intent(mActivity, RegistrationIntentService.class);
	        mActivity.startService(it);
		}
	}
    
    public static void cleanup()
    {
        mActivity = null;
    }
    
    public static void setToken(final String token)
    {
    	// Compares contents, so an equal token held in a new string is not sent again.
    	if (mActivity != null && token != null && !token.equals(GcmToken))
    	{
    		Log.i(CasinoPushPreferences.PUSH_TAG, "send push token to cpp: " + token);
    		mActivity.runOnGLThread(new Runnable() 
    	    {
    	        @Override
    	        public void run() 
    	        {
    	            sendToken(token);
    	        }
    	    });
    	}
    	// Updated even when nothing was sent, including to null, so the next non-null token after
    	// a null one always counts as new.
    	GcmToken = token;
    }

    /**
     * Tells the push-log server that a push was received (true) or opened (false). The system
     * property push.log.url, when set, points it at another server.
     */
    public static void sendPushLogToServer(final NotificationModel message, final boolean receive) throws IOException
	{
		String url = System.getProperty("push.log.url", BuildConfig.DEBUG ? PushLogURL_Debug : PushLogURL_Release);
		// With pushId 12, type 3 and receive true, the body is pushId=12&type=3&receive=true.
		String form = "pushId=" + message.getPushId() + "&type=" + message.getType() + "&receive=" + receive;
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try
		{
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
			// Any status other than 200 becomes an IOException, and the finally block still
			// disconnects.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				throw new IOException("push log server answered " + connection.getResponseCode());
			}
		}
		finally
		{
			connection.disconnect();
		}
	}
   
    native public static void notifyCpp(int pushId, int type, String chipsValue, String game);
    native public static void sendToken(String token);
	
    private static void handleNotificationAction()
    {
    	// Restore push data
	    Intent intent = mActivity.getIntent();
		Bundle bundle = intent.getBundleExtra(CasinoPushPreferences.NOTIFICATION_MESSAGE_MODEL);
		if (bundle != null)
		{
			final NotificationModel message = (NotificationModel) bundle.getSerializable(CasinoPushPreferences.NOTIFICATION_MESSAGE_MODEL);
			// Removing the extra means a second call with the same intent finds nothing, so the
			// payload reaches native code once.
			intent.removeExtra(CasinoPushPreferences.NOTIFICATION_MESSAGE_MODEL);
			
			// notify cpp
			if (message != null)
			{
				mActivity.runOnGLThread(new Runnable() 
				{
		            @Override
		            public void run() 
		            {
		            	notifyCpp(message.getPushId(), message.getType(), message.getChipsValue(), message.getGame());
		            }
		        });
			}
		}
    }
}
