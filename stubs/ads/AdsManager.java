// Stand-in for the ad service, which is not part of this project: a load fills at once (unless a
// test turned fill off), a show plays the loaded ad through the listener and uses it up. Each call
// is written to the log under the tag "AdsManager".
package ads;

import android.app.Activity;
import android.util.Log;

import listeners.AdLoadListener;
import listeners.AdShowListener;

public class AdsManager {
    private static final String TAG = "AdsManager";
    private static boolean fill = true;
    private boolean rewardedLoaded;
    private boolean interstitialLoaded;

    /**
     * For tests: whether the next loads fill.
     */
    public static void setFill(boolean fill) {
        AdsManager.fill = fill;
    }

    public void loadRewarded(Activity activity, AdLoadListener listener) {
        rewardedLoaded = load("rewarded", listener);
    }

    public void loadInterstitial(Activity activity, AdLoadListener listener) {
        interstitialLoaded = load("interstitial", listener);
    }

    public void showRewarded(Activity activity, AdShowListener listener) {
        show("rewarded", rewardedLoaded, true, listener);
        rewardedLoaded = false;
    }

    public void showInterstitial(Activity activity, AdShowListener listener) {
        show("interstitial", interstitialLoaded, false, listener);
        interstitialLoaded = false;
    }

    public void setGdprConsent(Activity activity, boolean consent, Runnable callback) {
        Log.i(TAG, "consent " + consent);
        callback.run();
    }

    private static boolean load(String kind, AdLoadListener listener) {
        Log.i(TAG, "load " + kind + (fill ? " filled" : " no fill"));
        if (fill) {
            listener.onAdLoaded();
        } else {
            listener.onAdFailedToLoad();
        }
        return fill;
    }

    private static void show(String kind, boolean loaded, boolean rewarded, AdShowListener listener) {
        Log.i(TAG, "show " + kind + (loaded ? "" : " not loaded"));
        if (!loaded) {
            listener.onAdShowFailed();
            return;
        }
        listener.onAdOpened();
        if (rewarded) {
            listener.onUserEarnedReward();
        }
        listener.onAdClosed();
    }
}
