/*
 * Callbacks for the outcome of loading an ad; the ad stub calls exactly one per load.
 */
package listeners;

public interface AdLoadListener {
    void onAdLoaded();

    void onAdFailedToLoad();
}
