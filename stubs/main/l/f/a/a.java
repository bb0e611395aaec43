// Stand-in for a bottom-sheet dialog library (not served): a plain dialog with a content view.
package l.f.a;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class a extends Dialog {
    public boolean f;

    public a(Context context, boolean unknown) {
        super(context);
    }

    public void a() {
        dismiss();
    }

    public a b(int colorRes) {
        getWindow().setBackgroundDrawableResource(colorRes);
        return this;
    }

    public a c(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public a d(View content) {
        setContentView(content);
        return this;
    }

    public void e() {
        show();
    }
}
