// Stand-in for AdMob's internals (not served): native ad request builder with its test device ids.
package com.google.android.gms.internal.ads;

import java.util.HashSet;

public class NativeAdRequestBuilder {
    public final HashSet<String> testDevices = new HashSet<>();
}
