// Stand-in for AdMob (not served): native ad view.
package com.google.android.gms.ads.formats;

public class UnifiedNativeAdView {
}
