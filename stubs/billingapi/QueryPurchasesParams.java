// Stand-in for the billing client's purchase query: the product type.
package billingapi;

public final class QueryPurchasesParams {
    private final String productType;

    private QueryPurchasesParams(String productType) {
        this.productType = productType;
    }

    /** New builder. */
    public static Builder a() {
        return new Builder();
    }

    /** The product type. */
    public String b() {
        return productType;
    }

    public static final class Builder {
        private String productType;

        /** Sets the product type. */
        public Builder b(String productType) {
            this.productType = productType;
            return this;
        }

        public QueryPurchasesParams a() {
            return new QueryPurchasesParams(productType);
        }
    }
}
