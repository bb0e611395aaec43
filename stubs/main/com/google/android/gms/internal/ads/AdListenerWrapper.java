// Stand-in for AdMob's internals (not served): ad event listener wrapper; ads never fill, so it never calls the listener.
package com.google.android.gms.internal.ads;

import app.ui.NativeAdEventListener;

public class AdListenerWrapper {
    public AdListenerWrapper(NativeAdEventListener listener) {
    }
}
