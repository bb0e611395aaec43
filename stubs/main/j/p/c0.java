// Shim: androidx ViewModel under the shrunk name; a() is onCleared.
package j.p;

import androidx.lifecycle.ViewModel;

public abstract class c0 extends ViewModel {
    public void a() {
    }

    @Override
    protected void onCleared() {
        a();
    }
}
