package com.amazon.device.iap.model;

/** Stand-in for the Appstore SDK's fulfilment result: see PurchasingService. */
public enum FulfillmentResult {
    FULFILLED,
    UNAVAILABLE
}
