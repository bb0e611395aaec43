// Shim: kotlin's Function1 under the shrunk name the handlers implement, erased as they override it.
package o.p.b;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface l_2<P, R> extends Function1<P, Unit> {
    Object f(Object p);

    @Override
    default Unit invoke(P p) {
        f(p);
        return Unit.INSTANCE;
    }
}
