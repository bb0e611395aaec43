// Stand-in for AdMob's shrunk internals (not served): mediation adapter creator.
package l.e.b.b.f.a;

public class qa {
}
