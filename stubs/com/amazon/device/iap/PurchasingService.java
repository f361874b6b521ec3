package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Plain stand-in for the Amazon Appstore purchasing service, which is not rebuilt here. Each
 * request returns a new RequestId and answers the registered listener on the main thread. Its
 * catalogue and signed-in user are empty, and it takes no payment, until a test's own call sets
 * them; a paid receipt stays pending until notifyFulfillment closes it.
 */
public final class PurchasingService {
    /**
     * Fixed to true here, whereas the Appstore SDK sets this from whether the app actually runs in
     * sandbox mode.
     */
    public static final boolean IS_SANDBOX_MODE = true;

    private static PurchasingListener listener = null;
    private static final Map<String, Product> catalogue = new HashMap<String, Product>();
    private static final Map<String, Receipt> pending = new LinkedHashMap<String, Receipt>();
    private static final Map<String, FulfillmentResult> closed = new HashMap<String, FulfillmentResult>();
    private static String userId = null;
    private static String marketplace = null;
    private static boolean takesPayment = false;

    private PurchasingService() {
    }

    /** A test's own call: empties the store and signs the user out. */
    public static void reset() {
        catalogue.clear();
        pending.clear();
        closed.clear();
        userId = null;
        marketplace = null;
        takesPayment = false;
    }

    /** A test's own call. */
    public static void addProduct(Product product) {
        catalogue.put(product.getSku(), product);
    }

    /** A test's own call. */
    public static void signIn(String user, String market) {
        userId = user;
        marketplace = market;
    }

    /** A test's own call: from now on purchases of known SKUs are paid. */
    public static void takePayment() {
        takesPayment = true;
    }

    /** How the receipt was closed, or null while it is pending or unknown. */
    public static FulfillmentResult fulfillmentOf(String receiptId) {
        return closed.get(receiptId);
    }

    /**
     * The context argument is ignored in this stub, which keeps only the listener.
     */
    public static void registerListener(Context context, PurchasingListener purchasingListener) {
        listener = purchasingListener;
    }

    public static RequestId getProductData(Set<String> skus) {
        final RequestId requestId = new RequestId();
        final Map<String, Product> products = new HashMap<String, Product>();
        final Set<String> unavailable = new HashSet<String>();
        for (String sku : skus) {
            if (catalogue.containsKey(sku)) {
                products.put(sku, catalogue.get(sku));
            } else {
                unavailable.add(sku);
            }
        }
        answer(new Runnable() {
            @Override
            public void run() {
                listener.onProductDataResponse(new ProductDataResponse(
                        ProductDataResponse.RequestStatus.SUCCESSFUL, products, unavailable));
            }
        });
        return requestId;
    }

    public static RequestId getUserData() {
        final RequestId requestId = new RequestId();
        final UserDataResponse.RequestStatus status = userId == null
                ? UserDataResponse.RequestStatus.FAILED : UserDataResponse.RequestStatus.SUCCESSFUL;
        final UserData user = new UserData(userId, marketplace);
        answer(new Runnable() {
            @Override
            public void run() {
                listener.onUserDataResponse(new UserDataResponse(requestId, status, user));
            }
        });
        return requestId;
    }

    public static RequestId purchase(String sku) {
        final RequestId requestId = new RequestId();
        final UserData user = new UserData(userId, marketplace);
        final PurchaseResponse response;
        if (!catalogue.containsKey(sku)) {
            response = new PurchaseResponse(requestId, PurchaseResponse.RequestStatus.INVALID_SKU, user, null);
        } else if (!takesPayment) {
            response = new PurchaseResponse(requestId, PurchaseResponse.RequestStatus.FAILED, user, null);
        } else {
            Receipt receipt = new Receipt(sku);
            pending.put(receipt.getReceiptId(), receipt);
            response = new PurchaseResponse(requestId, PurchaseResponse.RequestStatus.SUCCESSFUL, user, receipt);
        }
        answer(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseResponse(response);
            }
        });
        return requestId;
    }

    /**
     * The reset argument is ignored: every still-pending receipt comes back each time, in purchase
     * order, and no further pages are ever reported. In the Appstore SDK, reset chooses between
     * all receipts and only those since the last call.
     */
    public static RequestId getPurchaseUpdates(boolean reset) {
        final RequestId requestId = new RequestId();
        final UserData user = new UserData(userId, marketplace);
        final ArrayList<Receipt> receipts = new ArrayList<Receipt>(pending.values());
        answer(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(requestId,
                        PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, user, receipts, false));
            }
        });
        return requestId;
    }

    public static void notifyFulfillment(String receiptId, FulfillmentResult result) {
        if (pending.remove(receiptId) != null) {
            closed.put(receiptId, result);
        }
    }

    private static void answer(Runnable response) {
        new Handler(Looper.getMainLooper()).post(response);
    }
}
