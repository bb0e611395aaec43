// Shim: the AppCompat action bar under the shrunk name; c() hides it.
package j.b.c;

import androidx.appcompat.app.ActionBar;

public final class a {
    private final ActionBar bar;

    public a(ActionBar bar) {
        this.bar = bar;
    }

    public void c() {
        bar.hide();
    }
}
