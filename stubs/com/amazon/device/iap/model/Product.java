package com.amazon.device.iap.model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** Stand-in for the Appstore SDK's product: see PurchasingService. */
public final class Product {
    private final String sku;
    private final String title;
    private final String price;

    public Product(String sku, String title, String price) {
        this.sku = sku;
        this.title = title;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    /**
     * Gives only sku, title and price, fewer keys than the SDK's toJSON.
     */
    public JSONObject toJSON() {
        Map<String, String> json = new HashMap<String, String>();
        json.put("sku", sku);
        json.put("title", title);
        json.put("price", price);
        return new JSONObject(json);
    }
}
