// Stand-in for AdMob (not served): request configuration (child-directed tag, under-age tag, content rating, test devices).
package com.google.android.gms.ads;

import java.util.List;

public class RequestConfiguration {
    public RequestConfiguration(int childDirected, int underAge, String rating, List<String> testDeviceIds, Object extra) {
    }
}
