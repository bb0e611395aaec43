// Stand-in for a bottom-sheet dialog library (not served): a plain dialog with a content view.
package app.dialogsheet;

import android.app.Dialog;
import android.content.Context;
import android.view.View;


public class DialogSheet extends Dialog {
    public boolean f;

    public DialogSheet(Context context, boolean unknown) {
        super(context);
    }

    public DialogSheet backgroundColor(int colorRes) {
        getWindow().setBackgroundDrawableResource(colorRes);
        return this;
    }

    public DialogSheet cancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public DialogSheet content(View content) {
        setContentView(content);
        return this;
    }
}
