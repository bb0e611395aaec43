/*
 * Shows the user's saved favourite watch faces in a two-column grid. onCreate hooks the view
 * model's loading and empty LiveData to two FavouriteObserver instances. It then reads the saved
 * favourites from preferences, sets empty from that list and starts a background query on
 * watchFaces limited to those titles. The result goes to a FavouriteFindCallback that holds the
 * view model and the adapter. Views come from findCachedView, which the observers also call, and
 * menu items and clicks go to NotImplementedHandler.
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

import app.firmware.ListUtils;
import app.faces.list.WatchFacesAdapter;
import app.sync.FavouriteFindCallback;
import app.sync.FavouriteListViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class FavouriteList extends AppCompatActivity {

    /**
     * Set in onCreate; each later access checks it and throws if it is still unset.
     */
    public FavouriteListViewModel viewModel;

    public WatchFacesAdapter listAdapter;

    public final Observer<Boolean> loadingObserver;

    public final Observer<Boolean> emptyObserver;

    /**
     * Created lazily by the first findCachedView call.
     */
    public HashMap viewCache;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_favourite_list);
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.hide();
        }
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findCachedView(R.id.fav_RefreshLayout);
        Intrinsics.checkNotNullExpressionValue(refreshLayout, "fav_RefreshLayout");
        // Turning the layout off blocks the pull gesture, so the spinner only appears through
        // setRefreshing from the loading observer.
        refreshLayout.setEnabled(false);
        ViewModel model = new ViewModelProvider(this).get(FavouriteListViewModel.class);
        Intrinsics.checkNotNullExpressionValue(model, "ViewModelProvider(this).\u2026istViewModel::class.java)");
        this.viewModel = (FavouriteListViewModel) model;
        FavouriteListViewModel viewModel = this.viewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        } else {
            // Binding to this activity's lifecycle means updates arrive only while it is active
            // and stop when it is destroyed.
            viewModel.loading.observe(this, this.loadingObserver);
            viewModel = this.viewModel;
            if (viewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            } else {
                viewModel.empty.observe(this, this.emptyObserver);
                RecyclerView list = (RecyclerView) findCachedView(R.id.favouriteList);
                // Two columns, vertical, not reversed.
                list.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));
                // The same adapter instance is later handed to the find callback.
                list.setAdapter(listAdapter);
                viewModel = this.viewModel;
                if (viewModel != null) {
                    WatchFacesAdapter listAdapter = this.listAdapter;
                    Intrinsics.checkNotNullParameter(listAdapter, "listAdapter");
                    // Loading is raised before the query starts.
                    viewModel.loading.setValue(Boolean.TRUE);
                    ArrayList<String> favourites = viewModel.prefsHelper.getStringList("favList", this);
                    // Emptiness comes from the saved list, not from the query, so with no
                    // favourites the placeholder shows at once while the query still runs with an
                    // empty title list.
                    viewModel.empty.setValue(favourites.isEmpty());
                    String favouritesText = favourites.toString();
                    System.out.println(favouritesText);
                    // fetch only the watch faces whose title is among the saved favourites
                    ParseQuery query = new ParseQuery<>("watchFaces");
                    List titles = ListUtils.toList(favourites);
                    // Titles must match the title column exactly.
                    query.whereContainedIn("title", titles);
                    query.findInBackground(new FavouriteFindCallback<>(viewModel, listAdapter));
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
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

    public FavouriteList() {
        this.listAdapter = new WatchFacesAdapter(new ArrayList(), this);
        // Kind 1 drives the spinner and kind 0 the placeholder, the reverse of SearchList's
        // numbering.
        this.loadingObserver = new FavouriteObserver(1, this);
        this.emptyObserver = new FavouriteObserver(0, this);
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
