/*
 * Callbacks for showing an ad; the ad stub reports the reward between opened and closed.
 */
package listeners;

public interface AdShowListener {
    void onAdOpened();

    void onAdClosed();

    void onAdShowFailed();

    void onUserEarnedReward();
}
