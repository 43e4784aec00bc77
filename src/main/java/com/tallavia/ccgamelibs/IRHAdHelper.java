/*
 * Declares the ad operations a game calls: interstitial, rewarded video, banner.
 */
package com.tallavia.ccgamelibs;

public interface IRHAdHelper {
    void loadInterstitialAd();
    void showInterstitialAd();

    void loadRewardAd();
    void showRewardAd();

    void setBannerVisible(boolean bVisible);
}
