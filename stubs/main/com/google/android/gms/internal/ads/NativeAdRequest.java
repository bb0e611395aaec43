// Stand-in for AdMob's internals (not served): native ad request.
package com.google.android.gms.internal.ads;

public class NativeAdRequest {
    public NativeAdRequest(NativeAdRequestBuilder builder) {
    }
}
