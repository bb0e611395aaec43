// Shim: androidx Observer under the shrunk name; a is onChanged.
package j.p;

import androidx.lifecycle.Observer;

public interface u_2<T> extends Observer<T> {
    void a(T value);

    @Override
    default void onChanged(T value) {
        a(value);
    }
}
