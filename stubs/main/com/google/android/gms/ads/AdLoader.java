// Stand-in for AdMob's shrunk internals (not served): native ad loader.
package l.e.b.b.a;

import android.content.Context;

import l.e.b.b.f.a.jl2;

public class d {
    public final Context a;
    public final jl2 b;

    public d(Context context, jl2 loader) {
        a = context;
        b = loader;
    }
}
