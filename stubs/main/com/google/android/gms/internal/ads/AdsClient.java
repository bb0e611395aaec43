// Stand-in for AdMob's shrunk internals (not served): ads client holder; j is the instance, b its client factory.
package l.e.b.b.f.a;

public class vk2 {
    public static final vk2 j = new vk2();
    public final kk2 b = new kk2();
}
