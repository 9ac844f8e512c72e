// Stand-in for the billing client's listener of billing flows.
package billingapi;

import com.android.billingclient.api.BillingResult;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List purchases);
}
