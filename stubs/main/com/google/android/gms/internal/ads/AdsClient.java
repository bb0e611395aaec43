// Stand-in for AdMob's internals (not served): ads client holder with its client factory.
package com.google.android.gms.internal.ads;

public class AdsClient {
    public static final AdsClient INSTANCE = new AdsClient();
    public final AdClientFactory clientFactory = new AdClientFactory();
}
