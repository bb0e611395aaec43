package com.bradavo.miband4.views;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradavo.miband4.R;

import app.faces.list.WatchFacesAdapter;
import app.sync.FilterState;

import j.b.c.h_2;
import j.p.d0;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The launcher: a grid of the watch faces that match the stored filters and sort order.
 */
public final class MainActivity extends h_2 {

    public FilterState state;

    public WatchFacesAdapter listAdapter = new WatchFacesAdapter(new ArrayList<>(), this);

    public HashMap<Integer, View> viewCache;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        j.b.c.a bar = s();
        if (bar != null) {
            bar.c();
        }
        this.state = new d0(this).a(FilterState.class);
        RecyclerView list = (RecyclerView) findCachedView(R.id.faceList);
        // Two columns, orientation 1 (vertical), not reversed.
        list.setLayoutManager(new GridLayoutManager(this, 2, 1, false));
        list.setAdapter(this.listAdapter);
        this.state.loadFiltered(this.listAdapter, this);
    }

    // looks up views by id once and keeps them for later calls
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }
}
