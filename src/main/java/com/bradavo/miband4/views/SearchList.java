/*
 * Searches watch faces by author and shows the matches in a two-column grid. onCreate hooks the
 * view model's loading and empty LiveData to two SearchObserver instances and reads the required
 * "query" extra from the launching intent. It then raises loading and starts a background query on
 * watchFaces, newest first, whose author matches the quoted text. The result goes to a
 * SearchFindCallback holding the view model and the adapter. Views come from findCachedView, which
 * the observers also call.
 */
package com.bradavo.miband4.views;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.parse.ParseQuery;
import com.bradavo.miband4.R;

import app.faces.list.WatchFacesAdapter;
import app.sync.SearchFindCallback;
import app.sync.SearchListViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import kotlin.jvm.internal.Intrinsics;

public final class SearchList extends AppCompatActivity {

    public SearchListViewModel viewModel;

    public WatchFacesAdapter listAdapter = new WatchFacesAdapter(new ArrayList<>(), this);

    /**
     * Kind 0 drives the spinner and kind 1 the no-result placeholder, the reverse of
     * FavouriteList's numbering.
     */
    public final Observer<Boolean> loadingObserver = new SearchObserver<>(0, this);

    public final Observer<Boolean> emptyObserver = new SearchObserver<>(1, this);

    /**
     * Created lazily by the first findCachedView call.
     */
    public HashMap viewCache;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_search_list);
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.hide();
        }
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findCachedView(R.id.search_RefreshLayout);
        Intrinsics.checkNotNullExpressionValue(refreshLayout, "search_RefreshLayout");
        // Turning the layout off blocks the pull gesture, so the spinner only follows the loading
        // flag.
        refreshLayout.setEnabled(false);
        ViewModel model = new ViewModelProvider(this).get(SearchListViewModel.class);
        Intrinsics.checkNotNullExpressionValue(model, "ViewModelProvider(this).\u2026istViewModel::class.java)");
        this.viewModel = (SearchListViewModel) model;
        SearchListViewModel viewModel = this.viewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        } else {
            // Binding to this activity's lifecycle means updates arrive only while it is active.
            viewModel.loading.observe(this, this.loadingObserver);
            viewModel = this.viewModel;
            if (viewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            } else {
                viewModel.empty.observe(this, this.emptyObserver);
                RecyclerView recycler = (RecyclerView) findCachedView(R.id.searchList);
                recycler.setAdapter(listAdapter);
                // Two columns, vertical, not reversed.
                recycler.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));
                viewModel = this.viewModel;
                if (viewModel != null) {
                    WatchFacesAdapter listAdapter = this.listAdapter;
                    // The activity must be started with a "query" extra; without it checkNotNull
                    // throws before loading is raised.
                    String searchText = getIntent().getStringExtra("query");
                    Intrinsics.checkNotNull(searchText);
                    Intrinsics.checkNotNullExpressionValue(searchText, "intent.getStringExtra(\"query\")!!");
                    Intrinsics.checkNotNullParameter(listAdapter, "listAdapter");
                    Intrinsics.checkNotNullParameter(searchText, "query");
                    // Unlike the favourites screen, empty is not set here before the query runs.
                    viewModel.loading.setValue(Boolean.TRUE);
                    // newest watch faces whose author contains the search text literally
                    ParseQuery query = new ParseQuery<>("watchFaces");
                    // Newest faces come first by createdAt.
                    query.orderByDescending("createdAt");
                    // Quoting turns regex characters literal, so "a.b" matches an author
                    // containing "a.b" but not "axb"; the unanchored pattern matches anywhere in
                    // the name.
                    String pattern = Pattern.quote(searchText);
                    query.whereMatches("author", pattern);
                    query.findInBackground(new SearchFindCallback<>(viewModel, listAdapter));
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        Intrinsics.checkNotNullParameter(menuItem, "item");
        // Returning true marks the item as handled.
        NotImplementedHandler.handle();
        return true;
    }

    public final void onClick(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        NotImplementedHandler.handle();
    }

    // looks up views by id once and keeps them for later calls
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        // An id that findViewById cannot resolve stores null, so it is looked up again on each
        // call.
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }
}
