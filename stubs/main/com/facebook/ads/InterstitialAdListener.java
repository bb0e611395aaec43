// Stand-in for Facebook Audience Network (not served): interstitial listener; ads never fill, so nothing calls it.
package com.facebook.ads;

public interface InterstitialAdListener {
}
