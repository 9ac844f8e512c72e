// Stand-in for the billing client's product details: plain values made from the product id, and
// no price, since the store that sets one is not here.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class ProductDetails {
    private final String productId;
    private final String productType;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    public static final class OneTimePurchaseOfferDetails {
        /** The formatted price. */
        public String a() {
            return "";
        }

        /** The price in micros. */
        public long b() {
            return 0;
        }
    }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;

        SubscriptionOfferDetails(String offerToken) {
            this.offerToken = offerToken;
        }

        /** The offer token. */
        public String a() {
            return offerToken;
        }
    }

    /** The description. */
    public String a() {
        return "Description of " + productId;
    }

    /** The name. */
    public String b() {
        return productId;
    }

    /** The one-time offer. */
    public OneTimePurchaseOfferDetails c() {
        // Given for every product here, whereas the library gives null for subscriptions.
        return new OneTimePurchaseOfferDetails();
    }

    /** The product id. */
    public String d() {
        return productId;
    }

    /** The product type. */
    public String e() {
        return productType;
    }

    /** The subscription offers. */
    public List<SubscriptionOfferDetails> f() {
        // Always one offer here, whereas the library gives null for one-time products.
        return Collections.singletonList(new SubscriptionOfferDetails("offer-" + productId));
    }

    /** The title. */
    public String g() {
        return "Title of " + productId;
    }
}
