/*
 * Unlike Appstore receipts, the id is random and toJSON has two fields.
 */
package com.amazon.device.iap.model;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/** Stand-in for the Appstore SDK's receipt: see PurchasingService. */
public final class Receipt {
    private final String receiptId = UUID.randomUUID().toString();
    private final String sku;

    public Receipt(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public String getReceiptId() {
        return receiptId;
    }

    public JSONObject toJSON() {
        Map<String, String> json = new HashMap<String, String>();
        json.put("receiptId", receiptId);
        json.put("sku", sku);
        return new JSONObject(json);
    }
}
