// Stand-in for AdMob's shrunk internals (not served): null check and logging helpers.
package l.e.b.b.c;

import android.util.Log;

public class k_2 {
    public static Object o(Object value, String message) {
        if (value == null) throw new NullPointerException(message);
        return value;
    }

    public static void i2(String message, Throwable error) {
        Log.w("Ads", message, error);
    }

    public static void e2(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
