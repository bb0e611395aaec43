// Shim: kotlin.Unit under the shrunk name the handlers return.
package o;

public final class k_2 {
    public static final k_2 a = new k_2();
}
