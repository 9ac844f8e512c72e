/*
 * Checks the messages the game gets from ad calls, using the ad stub, which fills loads at once
 * unless fill is turned off. Each request or show is queued, so the tests tick once for every call
 * before reading the game's log.
 */
package com.talritia;

import static org.junit.Assert.assertEquals;

import ads.AdsManager;

import java.util.List;

import org.junit.Test;

public class AdsTest extends GameTest {
    @Test
    public void loadedAdsShowAndReportToTheGame() {
        FullActivity.requestOffers();
        FullActivity.showOffers();
        FullActivity.requestInterstitial();
        FullActivity.showInterstitial();
        tick(4);
        // A rewarded show reports the reward earned before the close, while an interstitial
        // reports only the close.
        assertEquals(List.of("cc.AdsHandler.rewardedVideoMsg( 1 );", "cc.AdsHandler.rewardedVideoEarnedCallBack();",
                "cc.AdsHandler.interstitialMsg( 1 );", "cc.AdsHandler.closeInterstitialCallBack();"), game());
    }

    @Test
    public void failedLoadsSendZero() {
        // Fill is off for this test only; GameTest turns it back on before each test.
        AdsManager.setFill(false);
        FullActivity.requestOffers();
        FullActivity.requestInterstitial();
        tick(2);
        assertEquals(List.of("cc.AdsHandler.rewardedVideoMsg( 0 );", "cc.AdsHandler.interstitialMsg( 0 );"), game());
    }

    @Test
    public void consentLoadsBothAds() {
        FullActivity.consentGDPR();
        tick(2);
        assertEquals(List.of("cc.AdsHandler.rewardedVideoMsg( 1 );", "cc.AdsHandler.interstitialMsg( 1 );"), game());
    }
}
