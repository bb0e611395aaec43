// Shim: AppCompatActivity under the shrunk name; s() gives its action bar.
package j.b.c;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class h_2 extends AppCompatActivity {
    public a s() {
        ActionBar bar = getSupportActionBar();
        return bar == null ? null : new a(bar);
    }
}
