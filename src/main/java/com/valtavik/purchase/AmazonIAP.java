/*
 * Bridges the Amazon Appstore purchasing SDK and the game's native layer. Native code calls the
 * static methods to start product, purchase, purchase-update and user-data requests on
 * PurchasingService, and to report fulfillment. The SDK answers asynchronously through the
 * AmazonIAPListener that registerIAPListener installs. That listener calls back into the instance
 * notifyCpp methods, which hand each result to a native method on the GL thread.
 * registerIAPListener has to run before any request, because the responses reach only the listener
 * registered there.
 */
package com.valtavik.purchase;

import android.content.Context;
import android.util.Log;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.RequestId;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.cocos2dx.lua.AppActivity;

public class AmazonIAP {
    private final AppActivity mainActivity;
    public static final String AMAZON_IAP_TAG = "Amazon IAP";

    private String amazonUserId = null;
    private String marketplace = null;
    private final Context context;

    /**
     * Keeps the activity for posting work to the GL thread, and its application context for
     * registering the listener.
     */
    public AmazonIAP(AppActivity activity) {
        mainActivity = activity;
        context = activity.getApplicationContext();
    }

    public void registerIAPListener() {
        AmazonIAPListener purchasingListener = new AmazonIAPListener(this);
        Log.d(AMAZON_IAP_TAG, "AmazonIAP: registering PurchasingListener");
        PurchasingService.registerListener(context, purchasingListener);
        Log.d(AMAZON_IAP_TAG, "SANDBOX_MODE:" + PurchasingService.IS_SANDBOX_MODE);
    }

    public void setAmazonUserInfo(String userId, String market) {
        amazonUserId = userId;
        marketplace = market;
    }

    /**
     * The ids go into a set, so duplicates collapse: ["a","b","a"] requests two SKUs. The result
     * arrives later in AmazonIAPListener.onProductDataResponse.
     */
    public static void getProductList(String[] pidArray) {
        Log.d(AMAZON_IAP_TAG, "AmazonIAP: get product list " + Arrays.toString(pidArray));
        Set<String> productSkus = new HashSet<String>();
        for (String pid : pidArray) {
            productSkus.add(pid);
        }
        PurchasingService.getProductData(productSkus);
    }

    public static native void onProductListLoadFinished(String productJson);

    public static void resume() {
        // Pending purchase updates are fetched only when the native side reports a server
        // connection. Their receipts reach native verification with isResume true. Passing false
        // asks for updates since the last sync rather than the full history.
        if (checkIsConnectServer()) {
            Log.d(AMAZON_IAP_TAG, "resume: getPurchaseUpdates");
            PurchasingService.getPurchaseUpdates(false);
        }
        // User data is refreshed on every resume, whatever the connection check returned.
        PurchasingService.getUserData();
    }

    public static native boolean checkIsConnectServer();

    //----------先开始支付----------
    public static void purchase(String pid) {
        // An empty id starts no request and sends no failure callback to native code. A null id
        // throws a NullPointerException.
        if (pid.length() > 0) {
            RequestId requestId = PurchasingService.purchase(pid);
            Log.d(AMAZON_IAP_TAG, "purchase: requestId (" + requestId + ")");
        }
    }

    public static native void onPurchaseSuccess(String productId);

    public static native void onPurchaseFail(String error);

    //----------购买成功后验证----------
    //isResume：true:是之前的补单情况 false:是订单
    public static native void onVerifyReceipt(String productId, String userId, String receiptId, boolean isResume);

    //----------向Amazon通知订单履行结果----------
    public static void notifyFulfillment(String userId, String receiptId, boolean success) {
        // Every Throwable from the SDK is logged and swallowed, so the native caller never
        // receives an exception. success true reports FULFILLED and false reports UNAVAILABLE.
        try
        {
            if(receiptId != null)
            {
                if (success) {
                    PurchasingService.notifyFulfillment(receiptId, FulfillmentResult.FULFILLED);
                    Log.d(AMAZON_IAP_TAG, "notifyFulfillment: fulfilled, receipt id: " + receiptId);
                } else {
                    PurchasingService.notifyFulfillment(receiptId, FulfillmentResult.UNAVAILABLE);
                    Log.d(AMAZON_IAP_TAG, "notifyFulfillment: unavailable, receipt id: " + receiptId);
                }
            }
            else
            {
                Log.d(AMAZON_IAP_TAG, "notifyFulfillment: receipt id is null.");
            }
        }
        catch (Throwable e)
        {
            Log.e(AMAZON_IAP_TAG, "Failed to grant purchase, with error " + e.getMessage());
        }
    }

    /**
     * These notify methods are called from the listener's callbacks. Each one wraps its arguments
     * in a Runnable so that the native method runs on the GL thread instead.
     */
    public void notifyCppProductListLoaded(final String productJson) {
        mainActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                onProductListLoadFinished(productJson);
            }
        });
    }

    public void notifyCppPurchaseSuccess(final String productId) {
        mainActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                onPurchaseSuccess(productId);
            }
        });
    }

    public void notifyCppPurchaseFail(final String error) {
        mainActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                onPurchaseFail(error);
            }
        });
    }

    public void notifyCppVerifyReceipt(final String productId, final String userId, final String receiptId, final boolean isResume) {
        mainActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                onVerifyReceipt(productId, userId, receiptId, isResume);
            }
        });
    }
}
