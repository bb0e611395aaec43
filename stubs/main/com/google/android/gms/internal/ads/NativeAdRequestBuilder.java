// Stand-in for AdMob's shrunk internals (not served): native ad request builder with its test device ids d.
package l.e.b.b.f.a;

import java.util.HashSet;

public class gn2 {
    public final HashSet<String> d = new HashSet<>();
}
