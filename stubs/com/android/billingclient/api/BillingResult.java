// Stand-in for the billing client's result: a response code and its debug message.
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    /** The debug message. */
    public String a() {
        // Built from the code here, not a message sent by the library.
        return "response " + responseCode;
    }

    /** The response code. */
    public int b() {
        return responseCode;
    }
}
