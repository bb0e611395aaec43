// Stand-in for AdMob (not served): native ad loader.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.internal.ads.AdLoaderBuilderDelegate;

public class AdLoader {
    public final Context context;
    public final AdLoaderBuilderDelegate loader;

    public AdLoader(Context context, AdLoaderBuilderDelegate loader) {
        this.context = context;
        this.loader = loader;
    }
}
