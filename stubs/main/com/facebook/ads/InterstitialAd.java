// Stand-in for Facebook Audience Network (not served): interstitial ad; ads never fill, so it is never loaded.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context, String placementId) {
    }

    public InterstitialLoadAdConfig buildLoadAdConfig() {
        return new InterstitialLoadAdConfig();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }

    public static class InterstitialLoadAdConfig {
        public InterstitialLoadAdConfig withAdListener(InterstitialAdListener listener) {
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return this;
        }
    }
}
