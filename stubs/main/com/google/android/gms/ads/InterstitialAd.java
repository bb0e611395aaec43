// Stand-in for AdMob's shrunk internals (not served): interstitial ad; ads never fill, so it is never loaded.
package l.e.b.b.a;

import android.content.Context;

public class l_2 {
    public l_2(Context context) {
    }

    public boolean a() {
        return false;
    }

    public void b(e request) {
    }

    public void c(String unitId) {
    }

    public void e() {
    }
}
