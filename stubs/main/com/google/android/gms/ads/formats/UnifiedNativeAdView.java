// Stand-in for AdMob's shrunk internals (not served): native ad view.
package l.e.b.b.a.u;

public class l_2 {
}
