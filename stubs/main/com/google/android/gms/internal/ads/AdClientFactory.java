// Stand-in for AdMob's shrunk internals (not served): ad client factory.
package l.e.b.b.f.a;

public class kk2 {
}
