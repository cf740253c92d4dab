/*
 * Stand-in for the AppLovin interstitial ad dialog.
 */
package com.applovin.adview;

public interface AppLovinInterstitialAdDialog {
    void show();
}
