// Stand-in for AdMob's shrunk internals (not served): ad event listener wrapper; ads never fill, so it never calls the listener.
package l.e.b.b.f.a;

import app.ui.NativeAdEventListener;

public class rj2 {
    public rj2(NativeAdEventListener listener) {
    }
}
