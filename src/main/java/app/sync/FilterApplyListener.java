/*
 * Applies the watch-face filter when its button is clicked: it rebuilds FilterState's language and
 * type lists from the option views tagged "selected" and reads the category spinner position. It
 * then saves all three to preferences, closes the dialog and reloads the adapter through
 * loadFiltered. The dialog is dismissed only after every write succeeds. Any exception while
 * saving or reloading is printed and the dialog stays open.
 */
package app.sync;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import app.faces.list.WatchFacesAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class FilterApplyListener implements View.OnClickListener {
    /**
     * Shared state that this listener overwrites: both lists, the category and their stored
     * preferences.
     */
    public final FilterState filterState;
    /**
     * Each option view counts only when its tag equals "selected", the value ChipToggleListener
     * sets; a null or any other tag leaves that option out.
     */
    public final TextView checkEnglish;
    public final TextView checkRussian;
    public final TextView checkPortuguese;
    public final TextView checkFrench;
    public final TextView checkSpanish;
    public final TextView checkItalian;
    public final TextView checkPolish;
    public final TextView checkGerman;
    public final TextView checkChinese;
    public final TextView checkKorean;
    public final TextView checkTurkish;
    /**
     * Digital and Analog feed typeList rather than langList.
     */
    public final TextView checkDigital;
    public final TextView checkAnalog;
    /**
     * Its selected position, not the item text, becomes the category; with nothing selected
     * Spinner reports INVALID_POSITION, which is -1.
     */
    public final Spinner category;
    public final Context context;
    public final WatchFacesAdapter adapter;

    @Override
    public final void onClick(View view) {
        // Clearing first means each click replaces the previous filter, and an apply with nothing
        // selected stores empty lists.
        this.filterState.langList.clear();
        this.filterState.typeList.clear();
        TextView textView = this.checkEnglish;
        Intrinsics.checkNotNullExpressionValue(textView, "checkEnglish");
        // Languages are added in this fixed order, not click order; for example, selecting German
        // and then Russian still gives [Russian, German].
        if (Intrinsics.areEqual(textView.getTag(), "selected")) {
            this.filterState.langList.add("English");
        }
        textView = this.checkRussian;
        Intrinsics.checkNotNullExpressionValue(textView, "checkRussian");
        if (Intrinsics.areEqual(textView.getTag(), "selected")) {
            this.filterState.langList.add("Russian");
        }
        textView = this.checkPortuguese;
        Intrinsics.checkNotNullExpressionValue(textView, "checkPortugese");
        if (Intrinsics.areEqual(textView.getTag(), "selected")) {
            this.filterState.langList.add("Portuguese");
        }
        textView = this.checkFrench;
        Intrinsics.checkNotNullExpressionValue(textView, "checkFrench");
        if (Intrinsics.areEqual(textView.getTag(), "selected")) {
            this.filterState.langList.add("French");
        }
        textView = this.checkSpanish;
        Intrinsics.checkNotNullExpressionValue(textView, "checkSpanish");
        if (Intrinsics.areEqual(textView.getTag(), "selected")) {
            this.filterState.langList.add("Spanish");
        }
        textView = this.checkItalian;
        Intrinsics.checkNotNullExpressionValue(textView, "checkItalian");
        if (Intrinsics.areEqual(textView.getTag(), "selected")) {
            this.filterState.langList.add("Italian");
        }
        textView = this.checkPolish;
        Intrinsics.checkNotNullExpressionValue(textView, "checkPolish");
        if (Intrinsics.areEqual(textView.getTag(), "selected")) {
            this.filterState.langList.add("Polish");
        }
        textView = this.checkGerman;
        Intrinsics.checkNotNullExpressionValue(textView, "checkGerman");
        if (Intrinsics.areEqual(textView.getTag(), "selected")) {
            this.filterState.langList.add("German");
        }
        textView = this.checkChinese;
        Intrinsics.checkNotNullExpressionValue(textView, "checkChinese");
        if (Intrinsics.areEqual(textView.getTag(), "selected")) {
            this.filterState.langList.add("Chinese");
        }
        textView = this.checkKorean;
        Intrinsics.checkNotNullExpressionValue(textView, "checkKorean");
        if (Intrinsics.areEqual(textView.getTag(), "selected")) {
            this.filterState.langList.add("Korean");
        }
        textView = this.checkTurkish;
        Intrinsics.checkNotNullExpressionValue(textView, "checkTurkish");
        if (Intrinsics.areEqual(textView.getTag(), "selected")) {
            this.filterState.langList.add("Turkish");
        }
        textView = this.checkDigital;
        Intrinsics.checkNotNullExpressionValue(textView, "checkDigital");
        if (Intrinsics.areEqual(textView.getTag(), "selected")) {
            this.filterState.typeList.add("Digital");
        }
        textView = this.checkAnalog;
        Intrinsics.checkNotNullExpressionValue(textView, "checkAnalog");
        if (Intrinsics.areEqual(textView.getTag(), "selected")) {
            this.filterState.typeList.add("Analog");
        }
        FilterState state = this.filterState;
        Spinner spinner = this.category;
        Intrinsics.checkNotNullExpressionValue(spinner, "category");
        // Stored as an index, so reordering the spinner's entries changes what saved values mean.
        state.selectedCategory = spinner.getSelectedItemPosition();
        try {
            // If a write fails, the rest are skipped, yet the in-memory lists and category already
            // hold the new values while preferences may hold only part of them.
            this.filterState.prefsHelper.putStringList("langList", this.filterState.langList, this.context);
            this.filterState.prefsHelper.putStringList("typeList", this.filterState.typeList, this.context);
            this.filterState.prefsHelper.putInt("selectedCategory", this.filterState.selectedCategory, this.context);
            Dialog filterDialog = this.filterState.filterDialog;
            if (filterDialog != null) {
                filterDialog.dismiss();
                // The reload runs only after the new filter has been saved and the dialog has
                // closed.
                this.filterState.loadFiltered(this.adapter, this.context);
                return;
            }
            // UninitializedPropertyAccessException is a RuntimeException, so an unset filterDialog
            // is caught below and printed like a save failure; the trailing throw null is never
            // reached.
            Intrinsics.throwUninitializedPropertyAccessException("filterDialog");
        } catch (Exception e) {
            String message = e.getMessage();
            System.out.println(message);
            return;
        }
        throw null;
    }

    /**
     * The views are captured once, but their tags are read at click time, so toggles made after
     * construction are seen.
     */
    public FilterApplyListener(FilterState filterState, TextView checkEnglish, TextView checkRussian,
            TextView checkPortuguese, TextView checkFrench, TextView checkSpanish, TextView checkItalian,
            TextView checkPolish, TextView checkGerman, TextView checkChinese, TextView checkKorean,
            TextView checkTurkish, TextView checkDigital, TextView checkAnalog, Spinner category,
            Context context, WatchFacesAdapter adapter) {
        this.filterState = filterState;
        this.checkEnglish = checkEnglish;
        this.checkRussian = checkRussian;
        this.checkPortuguese = checkPortuguese;
        this.checkFrench = checkFrench;
        this.checkSpanish = checkSpanish;
        this.checkItalian = checkItalian;
        this.checkPolish = checkPolish;
        this.checkGerman = checkGerman;
        this.checkChinese = checkChinese;
        this.checkKorean = checkKorean;
        this.checkTurkish = checkTurkish;
        this.checkDigital = checkDigital;
        this.checkAnalog = checkAnalog;
        this.category = category;
        this.context = context;
        this.adapter = adapter;
    }
}
