// Stand-in for AdMob's shrunk internals (not served): task that creates the native ad loader builder.
package l.e.b.b.f.a;

import android.content.Context;

public class qk2 {
    public qk2(kk2 factory, Context context, String unitId, qa adapterCreator) {
    }

    public Object b(Context context, boolean remote) {
        return new jl2();
    }
}
