/*
 * Flips a chip between two states by swapping its tag between "unselected" and "selected" and
 * setting the matching background; any other tag, including null, leaves the view alone.
 */
package app.sync;

import android.view.View;

import com.bradavo.miband4.R;

import kotlin.jvm.internal.Intrinsics;

public final class ChipToggleListener implements View.OnClickListener {
    public static final ChipToggleListener INSTANCE = new ChipToggleListener();

    @Override
    public final void onClick(View view) {
        Intrinsics.checkNotNullExpressionValue(view, "it");
        // The tag is the selection state that FilterApplyListener compares against "selected", so
        // these strings must match there.
        if (Intrinsics.areEqual(view.getTag(), "unselected")) {
            view.setBackgroundResource(R.drawable.chip_selected);
            view.setTag("selected");
        } else if (Intrinsics.areEqual(view.getTag(), "selected")) {
            view.setBackgroundResource(R.drawable.chip_unselected);
            view.setTag("unselected");
        }
    }
}
