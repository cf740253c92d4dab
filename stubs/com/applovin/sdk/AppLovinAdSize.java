/*
 * Stand-in for the AppLovin ad SDK's ad sizes: only the banner size the app asks for.
 */
package com.applovin.sdk;

public class AppLovinAdSize {

    public static final AppLovinAdSize BANNER = new AppLovinAdSize();

    private AppLovinAdSize() {
    }
}
