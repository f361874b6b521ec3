package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Plain stand-in for the AppsFlyer attribution SDK, which is not rebuilt here: it keeps the key,
 * the customer id, the number of trackings sent and each event with its values, and logs them.
 */
public class AppsFlyerLib {
    public static String appsFlyerKey = null;
    public static String customerUserId = null;
    public static int trackingsSent = 0;
    public static final List<Map.Entry<String, Map<String, Object>>> events =
            new ArrayList<Map.Entry<String, Map<String, Object>>>();

    public static void setAppsFlyerKey(String key) {
        appsFlyerKey = key;
        Log.i("AppsFlyer", "key " + key);
    }

    /**
     * Only counts and logs; the AppsFlyer SDK reports the launch to its servers.
     */
    public static void sendTracking(Context context) {
        trackingsSent++;
        Log.i("AppsFlyer", "tracking sent for " + context.getPackageName());
    }

    public static void setCustomerUserId(String userId) {
        customerUserId = userId;
        Log.i("AppsFlyer", "customer user id " + userId);
    }

    public static void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        events.add(new AbstractMap.SimpleEntry<String, Map<String, Object>>(eventName, eventValues));
        Log.i("AppsFlyer", "event " + eventName + " " + eventValues);
    }
}
