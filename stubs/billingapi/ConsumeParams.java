// Stand-in for the billing client's consume parameters: the purchase token.
package billingapi;

public final class ConsumeParams {
    private final String purchaseToken;

    private ConsumeParams(String purchaseToken) {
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
        public ConsumeParams a() {
            return new ConsumeParams(purchaseToken);
        }
    }
}
