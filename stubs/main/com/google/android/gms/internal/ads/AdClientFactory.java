// Stand-in for AdMob's internals (not served): ad client factory.
package com.google.android.gms.internal.ads;

public class AdClientFactory {
}
