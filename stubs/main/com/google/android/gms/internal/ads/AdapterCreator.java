// Stand-in for AdMob's internals (not served): mediation adapter creator.
package com.google.android.gms.internal.ads;

public class AdapterCreator {
}
