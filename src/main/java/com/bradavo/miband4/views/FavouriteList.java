package com.bradavo.miband4.views;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.parse.ParseQuery;
import com.bradavo.miband4.R;

import app.firmware.ListUtils;
import app.faces.list.WatchFacesAdapter;
import app.sync.FavouriteFindCallback;
import app.sync.FavouriteListViewModel;

import j.b.c.h_2;
import j.p.c0;
import j.p.d0;
import j.p.u_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Grid of the watch faces the user saved as favourites, fetched by title from the "watchFaces"
 * class.
 */
public final class FavouriteList extends h_2 {

    public FavouriteListViewModel viewModel;

    public WatchFacesAdapter listAdapter;

    public final u_2<Boolean> loadingObserver;

    public final u_2<Boolean> emptyObserver;

    public HashMap viewCache;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_favourite_list);
        j.b.c.a bar = s();
        if (bar != null) {
            bar.c();
        }
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) findCachedView(R.id.fav_RefreshLayout);
        o.p.c.h_2.d(swipe, "fav_RefreshLayout");
        // Pull-to-refresh is switched off, so the spinner only moves when the loading observer
        // calls setRefreshing.
        swipe.setEnabled(false);
        c0 model = new d0(this).a(FavouriteListViewModel.class);
        o.p.c.h_2.d(model, "ViewModelProvider(this).\u2026istViewModel::class.java)");
        this.viewModel = (FavouriteListViewModel) model;
        FavouriteListViewModel viewModel = this.viewModel;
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
                RecyclerView list = (RecyclerView) findCachedView(R.id.favouriteList);
                // Two columns, orientation 1 (vertical), not reversed.
                list.setLayoutManager(new GridLayoutManager(this, 2, 1, false));
                list.setAdapter(listAdapter);
                viewModel = this.viewModel;
                if (viewModel != null) {
                    WatchFacesAdapter listAdapter = this.listAdapter;
                    Objects.requireNonNull(viewModel);
                    o.p.c.h_2.e(listAdapter, "listAdapter");
                    o.p.c.h_2.e(this, "context");
                    viewModel.loading.h(Boolean.TRUE);
                    ArrayList<String> favourites = viewModel.store.getStringList("favList", this);
                    // Empty is decided from the saved list, not from what the server returns. An
                    // empty list shows the placeholder at once, while the query still runs with an
                    // empty $in.
                    viewModel.empty.h(favourites.isEmpty());
                    String s = favourites.toString();
                    System.out.println(s);
                    // fetch only the watch faces whose title is among the saved favourites
                    ParseQuery query = new ParseQuery<>("watchFaces");
                    List titles = ListUtils.toList(favourites);
                    query.whereContainedIn("title", titles);
                    // The callback gets both the view model and the adapter. Loading was set to
                    // true above and nothing in this method sets it back.
                    query.findInBackground(new FavouriteFindCallback<>(viewModel, listAdapter));
                } else {
                    o.p.c.h_2.j("viewModel");
                    throw null;
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        o.p.c.h_2.e(menuItem, "item");
        NotImplementedHandler.handle();
        return true;
    }

    /**
     * Observer kinds here are 1 for loading and 0 for empty; SearchList uses the opposite
     * numbering.
     */
    public FavouriteList() {
        this.listAdapter = new WatchFacesAdapter(new ArrayList(), this);
        this.loadingObserver = new FavouriteObserver(1, this);
        this.emptyObserver = new FavouriteObserver(0, this);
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
        // A null from findViewById is stored too but reads back as absent, so a missing id is
        // looked up again on every call.
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

}
