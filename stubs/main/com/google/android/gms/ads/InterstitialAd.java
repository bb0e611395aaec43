// Stand-in for AdMob (not served): interstitial ad; ads never fill, so it is never loaded.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdUnitId(String unitId) {
    }

    public void show() {
    }
}
