// Stand-in for AdMob's shrunk internals (not served): mobile ads settings.
package l.a.a;

import l.e.b.b.a.p_2;

public class b {
    public static void k(p_2 configuration) {
    }
}
