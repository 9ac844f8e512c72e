// Stand-in for the billing client's acknowledge parameters: the purchase token.
package billingapi;

public final class AcknowledgePurchaseParams {
    private final String purchaseToken;

    private AcknowledgePurchaseParams(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    /** New builder. */
    public static Builder b() {
        return new Builder();
    }

    /** The purchase token. */
    public String a() {
        return purchaseToken;
    }

    public static final class Builder {
        private String purchaseToken;

        /** Sets the purchase token. */
        public Builder b(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        /**
         * Builds even with a null token, whereas the billing library's builder throws
         * IllegalArgumentException then.
         */
        public AcknowledgePurchaseParams a() {
            return new AcknowledgePurchaseParams(purchaseToken);
        }
    }
}
