// Stand-in for Facebook Audience Network (not served): native ad listener; ads never fill, so nothing calls it.
package com.facebook.ads;

public interface NativeAdListener {
}
