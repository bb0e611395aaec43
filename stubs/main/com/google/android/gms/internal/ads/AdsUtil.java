// Stand-in for AdMob's internals (not served): null check and logging helpers.
package com.google.android.gms.internal.ads;

import android.util.Log;

public class AdsUtil {
    public static Object checkNotNull(Object value, String message) {
        if (value == null) throw new NullPointerException(message);
        return value;
    }

    public static void logWarning(String message, Throwable error) {
        Log.w("Ads", message, error);
    }

    public static void logError(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
