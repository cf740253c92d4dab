/*
 * Stand-in for the AppLovin banner view: an empty View that loads nothing.
 */
package com.applovin.adview;

import android.content.Context;
import android.view.View;

import com.applovin.sdk.AppLovinAdSize;

public class AppLovinAdView extends View {

    public AppLovinAdView(AppLovinAdSize adSize, Context context) {
        super(context);
    }

    public void loadNextAd() {
    }
}
