// Stand-in for AdMob's internals (not served): native ad listener wrapper; ads never fill, so it never calls the listener.
package com.google.android.gms.internal.ads;

import app.ui.FaceDetailAdListener;

public class NativeAdListenerWrapper {
    public NativeAdListenerWrapper(FaceDetailAdListener listener) {
    }
}
