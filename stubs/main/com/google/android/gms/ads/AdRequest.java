// Stand-in for AdMob's shrunk internals (not served): ad request and its builder a.
package l.e.b.b.a;

public class e {
    public e(a builder) {
    }

    public static class a {
    }
}
