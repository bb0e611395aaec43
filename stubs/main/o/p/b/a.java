// Shim: kotlin's Function0 under the shrunk name the handlers implement, erased as they override it.
package o.p.b;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface a<R> extends Function0<Unit> {
    Object a();

    @Override
    default Unit invoke() {
        a();
        return Unit.INSTANCE;
    }
}
