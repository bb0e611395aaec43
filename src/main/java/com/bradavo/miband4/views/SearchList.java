package com.bradavo.miband4.views;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.parse.ParseQuery;
import com.bradavo.miband4.R;

import app.faces.list.WatchFacesAdapter;
import app.sync.SearchFindCallback;
import app.sync.SearchListViewModel;

import j.b.c.h_2;
import j.p.c0;
import j.p.d0;
import j.p.u_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.regex.Pattern;

/**
 * Grid of watch faces whose author matches the text passed in the launching intent.
 */
public final class SearchList extends h_2 {

    public SearchListViewModel viewModel;

    public WatchFacesAdapter listAdapter = new WatchFacesAdapter(new ArrayList<>(), this);

    /**
     * Kind 0 drives the spinner and kind 1 the no-result placeholder, the reverse of
     * FavouriteList's numbering.
     */
    public final u_2<Boolean> loadingObserver = new SearchObserver<>(0, this);

    public final u_2<Boolean> emptyObserver = new SearchObserver<>(1, this);

    public HashMap viewCache;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_search_list);
        j.b.c.a bar = s();
        if (bar != null) {
            bar.c();
        }
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) findCachedView(R.id.search_RefreshLayout);
        o.p.c.h_2.d(swipe, "search_RefreshLayout");
        // Pull-to-refresh is off, so only the loading observer changes the spinner.
        swipe.setEnabled(false);
        c0 model = new d0(this).a(SearchListViewModel.class);
        o.p.c.h_2.d(model, "ViewModelProvider(this).\u2026istViewModel::class.java)");
        this.viewModel = (SearchListViewModel) model;
        SearchListViewModel viewModel = this.viewModel;
        if (viewModel == null) {
            o.p.c.h_2.j("viewModel");
            throw null;
        } else {
            viewModel.loading.d(this, this.loadingObserver);
            viewModel = this.viewModel;
            if (viewModel == null) {
                o.p.c.h_2.j("viewModel");
                throw null;
            } else {
                viewModel.empty.d(this, this.emptyObserver);
                RecyclerView recycler = (RecyclerView) findCachedView(R.id.searchList);
                recycler.setAdapter(listAdapter);
                // Two columns, orientation 1 (vertical), not reversed.
                recycler.setLayoutManager(new GridLayoutManager(this, 2, 1, false));
                viewModel = this.viewModel;
                if (viewModel != null) {
                    WatchFacesAdapter listAdapter = this.listAdapter;
                    // The launching intent must carry a "query" string extra; getStringExtra gives
                    // null when it is absent.
                    String stringExtra = getIntent().getStringExtra("query");
                    o.p.c.h_2.c(stringExtra);
                    o.p.c.h_2.d(stringExtra, "intent.getStringExtra(\"query\")!!");
                    Objects.requireNonNull(viewModel);
                    o.p.c.h_2.e(listAdapter, "listAdapter");
                    o.p.c.h_2.e(stringExtra, "query");
                    // Unlike the favourites screen, empty is not set here before the query, so it
                    // keeps its current value until something else sets it.
                    viewModel.loading.h(Boolean.TRUE);
                    // newest watch faces whose author contains the search text literally
                    ParseQuery query = new ParseQuery<>("watchFaces");
                    query.orderByDescending("createdAt");
                    // Regex characters in the input are quoted, so a.b is sent as \Qa.b\E rather
                    // than as a pattern.
                    String pattern = Pattern.quote(stringExtra);
                    query.whereMatches("author", pattern);
                    query.findInBackground(new SearchFindCallback<>(viewModel, listAdapter));
                    return;
                }
                o.p.c.h_2.j("viewModel");
                throw null;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        o.p.c.h_2.e(menuItem, "item");
        NotImplementedHandler.handle();
        return true;
    }

    public final void onClick(View view) {
        o.p.c.h_2.e(view, "view");
        NotImplementedHandler.handle();
    }

    // looks up views by id once and keeps them for later calls
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }
}
