// Stand-in for the billing client's flow parameters.
package com.android.billingclient.api;

import java.util.List;

public final class BillingFlowParams {
    final List<ProductDetailsParams> products;

    private BillingFlowParams(List<ProductDetailsParams> products) {
        this.products = products;
    }

    /** New builder. */
    public static Builder a() {
        return new Builder();
    }

    public static final class Builder {
        private List<ProductDetailsParams> products;

        /** Sets the products. */
        public Builder b(List<ProductDetailsParams> products) {
            this.products = products;
            return this;
        }

        public BillingFlowParams a() {
            return new BillingFlowParams(products);
        }
    }

    public static final class ProductDetailsParams {
        final ProductDetails productDetails;

        private ProductDetailsParams(ProductDetails productDetails) {
            this.productDetails = productDetails;
        }

        /** New builder. */
        public static Builder a() {
            return new Builder();
        }

        public static final class Builder {
            private ProductDetails productDetails;

            /** Sets the offer token. */
            public Builder b(String offerToken) {
                // The offer token is dropped here, whereas the billing library keeps it for the
                // purchase flow.
                return this;
            }

            /** Sets the product details. */
            public Builder c(ProductDetails productDetails) {
                this.productDetails = productDetails;
                return this;
            }

            public ProductDetailsParams a() {
                return new ProductDetailsParams(productDetails);
            }
        }
    }
}
