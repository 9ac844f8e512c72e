// Stand-in for the billing client's purchase, made from its original JSON and signature.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;
    boolean acknowledged;

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    public Purchase(String originalJson, String signature) {
        this.originalJson = originalJson;
        this.signature = signature;
        try {
            this.json = new JSONObject(originalJson);
        } catch (JSONException e) {
            // The library's constructor throws the checked JSONException instead.
            throw new IllegalArgumentException(e);
        }
        this.acknowledged = json.optBoolean("acknowledged");
    }

    /** The original JSON. */
    public String a() {
        return originalJson;
    }

    /** The product ids. */
    public List<String> c() {
        List<String> products = new ArrayList<>();
        // Only "productIds" is read here, while the library also falls back to a single
        // "productId".
        JSONArray ids = json.optJSONArray("productIds");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            products.add(ids.optString(i));
        }
        return products;
    }

    /** The purchase state. */
    public int d() {
        return json.optInt("purchaseState");
    }

    /** The purchase token. */
    public String e() {
        return json.optString("purchaseToken");
    }

    /** The signature. */
    public String f() {
        return signature;
    }

    /** Whether it is acknowledged. */
    public boolean g() {
        return acknowledged;
    }
}
