// Stand-in for AdMob's internals (not served): task that creates the native ad loader builder.
package com.google.android.gms.internal.ads;

import android.content.Context;

public class AdLoaderBuilderTask {
    public AdLoaderBuilderTask(AdClientFactory factory, Context context, String unitId, AdapterCreator adapterCreator) {
    }

    public Object create(Context context, boolean remote) {
        return new AdLoaderBuilderDelegate();
    }
}
