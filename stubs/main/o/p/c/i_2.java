// Shim: kotlin.jvm.internal.Lambda under the shrunk name the code extends.
package o.p.c;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

public abstract class i_2 extends Lambda<Unit> {
    public i_2(int arity) {
        super(arity);
    }
}
