// Stand-in for AdMob's shrunk internals (not served): turns a request into the loader's parcel; here the request itself.
package l.e.b.b.f.a;

import android.content.Context;

public class zj2 {
    public static dn2 a(Context context, dn2 request) {
        return request;
    }
}
