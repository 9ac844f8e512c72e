/*
 * Callbacks for a purchase's outcome: bought, failed with the billing result, cancelled, or
 * consumed later.
 */
package listeners;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

public interface PurchaseListener {
    void onPurchased(Purchase purchase);

    void onError(BillingResult billingResult);

    void onCancelled();

    void onConsumed(Purchase purchase);
}
