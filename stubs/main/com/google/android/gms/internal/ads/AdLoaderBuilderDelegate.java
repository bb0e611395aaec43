// Stand-in for AdMob's internals (not served): native ad loader builder, also the built loader; ads never fill.
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

public class AdLoaderBuilderDelegate {
    public void addNativeAdListener(NativeAdListenerWrapper listener) throws RemoteException {
    }

    public void setAdListener(AdListenerWrapper listener) throws RemoteException {
    }

    public AdLoaderBuilderDelegate build() throws RemoteException {
        return this;
    }

    public void loadAd(NativeAdRequest request) throws RemoteException {
    }
}
