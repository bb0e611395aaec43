/*
 * Closes the filter dialog held in the shared FilterState without saving or reloading, leaving its
 * lists and stored preferences as they were. A click before filterDialog is assigned throws
 * Kotlin's uninitialized-property exception.
 */
package app.sync;

import android.app.Dialog;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class FilterDialogDismissListener implements View.OnClickListener {

    public final FilterState filterState;

    @Override
    public final void onClick(View view) {
        Dialog filterDialog = this.filterState.filterDialog;
        if (filterDialog != null) {
            filterDialog.dismiss();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("filterDialog");
            throw null;
        }
    }

    public FilterDialogDismissListener(FilterState filterState) {
        this.filterState = filterState;
    }
}
