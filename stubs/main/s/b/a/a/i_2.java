// Stand-in for the main screen's filter and sort dialog (not served): a plain dialog with a content view.
package s.b.a.a;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class i_2 extends Dialog {
    public i_2(Context context, View content) {
        super(context);
        setContentView(content);
    }

    public void a() {
        dismiss();
    }
}
