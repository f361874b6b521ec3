/*
 * Fetches a push registration token for the configured sender id on the service's worker thread
 * and hands it to GcmPushManager.setToken. Token requests are serialized on a shared lock, and any
 * failure is only logged, so no token is passed on.
 */
package com.valtavik.push;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

public class RegistrationIntentService extends IntentService 
{
	private static final String SenderID = "YOUR_GCM_SENDER_ID";
    
    public RegistrationIntentService() 
    {
        // PUSH_TAG also names the worker thread.
        super(CasinoPushPreferences.PUSH_TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) 
    {
    	try 
    	{
            // In the (unlikely) event that multiple refresh operations occur simultaneously,
            // ensure that they are processed sequentially.
            synchronized (CasinoPushPreferences.PUSH_TAG) 
            {
                InstanceID instanceID = InstanceID.getInstance(this);
                String token = instanceID.getToken(SenderID, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
                
                Log.i(CasinoPushPreferences.PUSH_TAG, "GCM Registration Token: " + token);
                GcmPushManager.setToken(token);
            }
            
        } 
    	catch (Exception e) 
        {
            Log.d(CasinoPushPreferences.PUSH_TAG, "Failed to complete token refresh", e);
        }
    }
    
}
