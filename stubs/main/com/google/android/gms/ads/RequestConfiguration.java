// Stand-in for AdMob's shrunk internals (not served): request configuration (child-directed tag, under-age tag, content rating, test devices).
package l.e.b.b.a;

import java.util.List;

public class p_2 {
    public p_2(int childDirected, int underAge, String rating, List<String> testDeviceIds, Object extra) {
    }
}
