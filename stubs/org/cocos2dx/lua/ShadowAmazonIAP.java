/*
 * Under Robolectric each AmazonIAP native call is only recorded in NativeGame, and
 * checkIsConnectServer answers a settable flag.
 */
package org.cocos2dx.lua;

import com.valtavik.purchase.AmazonIAP;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the native side of AmazonIAP: a Robolectric shadow that hands each call to NativeGame. */
@Implements(AmazonIAP.class)
public class ShadowAmazonIAP {
    @Implementation
    protected static void onProductListLoadFinished(String productJson) {
        NativeGame.called("onProductListLoadFinished", productJson);
    }

    @Implementation
    protected static boolean checkIsConnectServer() {
        return NativeGame.connectedToServer;
    }

    @Implementation
    protected static void onPurchaseSuccess(String productId) {
        NativeGame.called("onPurchaseSuccess", productId);
    }

    @Implementation
    protected static void onPurchaseFail(String error) {
        NativeGame.called("onPurchaseFail", error);
    }

    @Implementation
    protected static void onVerifyReceipt(String productId, String userId, String receiptId, boolean isResume) {
        NativeGame.called("onVerifyReceipt", productId, userId, receiptId, isResume);
    }
}
