// Stand-in for AdMob's internals (not served): turns a request into the loader's parcel; here the request itself.
package com.google.android.gms.internal.ads;

import android.content.Context;

public class AdRequestParcel {
    public static NativeAdRequest from(Context context, NativeAdRequest request) {
        return request;
    }
}
