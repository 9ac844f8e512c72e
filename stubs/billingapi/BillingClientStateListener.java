// Stand-in for the billing client's connection listener.
package billingapi;

import com.android.billingclient.api.BillingResult;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
