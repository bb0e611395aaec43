/*
 * Apply button of the sort dialog. It saves the chosen order to the sorting preference, closes
 * FilterState.sortDialog, and reloads through loadFiltered, which reads that preference back.
 */
package app.sync;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RadioButton;

import com.google.android.material.radiobutton.MaterialRadioButton;

import app.faces.list.WatchFacesAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class SortApplyClickListener implements View.OnClickListener {
   public final FilterState state;
   public final MaterialRadioButton dateButton;
   public final Context context;
   public final MaterialRadioButton downloadsButton;
   public final WatchFacesAdapter listAdapter;

   @Override
   public final void onClick(View view) {
      RadioButton button = this.dateButton;
      // Date maps to 0 and downloads maps to 1. With neither checked, the saved sorting stays as
      // it was.
      if (button.isChecked()) {
         state.prefsHelper.putInt("sorting", 0, this.context);
      } else {
         button = this.downloadsButton;
         if (button.isChecked()) {
            state.prefsHelper.putInt("sorting", 1, this.context);
         }
      }

      // If sortDialog is null, the preference is already written when this throws, and no reload
      // happens.
      Dialog sortDialog = state.sortDialog;
      if (sortDialog != null) {
         sortDialog.dismiss();
         state.loadFiltered(this.listAdapter, this.context);
      } else {
         Intrinsics.throwUninitializedPropertyAccessException("sortDialog");
         throw null;
      }
   }

   public SortApplyClickListener(FilterState state, MaterialRadioButton dateButton, Context context, MaterialRadioButton downloadsButton, WatchFacesAdapter listAdapter) {
      super();
      this.state = state;
      this.dateButton = dateButton;
      this.context = context;
      this.downloadsButton = downloadsButton;
      this.listAdapter = listAdapter;
   }
}
