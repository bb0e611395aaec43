/*
 * Holds the filter, sort and paging state of the watch-face list and runs its Parse queries on the
 * watchFaces class. Filter choices live in preferences. filteredQuery reads sorting, langList,
 * typeList and selectedCategory back on each call, so dialogs only need to save them before
 * loadFiltered runs. loadFiltered and resetAndLoad replace the list, and loadNextPage fetches the
 * next 60. Every load sets loadingLiveData to true, and its callback sets it to false on both
 * success and error.
 */
package app.sync;

import android.app.Dialog;
import android.content.Context;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

import app.faces.list.WatchFacesAdapter;
import app.firmware.ListUtils;
import app.util.PreferenceHelper;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class FilterState extends ViewModel {
    public final PreferenceHelper prefsHelper = new PreferenceHelper();
    /**
     * Index into categories. 0 is the placeholder and means no category filter.
     */
    public int selectedCategory;
    public final MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>();
    public final ArrayList<ParseObject> faces = new ArrayList<ParseObject>();
    public ArrayList<String> langList = new ArrayList<String>();
    public ArrayList<String> typeList = new ArrayList<String>();
    /**
     * Zero-based page of 60 results. loadFiltered and resetAndLoad reset it to 0.
     */
    public int page;

    public Dialog filterDialog;
    /**
     * Must be set before the sort dialog's listeners run, because they throw while it is null.
     */
    public Dialog sortDialog;
    /**
     * Index 0 is a placeholder label. For example, selectedCategory 3 filters on "animated".
     */
    public String[] categories = new String[]{"Select Category", "animals", "anime", "animated", "big numbers", "brands", "childish",
            "movies", "games", "nature", "sports", "others"};

    public final void loadFiltered(final WatchFacesAdapter listAdapter, Context context) {

        this.loadingLiveData.setValue(Boolean.TRUE);
        this.page = 0;
        // FilterFindCallback clears the adapter before adding, so this first page replaces
        // whatever was shown.
        filteredQuery(context).findInBackground(new FilterFindCallback<>(this, listAdapter, context));
    }

    /**
     * Appends the next 60 faces of the same filters and sort to the adapter.
     */
    public final void loadNextPage(WatchFacesAdapter listAdapter, Context context) {
        this.loadingLiveData.setValue(Boolean.TRUE);
        // Page 1 skips 60 results and page 2 skips 120. The callback replaces faces with only this
        // page and leaves the adapter's earlier items.
        this.page++;
        ParseQuery<ParseObject> query = filteredQuery(context);
        query.setSkip(this.page * 60);
        query.findInBackground(new FilterLoadCallback<>(this, listAdapter));
    }

    /**
     * Builds a query for up to 60 faces from the saved preferences. An empty list or category 0
     * adds no constraint.
     */
    private ParseQuery<ParseObject> filteredQuery(Context context) {
        int sorting = this.prefsHelper.getInt("sorting", context);
        this.langList.clear();
        this.typeList.clear();
        // The fields are reassigned from preferences on every call, so filters saved by the
        // dialogs apply to the next load.
        this.langList = this.prefsHelper.getStringList("langList", context);
        this.typeList = this.prefsHelper.getStringList("typeList", context);
        this.selectedCategory = this.prefsHelper.getInt("selectedCategory", context);
        final ParseQuery<ParseObject> query = new ParseQuery<>("watchFaces");
        query.setLimit(60);
        // sorting 1 orders by downloads. 0 or any other value orders newest first by createdAt.
        query.orderByDescending(sorting == 1 ? "downloads" : "createdAt");
        if (this.selectedCategory != 0) {
            final String category = this.categories[this.selectedCategory];
            query.whereEqualTo("category", category);
        }

        if (!this.langList.isEmpty()) {
            // faces in several languages match every language filter
            this.langList.add("Multilingual");
            List<String> languages = ListUtils.toList(this.langList);
            query.whereContainedIn("language", languages);
        }

        if (!this.typeList.isEmpty()) {
            List<String> types = ListUtils.toList(this.typeList);
            query.whereContainedIn("type", types);
        }

        return query;
    }

    /**
     * Sets the saved category and sorting to 0, reloads langList and typeList from preferences,
     * and fetches the newest 60 faces with no filters.
     */
    public final void resetAndLoad(final WatchFacesAdapter listAdapter, Context context) {
        this.loadingLiveData.setValue(Boolean.TRUE);
        this.page = 0;

        // A failure in these preference steps is printed, and the unfiltered query below still
        // runs.
        try {
            this.langList.clear();
            this.typeList.clear();
            this.prefsHelper.loadList("langList", this.langList, context);
            this.prefsHelper.loadList("typeList", this.typeList, context);
            this.prefsHelper.putInt("selectedCategory", 0, context);
            this.prefsHelper.putInt("sorting", 0, context);
        } catch (Exception e) {
            String message = e.getMessage();
            System.out.println(message);
        }

        // Built directly rather than through filteredQuery, so the saved language and type lists
        // do not narrow it.
        final ParseQuery<ParseObject> query = new ParseQuery<>("watchFaces");
        query.orderByDescending("createdAt");
        query.setLimit(60);

        // Unlike FilterFindCallback, an error here only ends loading and shows no message.
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    FilterState.this.faces.clear();
                    FilterState.this.faces.addAll(objects);
                    int size = FilterState.this.faces.size();
                    System.out.println(size);
                    listAdapter.watchFaces.clear();
                    FilterState.this.loadingLiveData.setValue(Boolean.FALSE);
                    listAdapter.addWatchFaces(FilterState.this.faces);
                } else {
                    String message = "Error: " + e.getMessage();
                    System.out.println(message);
                    FilterState.this.loadingLiveData.setValue(Boolean.FALSE);
                }

            }
        });
    }
}
