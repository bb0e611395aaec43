/*
 * Cancel button of the sort dialog. It closes FilterState.sortDialog without saving preferences or
 * reloading, and throws if sortDialog was never set.
 */
package app.sync;

import android.app.Dialog;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class SortCancelClickListener implements View.OnClickListener {
   public final FilterState state;

   @Override
   public final void onClick(View view) {
      Dialog sortDialog = state.sortDialog;
      if (sortDialog != null) {
         sortDialog.dismiss();
      } else {
         Intrinsics.throwUninitializedPropertyAccessException("sortDialog");
         throw null;
      }
   }

   public SortCancelClickListener(FilterState state) {
      super();
      this.state = state;
   }
}
