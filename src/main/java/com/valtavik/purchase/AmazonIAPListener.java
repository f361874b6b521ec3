/*
 * Receives the asynchronous answers to the requests started by AmazonIAP and routes each one back
 * through it. Product data becomes a JSON string passed to native code. Purchase results become
 * success or failure callbacks, plus a verification request for each successful receipt.
 * Purchase-update receipts are sent for verification as resumed orders, and further pages are
 * requested while more remain. User data is stored on the AmazonIAP instance that created this
 * listener, and that instance is the only state the listener touches.
 */
package com.valtavik.purchase;

import android.util.Log;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AmazonIAPListener implements PurchasingListener {
    private final AmazonIAP iapManager;

    public AmazonIAPListener(AmazonIAP iap) {
        iapManager = iap;
    }

    /**
     * Builds one JSON object keyed by SKU, with each value taken from the product's own toJSON.
     * For example, {"gold":{...},"gems":{...}}. An empty map yields "{}".
     */
    private String convertProductsToJson(Map<String, Product> productData) throws JSONException {
        Map<String, JSONObject> productJsons = new HashMap<String, JSONObject>();
        for (String key : productData.keySet()) {
            Product p = productData.get(key);
            productJsons.put(key, p.toJSON());
        }

        JSONObject json = new JSONObject(productJsons);
        return json.toString();
    }

    @Override
    public void onProductDataResponse(ProductDataResponse response) {
        final ProductDataResponse.RequestStatus status = response.getRequestStatus();
        Log.d(AmazonIAP.AMAZON_IAP_TAG, "onProductDataResponse: RequestStatus (" + status + ")");
        // Stays empty when the status is FAILED or NOT_SUPPORTED, or when conversion throws.
        // Native code is still notified, but with an empty string instead of product JSON.
        String resultJson = "";
        switch (status) {
            case SUCCESSFUL:
                Log.d(AmazonIAP.AMAZON_IAP_TAG, "onProductDataResponse: successful.");
                // Unavailable SKUs are only logged. They are absent from the product data, so
                // native code simply does not see them.
                Set<String> unavailableSkus = response.getUnavailableSkus();
                Log.d(AmazonIAP.AMAZON_IAP_TAG, "onProductDataResponse: "
                        + unavailableSkus.size()
                        + " unavailable skus - "
                        + Arrays.toString(unavailableSkus.toArray()));
                try {
                    resultJson = convertProductsToJson(response.getProductData());
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d(AmazonIAP.AMAZON_IAP_TAG, "onProductDataResponse: exception: " + e.getMessage());
                }
                break;
            case FAILED:
            case NOT_SUPPORTED:
                Log.d(AmazonIAP.AMAZON_IAP_TAG, "onProductDataResponse: failed, should retry request");
                break;
        }
        Log.d(AmazonIAP.AMAZON_IAP_TAG, "onProductDataResponse: resultJson: " + resultJson);
        iapManager.notifyCppProductListLoaded(resultJson);
    }

    @Override
    public void onPurchaseResponse(PurchaseResponse response) {
        final String requestId = response.getRequestId().toString();
        // The user id comes from this response, not from the value stored by onUserDataResponse.
        final String userId = response.getUserData().getUserId();
        final PurchaseResponse.RequestStatus status = response.getRequestStatus();

        Log.d(AmazonIAP.AMAZON_IAP_TAG,
                "onPurchaseResponse: requestId (" + requestId
                        + ") userId (" + userId
                        + ") purchaseRequestStatus (" + status
                        + ")");

        switch (status)
        {
            case SUCCESSFUL:
                Receipt receipt = response.getReceipt();
                Log.d(AmazonIAP.AMAZON_IAP_TAG, "onPurchaseResponse: receipt json:" + receipt.toJSON());
                // Native code first gets the SKU as a success, then gets the SKU, user id and
                // receipt id for verification with isResume false. Fulfillment is not reported
                // here; the receipt id is passed on so that it can later go to
                // AmazonIAP.notifyFulfillment.
                iapManager.notifyCppPurchaseSuccess(receipt.getSku());
                iapManager.notifyCppVerifyReceipt(receipt.getSku(), userId, receipt.getReceiptId(), false);
                break;

            case FAILED:
            case NOT_SUPPORTED:
                Log.d(AmazonIAP.AMAZON_IAP_TAG, "onPurchaseResponse: failed");
                iapManager.notifyCppPurchaseFail("purchase failed");
                break;

            // Both failure branches send a plain text reason, which native code must tell apart by
            // its wording.
            case INVALID_SKU:
                Log.d(AmazonIAP.AMAZON_IAP_TAG, "onPurchaseResponse: invalid product.");
                iapManager.notifyCppPurchaseFail("invalid product");
                break;

            // No callback reaches native code for this status, so any purchase UI waiting on a
            // result gets none.
            case ALREADY_PURCHASED:
                Log.d(AmazonIAP.AMAZON_IAP_TAG, "onPurchaseResponse: already purchased, should never get here for a consumable.");
                break;
        }
    }

    @Override
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
        Log.d(AmazonIAP.AMAZON_IAP_TAG, "onPurchaseUpdatesResponse: requestId (" + response.getRequestId() + ")"
                + " purchaseUpdatesResponseStatus (" + response.getRequestStatus()+ ")"
                + " userId (" + response.getUserData().getUserId() + ")");

        final PurchaseUpdatesResponse.RequestStatus status = response.getRequestStatus();
        switch (status) {
            case SUCCESSFUL:
                // Each receipt goes out with isResume true, so native code can tell replayed
                // orders from new ones.
                for (Receipt receipt : response.getReceipts()) {
                    iapManager.notifyCppVerifyReceipt(receipt.getSku(), response.getUserData().getUserId(), receipt.getReceiptId(), true);
                }
                // hasMore means the SDK is paging. Each request brings a new call to this method,
                // and each page is handled the same way until hasMore is false.
                if (response.hasMore()) {
                    PurchasingService.getPurchaseUpdates(false);
                }
                break;
            case FAILED:
            case NOT_SUPPORTED:
                Log.d(AmazonIAP.AMAZON_IAP_TAG, "onProductDataResponse: failed, should retry request");
                break;
        }
    }

    @Override
    public void onUserDataResponse(UserDataResponse response) {
        Log.d(AmazonIAP.AMAZON_IAP_TAG, "onGetUserDataResponse: requestId ("
                + response.getRequestId() + ")"
                + " userIdRequestStatus: "
                + response.getRequestStatus()
                + ")");

        final UserDataResponse.RequestStatus status = response.getRequestStatus();
        switch (status) {
            case SUCCESSFUL:
                Log.d(AmazonIAP.AMAZON_IAP_TAG, "onUserDataResponse: get user id (" + response.getUserData().getUserId()
                        + ", marketplace ("
                        + response.getUserData().getMarketplace()
                        + ") ");
                // On success the id and marketplace are stored. On FAILED or NOT_SUPPORTED both
                // are reset to null, so a stale user is not kept after a failed refresh.
                iapManager.setAmazonUserInfo(response.getUserData().getUserId(), response.getUserData().getMarketplace());
                break;
            case FAILED:
            case NOT_SUPPORTED:
                Log.d(AmazonIAP.AMAZON_IAP_TAG, "onUserDataResponse failed, status code is " + status);
                iapManager.setAmazonUserInfo(null, null);
                break;
        }
    }
}
