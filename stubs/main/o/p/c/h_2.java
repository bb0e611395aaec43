// Shim: kotlin.jvm.internal.Intrinsics under the shrunk name the code calls.
package o.p.c;

import kotlin.jvm.internal.Intrinsics;

public final class h_2 {
    public static boolean a(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    public static void c(Object value) {
        Intrinsics.checkNotNull(value);
    }

    public static void d(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void e(Object value, String parameter) {
        Intrinsics.checkNotNullParameter(value, parameter);
    }

    public static void j(String property) {
        Intrinsics.throwUninitializedPropertyAccessException(property);
    }
}
