// Stand-in for AdMob's shrunk internals (not served): native ad loader builder, also the built loader; ads never fill.
package l.e.b.b.f.a;

import android.os.RemoteException;

public class jl2 {
    public void R5(i5 listener) throws RemoteException {
    }

    public void j5(rj2 listener) throws RemoteException {
    }

    public jl2 c6() throws RemoteException {
        return this;
    }

    public void P5(dn2 request) throws RemoteException {
    }
}
