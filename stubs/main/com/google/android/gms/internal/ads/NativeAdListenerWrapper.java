// Stand-in for AdMob's shrunk internals (not served): native ad listener wrapper; ads never fill, so it never calls the listener.
package l.e.b.b.f.a;

import app.ui.FaceDetailAdListener;

public class i5 {
    public i5(FaceDetailAdListener listener) {
    }
}
