// Stand-in for Facebook Audience Network (not served): native banner ad; ads never fill.
package com.facebook.ads;

import android.content.Context;

public class NativeBannerAd {
    public NativeBannerAd(Context context, String placementId) {
    }

    public NativeAdLoadConfig buildLoadAdConfig() {
        return new NativeAdLoadConfig();
    }

    public void loadAd(NativeAdLoadConfig config) {
    }

    public static class NativeAdLoadConfig {
        public NativeAdLoadConfig withAdListener(NativeAdListener listener) {
            return this;
        }

        public NativeAdLoadConfig build() {
            return this;
        }
    }
}
