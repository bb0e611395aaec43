// Stand-in for AdMob's shrunk internals (not served): native ad request.
package l.e.b.b.f.a;

public class dn2 {
    public dn2(gn2 builder) {
    }
}
