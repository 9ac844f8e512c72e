// Stand-in for the store's billing client (the store is not part of this project), under the
// letter names the code calls. It connects at once, lists every product it is asked for, keeps the
// purchases still owned, and answers unpaid: a billing flow is cancelled unless a test's own call
// set the answer of the next one. Each call is written to the log under the tag "BillingClient".
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import billingapi.AcknowledgePurchaseParams;
import billingapi.BillingClientStateListener;
import billingapi.ConsumeParams;
import billingapi.PurchasesUpdatedListener;
import billingapi.QueryPurchasesParams;

public class BillingClient {
    private static final String TAG = "BillingClient";
    private static final int ITEM_NOT_OWNED = 8;
    /** Owned purchases by product type: the store's account, outliving any one client. */
    private static final Map<String, List<Purchase>> owned = new HashMap<>();
    private static Integer nextFlowResponse;
    private static int tokens;
    private final PurchasesUpdatedListener listener;

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    public interface ProductDetailsResponseListener {
        void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetails);
    }

    public interface PurchasesResponseListener {
        void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
    }

    public interface AcknowledgePurchaseResponseListener {
        void onAcknowledgePurchaseResponse(BillingResult billingResult);
    }

    public interface ConsumeResponseListener {
        void onConsumeResponse(BillingResult billingResult, String purchaseToken);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        /** Sets the listener of billing flows. */
        public Builder d(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /** Enables pending purchases. */
        public Builder b() {
            // Does nothing here. In the billing library this turns on pending-purchase support,
            // and building a client without it throws.
            return this;
        }

        public BillingClient a() {
            // Accepts a null listener, whereas the billing library's build throws
            // IllegalArgumentException without one.
            return new BillingClient(listener);
        }
    }

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** New builder. */
    public static Builder e(Context context) {
        // The context is ignored, unlike the billing library, whose client binds to the store
        // service through it.
        return new Builder();
    }

    /** For tests: the response code of the next billing flow only. */
    public static void setNextFlowResponse(int responseCode) {
        nextFlowResponse = responseCode;
    }

    /** Starts the connection. */
    public void h(BillingClientStateListener stateListener) {
        Log.i(TAG, "startConnection");
        // Setup finishes at once, with OK, on the caller's thread, whereas the library binds to
        // the store service and calls back later.
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    /** Ends the connection. */
    public void c() {
        // Only logs, and the client keeps answering afterwards, whereas the library's later calls
        // report the service as disconnected.
        Log.i(TAG, "endConnection");
    }

    /** Queries product details. */
    public void f(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        Log.i(TAG, "queryProductDetails " + params.products.size());
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            details.add(new ProductDetails(product.productId, product.productType));
        }
        responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
    }

    /** Queries the purchases owned of one type. */
    public void g(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        Log.i(TAG, "queryPurchases " + params.b());
        List<Purchase> purchases = new ArrayList<>(owned.getOrDefault(params.b(), Collections.emptyList()));
        responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), purchases);
    }

    /** Acknowledges an owned purchase. */
    public void a(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        Log.i(TAG, "acknowledge " + params.a());
        Purchase purchase = find(params.a(), false);
        if (purchase != null) {
            purchase.acknowledged = true;
        }
        responseListener.onAcknowledgePurchaseResponse(new BillingResult(purchase != null ? BillingResponseCode.OK : ITEM_NOT_OWNED));
    }

    /** Consumes an owned purchase: it is owned no more. */
    public void b(ConsumeParams params, ConsumeResponseListener responseListener) {
        Log.i(TAG, "consume " + params.a());
        Purchase purchase = find(params.a(), true);
        responseListener.onConsumeResponse(new BillingResult(purchase != null ? BillingResponseCode.OK : ITEM_NOT_OWNED), params.a());
    }

    /** Launches the billing flow of the first product; its outcome goes to the listener. */
    public BillingResult d(Activity activity, BillingFlowParams params) {
        ProductDetails details = params.products.get(0).productDetails;
        int code = nextFlowResponse != null ? nextFlowResponse : BillingResponseCode.USER_CANCELED;
        nextFlowResponse = null;
        Log.i(TAG, "billingFlow " + details.d() + " -> " + code);
        List<Purchase> purchases = null;
        if (code == BillingResponseCode.OK) {
            Purchase purchase = new Purchase("{\"productIds\":[" + JSONObject.quote(details.d()) + "],\"purchaseToken\":\"token" + ++tokens
                    + "\",\"purchaseState\":" + Purchase.PurchaseState.PURCHASED + ",\"acknowledged\":false}", "");
            owned.computeIfAbsent(details.e(), type -> new ArrayList<>()).add(purchase);
            purchases = Collections.singletonList(purchase);
        }
        listener.onPurchasesUpdated(new BillingResult(code), purchases);
        // Always returns OK and reports the outcome before returning, whereas the library shows
        // the store's purchase screen and reports the outcome later.
        return new BillingResult(BillingResponseCode.OK);
    }

    private static Purchase find(String purchaseToken, boolean remove) {
        for (List<Purchase> purchases : owned.values()) {
            for (Purchase purchase : purchases) {
                if (purchase.e().equals(purchaseToken)) {
                    if (remove) {
                        purchases.remove(purchase);
                    }
                    return purchase;
                }
            }
        }
        return null;
    }
}
