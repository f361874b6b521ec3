/*
 * Robolectric tests of AmazonIAP against the stub PurchasingService. Each test resets the store,
 * adds one known product, builds AppActivity (whose start registers the listener) and clears
 * NativeGame.calls. It then drives AmazonIAP and reads back the strings recorded in
 * NativeGame.calls. Stub answers are posted to the main looper, so a test must idle it through
 * answer before checking.
 */
package com.valtavik.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;

import java.util.Arrays;
import java.util.Collections;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.NativeGame;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AmazonIAPTest {
    private ActivityController<AppActivity> app;

    @Before
    public void start() {
        // Order matters: the store is reset and stocked before the activity is built, and the
        // calls its start records are cleared last.
        PurchasingService.reset();
        PurchasingService.addProduct(new Product("chips_100", "100 chips", "0.99"));
        // Each test starts disconnected, so a resume with pending receipts records nothing until a
        // test sets this to true.
        NativeGame.connectedToServer = false;
        app = Robolectric.buildActivity(AppActivity.class).setup();
        NativeGame.calls.clear();
    }

    private static void answer() {
        // Runs every callback the stub posted to the main looper, so listener answers arrive
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Makes one paid purchase of chips_100 and returns its receipt id. The id is the third
     * comma-separated field of the last recorded call, onVerifyReceipt[chips_100, amzn-1, <id>,
     * false]. The recorded calls are cleared before returning.
     */
    private static String paidReceiptId() {
        PurchasingService.signIn("amzn-1", "US");
        PurchasingService.takePayment();
        AmazonIAP.purchase("chips_100");
        answer();
        String verify = NativeGame.calls.get(NativeGame.calls.size() - 1);
        NativeGame.calls.clear();
        return verify.split(", ")[2];
    }

    @Test
    public void productListIsKeyedByKnownSkusAndEmptyOnFailure() throws Exception {
        AmazonIAP.getProductList(new String[] {"chips_100", "chips_unknown"});
        answer();

        // Strips the onProductListLoadFinished[...] wrapper to leave the JSON; chips_unknown is
        // absent from it, so only one key remains.
        String json = NativeGame.calls.get(0).replaceFirst("^onProductListLoadFinished\\[(.*)\\]$", "$1");
        JSONObject products = new JSONObject(json);
        assertEquals(1, products.length());
        assertEquals("0.99", products.getJSONObject("chips_100").getString("price"));

        // A FAILED response is fed straight to a new listener, bypassing the stub, to check that a
        // failure reports an empty argument.
        new AmazonIAPListener(new AmazonIAP(app.get())).onProductDataResponse(new ProductDataResponse(
                ProductDataResponse.RequestStatus.FAILED, null, null));
        assertEquals("onProductListLoadFinished[]", NativeGame.calls.get(1));
    }

    @Test
    public void purchaseFailsUnpaidOrUnknownAndVerifiesWhenPaid() {
        // With no payment taken, the known SKU gives 'purchase failed' and the unknown one
        // 'invalid product'; the empty SKU adds no call, so exactly two entries are recorded.
        AmazonIAP.purchase("chips_100");
        AmazonIAP.purchase("chips_unknown");
        AmazonIAP.purchase("");
        answer();
        assertEquals(Arrays.asList("onPurchaseFail[purchase failed]", "onPurchaseFail[invalid product]"),
                NativeGame.calls);

        NativeGame.calls.clear();
        PurchasingService.signIn("amzn-1", "US");
        PurchasingService.takePayment();
        AmazonIAP.purchase("chips_100");
        answer();
        assertEquals("onPurchaseSuccess[chips_100]", NativeGame.calls.get(0));
        // The last field, false, marks a verify sent at purchase time; the replay on resume sends
        // true.
        assertTrue(NativeGame.calls.get(1).matches("onVerifyReceipt\\[chips_100, amzn-1, [-0-9a-f]+, false\\]"));
    }

    @Test
    public void resumeReplaysPendingReceiptsOnlyWhenConnected() {
        String receiptId = paidReceiptId();

        // Pausing and resuming runs onResume, which calls AmazonIAP.resume; while disconnected,
        // the pending receipt is not replayed.
        app.pause().resume();
        answer();
        assertEquals(Collections.emptyList(), NativeGame.calls);

        NativeGame.connectedToServer = true;
        app.pause().resume();
        answer();
        assertEquals(Arrays.asList("onVerifyReceipt[chips_100, amzn-1, " + receiptId + ", true]"), NativeGame.calls);
    }

    @Test
    public void fulfilmentClosesTheReceiptAsFulfilledOrUnavailable() {
        String granted = paidReceiptId();
        // Two separate paid receipts, so each can be closed with a different result.
        String refused = paidReceiptId();

        AmazonIAP.notifyFulfillment("amzn-1", granted, true);
        AmazonIAP.notifyFulfillment("amzn-1", refused, false);
        // A null receipt id must be accepted without throwing.
        AmazonIAP.notifyFulfillment("amzn-1", null, true);

        // true maps to FULFILLED and false to UNAVAILABLE in the stub's record of closed receipts.
        assertEquals(FulfillmentResult.FULFILLED, PurchasingService.fulfillmentOf(granted));
        assertEquals(FulfillmentResult.UNAVAILABLE, PurchasingService.fulfillmentOf(refused));
    }
}
