/*
 * Reports app installs and purchases to the AppsFlyer SDK through static calls. init stores the
 * activity, sets the dev key and starts tracking. Later calls use that activity for its UI thread
 * or application context, so init must run first.
 */
package org.cocos2dx.lua;

import android.util.Log;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerManager {
    static final String AppsFlyerDevKey = "YOUR_APPSFLYER_DEV_KEY";
    private static final String APPS_FLYER_TAG = "AppsFlyer";

    private static AppActivity mActivity = null;

    public static void init(AppActivity mainActivity) {
        Log.i(APPS_FLYER_TAG, "init AppsFlyer");
        mActivity = mainActivity;
        AppsFlyerLib.setAppsFlyerKey(AppsFlyerDevKey);
        AppsFlyerLib.sendTracking(mActivity.getApplicationContext());
    }

    public static final void setCustomerUserId(final String userId) {
        if (mActivity != null) {
            // Before init, mActivity is null and the user id is silently dropped.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppsFlyerLib.setCustomerUserId(userId);
                }
            });
        }
    }


    public static void trackPurchaseEvent(String sku, String price) {
        Log.i(APPS_FLYER_TAG, "Send Event to AppsFlyer:" + sku + "<>" + price);
        // The content type is the text after the last underscore, e.g. "gems_pack_large" gives
        // "large"; a sku with no underscore becomes its own type.
        String[] skuEles = sku.split("_");
        String type = skuEles[skuEles.length - 1];

        Map<String, Object> eventValue = new HashMap<String, Object>();
        // Revenue is passed on as the caller's string, with the currency fixed as USD.
        eventValue.put("af_revenue", price);
        eventValue.put("af_content_type", type);
        eventValue.put("af_content_id", sku);
        eventValue.put("af_currency", "USD");
        AppsFlyerLib.trackEvent(mActivity.getApplicationContext(), "af_purchase", eventValue);
    }
}
