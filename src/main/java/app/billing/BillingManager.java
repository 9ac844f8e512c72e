/*
 * Wraps a Play Billing client in a lazily created shared instance that connects, sorts queried
 * product details into in-app and subscription lists, starts purchase flows, and then consumes or
 * acknowledges the resulting purchases. prepareBilling builds the client and connects. A
 * successful setup with no listener queries product details and owned purchases, and the details
 * end in onProductDetails, which fires the ready listener. New purchases come through
 * onPurchasesUpdated into handlePurchase, while owned in-app purchases found by loadProducts go
 * through processPendingPurchases; both use the BillingBase filter to choose between consuming and
 * acknowledging. All state lives in fields, and results reach callers only through the listeners.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import billingapi.AcknowledgePurchaseParams;
import billingapi.BillingClientStateListener;
import billingapi.ConsumeParams;
import billingapi.PurchasesUpdatedListener;
import billingapi.QueryPurchasesParams;

import listeners.PurchaseListener;
import listeners.ReadyListener;

public class BillingManager implements PurchasesUpdatedListener {
    /**
     * Created on the first getInstance call; the public constructor can still make separate
     * instances.
     */
    private static BillingManager instance;
    private BillingClient billingClient;
    /**
     * Details whose e() equals INAPP, refilled on every details result; startPurchase and isInapp
     * search it by d().
     */
    private List inappProducts = new ArrayList();
    /**
     * Details whose e() equals SUBS; startPurchase takes the offer token for these from their
     * first f() entry.
     */
    private List subsProducts = new ArrayList();
    /**
     * Owned in-app purchases from the latest loadProducts query; null until the first result,
     * which processPendingPurchases treats as nothing to do.
     */
    private List inappQueryResult;
    private List subsQueryResult;
    /**
     * Listener of the most recent startPurchase call; later consume, purchase and error results go
     * to it, including those from purchases found by loadProducts.
     */
    private PurchaseListener purchaseListener;
    /**
     * Set only by a successful setup callback and cleared on disconnect or endConnection;
     * connectBilling returns early while it is true.
     */
    private boolean connected = false;
    /**
     * Allows one automatic reconnect after a disconnect, until prepareBilling or startPurchase
     * clears it again.
     */
    private boolean reconnecting = false;
    /**
     * BillingBase from the last prepareBilling; while null every purchase is acknowledged and none
     * is consumed.
     */
    private BillingBase purchaseFilter;
    private ReadyListener readyListener;
    /**
     * Turns on the diagnostic prints.
     */
    public static boolean debug = false;

    /**
     * Both lists are rebuilt from scratch, so details missing from the latest result disappear,
     * and entries whose e() matches neither type are dropped. billingResult is not checked. The
     * ready listener runs after sorting, so it can already read getInappProducts.
     */
    private void onProductDetails(BillingResult billingResult, List list) {
        inappProducts.clear();
        subsProducts.clear();

        if (debug) System.out.println("AZA queryProductDetailsAsync");
        Iterator prodIter = list.iterator();
        while (prodIter.hasNext()) {
            ProductDetails productDetails = (ProductDetails)prodIter.next();
            if (productDetails.e().equals(BillingClient.ProductType.SUBS)) {
                subsProducts.add(productDetails);
            } else if (productDetails.e().equals(BillingClient.ProductType.INAPP)) {
                inappProducts.add(productDetails);
            }
            if (debug) System.out.println("AZA queryProductDetailsAsync details " + productDetails.e() + " " + productDetails.b() + " " + productDetails.c().a());
        }
        if (readyListener != null) {
            readyListener.onReady();
        }
    }

    private void onSubsQueried(BillingResult billingResult, List list) {
        subsQueryResult = list;
    }

    /**
     * Stores the list before processing, since processPendingPurchases reads the field rather than
     * an argument.
     */
    private void onInappQueried(BillingResult billingResult, List list) {
        inappQueryResult = list;
        processPendingPurchases();
    }

    /**
     * Runs as the ready listener that startPurchase hands to connectBilling, so the whole purchase
     * call is repeated once setup succeeds; it stops if either argument is null.
     */
    private void retryPurchase(Activity activity, String sku, PurchaseListener purchaseListener) {
        if (activity != null
                && sku != null) startPurchase(activity, sku, purchaseListener);
    }

    /**
     * Builds query params from the BillingBase product list and sends the asynchronous result to
     * onProductDetails.
     */
    private void queryProductDetails(BillingBase billingBase) {
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.a().b(
                billingBase.getProductList()).a();
        billingClient.f(queryProductDetailsParams,
                (billingResult, list) -> {onProductDetails(billingResult, list);});
    }

    /**
     * Skips purchases whose g() is true; otherwise sends params built from e(), and the result is
     * only logged.
     */
    private void acknowledge(Purchase purchase) {
        if (!purchase.g()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.b()
                            .b(purchase.e())
                            .a();
            billingClient.a(acknowledgePurchaseParams, billingResult -> {logResult(billingResult);});
        }
    }

    /**
     * Walks every owned in-app purchase. With no filter, or a filter that does not mark it
     * consumable, the purchase is acknowledged; otherwise it is consumed. Unlike handlePurchase,
     * it neither compares d() to PURCHASED nor calls isInapp.
     */
    private void processPendingPurchases() {
        if (inappQueryResult == null) return;
        Iterator purIter = inappQueryResult.iterator();
        while (purIter.hasNext()) {
            Purchase purchase = (Purchase)purIter.next();
            // acknowledge unless the filter marks the purchase as consumable
            if (purchaseFilter == null
                    || !purchaseFilter.isConsumable(purchase)) {
                acknowledge(purchase);
            } else {
                // consume
                consumePurchase(purchase);
            }
        }
    }

    /**
     * Returns at once when already connected, when no client exists, or when context is null. On
     * successful setup a non-null listener takes precedence and runs instead of the product and
     * purchase queries, so startPurchase's retry does not reload products. A failed setup only
     * logs and leaves connected false.
     */
    private void connectBilling(final Context context, final BillingBase base, final ReadyListener listener) {
        if (connected
               || billingClient == null
               || context == null) return;
        billingClient.h(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int responseCode = billingResult.b();
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    if (debug) System.out.println("AZA onBillingSetupFinished OK");
                    connected = true;
                    if (listener != null) {
                        listener.onReady();
                    } else {
                        // Details are queried first and owned purchases second, but both are
                        // asynchronous, so their results may arrive in either order.
                        if (context != null && base != null) {
                            queryProductDetails(base);
                            loadProducts(context, base);
                        }
                    }
                } else {
                    if (debug) System.out.println("AZA onBillingSetupFinished FAILED");
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                if (debug) System.out.println("AZA onBillingServiceDisconnected");
                // Cleared first so that the reconnect below is not stopped by connectBilling's
                // early return.
                connected = false;
                // Only the first disconnect after prepareBilling or startPurchase triggers a
                // reconnect; later ones just leave connected false.
                if (reconnecting) return;
                reconnecting = true;
                // Reconnects only when a BillingBase was given, which is the prepareBilling path;
                // connections opened by startPurchase pass null and are not retried here.
                if (context != null && base != null) {
                    connectBilling(context, base, listener);
                }
            }
        });
    }

    /**
     * Creates the shared instance on first call and returns the same one afterwards.
     */
    public static BillingManager getInstance() {
        if (instance != null) return instance;
        instance = new BillingManager();
        return instance;
    }

    /**
     * Compares only the first entry of c() with d() of each known in-app product. An empty c() or
     * an empty product list gives false, so before details arrive nothing counts as in-app.
     */
    private boolean isInapp(Purchase purchase) {
        if (debug) System.out.println("AZA isInapp " + purchase.a());
        if (purchase.c().size() == 0) return false;
        Iterator pIter = inappProducts.iterator();
        while (pIter.hasNext()) {
            ProductDetails productDetails = (ProductDetails)pIter.next();
            if (productDetails.d().equals(purchase.c().get(0))) {
                System.out.println("AZA isInapp it' inapp");
                return true;
            }
        }
        return false;
    }

    /**
     * True only when the Play Store package exists and is enabled; a missing package ends in
     * NameNotFoundException and gives false. prepareBilling and startPurchase return silently on
     * false.
     */
    private final boolean isPlayStoreInstalled(Context context) {
        boolean installed;
        try {
            int flags = 0;
            PackageInfo info = context.getPackageManager().getPackageInfo("com.android.vending", flags);
            installed = info.applicationInfo.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            installed= false;
        }
        return installed;
    }

    private static void logResult(BillingResult billingResult) {
        if (debug) System.out.println(billingResult.a());
    }

    /**
     * An OK code becomes onPurchased and anything else becomes onError with the result; the string
     * argument is not used, and without a listener nothing is reported.
     */
    private void onPurchaseResult(Purchase purchase, BillingResult billingResult, String s) {
        if (billingResult.b() == BillingClient.BillingResponseCode.OK) {
            if (purchaseListener != null) purchaseListener.onPurchased(purchase);
        } else {
            if (purchaseListener != null) purchaseListener.onError(billingResult);
        }
    }

    /**
     * An OK code becomes onConsumed and anything else becomes onError with the result, each only
     * when a listener is set.
     */
    private void onConsumeResult(Purchase purchase, BillingResult billingResult, String s) {
        if (debug) System.out.println("AZA consumeAsync");
        if (billingResult.b() == BillingClient.BillingResponseCode.OK) {
            if (debug) System.out.println("AZA consumeAsync OK");
            if (purchaseListener != null) {
                purchaseListener.onConsumed(purchase);
            }
        } else {
            if (purchaseListener != null) {
                if (debug) System.out.println("AZA consumeAsync FAILED");
                purchaseListener.onError(billingResult);
            }
        }
    }

    public BillingManager() {
    }

    /**
     * Does nothing unless connected, so a client still waiting for setup is kept. Nulling the
     * client makes the next prepareBilling build a new one and makes isReady return false.
     */
    public void endConnection() {
        if (!connected || billingClient == null) return;
        billingClient.c();
        billingClient = null;
        connected = false;
    }

    /**
     * Resets the reconnect guard so the new connection may retry once. The filter is stored before
     * connecting, and the client is created only once, with this object registered for purchase
     * updates; later calls reuse it and only reconnect when not connected.
     */
    public void prepareBilling(Context context, BillingBase billingBase) {
        reconnecting = false;
        if (debug) System.out.println("AZA prepareBilling");
        if (!isPlayStoreInstalled(context)) {
            if (debug) System.out.println("AZA No google play store");
            return;
        }
        purchaseFilter = billingBase;
        if (billingClient == null) {
            billingClient =
                    BillingClient.e(context)
                            .d(this)
                            .b()
                            .a();
        }
        connectBilling(context, billingBase, null);
    }

    /**
     * With no client yet, this delegates to prepareBilling, whose successful setup calls back here
     * once the client exists. Otherwise it starts two independent queries: subscriptions go to
     * subsQueryResult and in-app purchases to processPendingPurchases.
     */
    public void loadProducts(Context context, BillingBase billingBase) {
        if (billingClient == null) {
            prepareBilling(context, billingBase);
            return;
        }
        billingClient.g(
                QueryPurchasesParams.a()
                        .b(BillingClient.ProductType.SUBS)
                        .a(),
                (billingResult, list) -> {
                    onSubsQueried(billingResult, list);
                }
        );
        billingClient.g(
                QueryPurchasesParams.a()
                        .b(BillingClient.ProductType.INAPP)
                        .a(),
                (billingResult, list) -> {
                    onInappQueried(billingResult, list);
                }
        );
    }

    /**
     * onProductDetails runs this listener only when a details result arrives, so a listener set
     * afterwards is not told about earlier results.
     */
    public void setReadyListener(ReadyListener readyListener) {
        this.readyListener = readyListener;
    }

    /**
     * Returns silently without the Play Store or a client, so prepareBilling must have created the
     * client first.
     */
    public void startPurchase(Activity activity, String sku, PurchaseListener purchaseListener) {
        if (!isPlayStoreInstalled(activity)) {
            if (debug) System.out.println("AZA No google play store");
            return;
        }
        if (billingClient == null) {
            return;
        }
        // if prepareBilling() is'nt terminated, restart purchase
        if (!connected) {
            // Allows one reconnect for this attempt; after setup succeeds, the ready listener
            // repeats the whole call.
            reconnecting = false;
            connectBilling(activity, null,
                    () -> {
                        retryPurchase(activity, sku, purchaseListener);
                    }
            );
            return;
        }
        // The sku is looked up among in-app products first, then among subscriptions, where a
        // match also supplies an offer token.
        ProductDetails productDetails = null;
        String subscriptionOfferToken = null;

        // The listener is replaced before the lookup, so it receives later results even when the
        // sku is not found.
        this.purchaseListener = purchaseListener;
        if (debug) System.out.println("AZA startPurchase " + sku);
        if (inappProducts != null) {
            Iterator iterator = inappProducts.iterator();
            while (iterator.hasNext()) {
                ProductDetails details = (ProductDetails)iterator.next();
                if (details.d().equals(sku)) {
                    productDetails = details;
                    break;
                }
            }
        }
        if (productDetails == null && subsProducts != null) {
            Iterator iterator = subsProducts.iterator();
            while (iterator.hasNext()) {
                ProductDetails details = (ProductDetails)iterator.next();
                if (details.d().equals(sku)) {
                    productDetails = details;
                    subscriptionOfferToken =
                            ((ProductDetails.SubscriptionOfferDetails)details.f().get(0))
                                    .a();
                    break;
                }
            }
        }
        // An unknown sku, including one looked up before details arrive, starts nothing and
        // notifies no listener.
        if (productDetails != null) {
            if (debug) System.out.println("AZA startPurchase " + sku + " found");
            ArrayList productDetailsParamsList = new ArrayList();
            // Only subscription params carry the offer token; in-app params carry the details
            // alone.
            if (subscriptionOfferToken != null) {
                productDetailsParamsList.add(
                        BillingFlowParams.ProductDetailsParams.a()
                                .c(productDetails)
                                .b(subscriptionOfferToken)
                                .a()
                );
            } else {
                productDetailsParamsList.add(
                        BillingFlowParams.ProductDetailsParams.a()
                                .c(productDetails)
                                .a()
                );
            }
            BillingFlowParams billingFlowParams = BillingFlowParams.a()
                    .b(productDetailsParamsList)
                    .a();
            // The outcome of the flow arrives later through onPurchasesUpdated, not here.
            billingClient.d(activity, billingFlowParams);
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List purchases) {
        if (debug) System.out.println("AZA onPurchasesUpdated ");
        if (billingResult.b() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            if (debug) System.out.println("AZA onPurchasesUpdated OK");
            Iterator purIter = purchases.iterator();
            while (purIter.hasNext()) {
                Purchase purchase = (Purchase)purIter.next();
                handlePurchase(purchase);
            }
        } else if (billingResult.b() == BillingClient.BillingResponseCode.USER_CANCELED) {
            if (debug) System.out.println("AZA onPurchasesUpdated CANCELED");
            if (purchaseListener != null) {
                purchaseListener.onCancelled();
            }
        // Handle any other error codes.
        } else {
            if (debug) System.out.println("AZA onPurchasesUpdated FAILED: "
                    + billingResult.a());
            if (purchaseListener != null) {
                purchaseListener.onError(null);
            }
        }
    }

    /**
     * Consumes by e() and reports through onPurchaseResult, so OK reaches the listener as
     * onPurchased and any other code as onError.
     */
    public void consumePurchase(Purchase purchase) {
        ConsumeParams consumeParams =
                ConsumeParams.b()
                        .b(purchase.e())
                        .a();
        billingClient.b(
                consumeParams,
                (billingResult, s) -> {
                    onPurchaseResult(purchase, billingResult, s);
                }
        );
    }

    /**
     * Returns the live list, which is cleared and refilled whenever product details arrive.
     */
    public List getInappProducts() {
        return inappProducts;
    }

    /**
     * A PURCHASED purchase is consumed only when isInapp finds it and the filter marks it
     * consumable, and the listener then gets onConsumed after the consume completes. Any other
     * PURCHASED purchase is reported as onPurchased at once and then acknowledged, so the listener
     * is told before the acknowledgement finishes. Other states give onError(null).
     */
    void handlePurchase(Purchase purchase) {

        if (purchase.d() == Purchase.PurchaseState.PURCHASED) {
            // if purchase is inapp with consumable billing base, then consume purchase
            if (isInapp(purchase)
                 && (purchaseFilter != null
                    && purchaseFilter.isConsumable(purchase))) {
                if (debug) System.out.println("AZA handlePurchase it's inapp and is consumable");
                ConsumeParams consumeParams =
                        ConsumeParams.b()
                                .b(purchase.e())
                                .a();
                billingClient.b(
                        consumeParams,
                        (billingResult, s) -> {
                            onConsumeResult(purchase, billingResult, s);
                        }
                );
            // else acknowledge
            } else {
                if (purchaseListener != null) purchaseListener.onPurchased(purchase);
                acknowledge(purchase);
            }
        } else {
            // not purchased (e.g. pending): report an error
            if (purchaseListener != null) {
                purchaseListener.onError(null);
            }
        }
    }

    /**
     * True once a client exists, even before setup finishes; the connection itself is tracked
     * separately in connected.
     */
    public boolean isReady() {
        return billingClient != null;
    }
}
