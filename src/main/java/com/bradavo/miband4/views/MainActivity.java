/*
 * The launcher binds a two-column grid to WatchFacesAdapter and drives it through FilterState, a
 * ViewModel that outlives configuration changes. It loads the first filtered page in onCreate,
 * reloads on pull-to-refresh, and asks for the next page whenever the adapter posts true on its
 * load-more LiveData. Taps are routed by view id through onClick: they open the filter and sort
 * dialogs, which are kept on FilterState, confirm the deletion of skins, or open the favourites
 * list. Views are looked up once through findCachedView.
 */
package com.bradavo.miband4.views;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bradavo.miband4.R;
import com.google.android.material.radiobutton.MaterialRadioButton;

import app.faces.list.WatchFacesAdapter;
import app.sync.*;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The launcher: a grid of the watch faces that match the stored filters and sort order.
 */
public final class MainActivity extends AppCompatActivity {

    /**
     * Set in onCreate from ViewModelProvider, so it is null before then, and the same instance
     * comes back after a configuration change.
     */
    public FilterState state;

    /**
     * Created empty when the activity object is built, before onCreate. Each FilterState load call
     * is handed this adapter.
     */
    public WatchFacesAdapter listAdapter = new WatchFacesAdapter(new ArrayList<>(), this);

    /**
     * Created lazily by findCachedView. Maps a view id to the view found for it.
     */
    public HashMap<Integer, View> viewCache;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.hide();
        }
        this.state = new ViewModelProvider(this).get(FilterState.class);
        RecyclerView list = (RecyclerView) findCachedView(R.id.faceList);
        // Two columns, vertical, not reversed.
        list.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));
        list.setAdapter(this.listAdapter);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) findCachedView(R.id.main_RefreshLayout);
        // The spinner follows loadingLiveData whatever started the load, not only a pull.
        this.state.loadingLiveData.observe(this, swipe::setRefreshing);
        swipe.setOnRefreshListener(() -> this.state.resetAndLoad(this.listAdapter, this));
        ((MutableLiveData<Boolean>) this.listAdapter.loadMoreLiveData.getValue()).observe(this, more -> {
            if (more) {
                this.state.loadNextPage(this.listAdapter, this);
            }
        });
        // Loads the first page with the stored filters once the observers above are attached.
        this.state.loadFiltered(this.listAdapter, this);
    }

    /**
     * Dispatches the buttons' taps by view id.
     */
    public final void onClick(View view) {
        // Each case returns after showing its dialog. Ids that match no case leave the switch
        // without doing anything.
        switch (view.getId()) {
            case R.id.main_filter: {
                View content = LayoutInflater.from(this).inflate(R.layout.filter_dialog, null);
                // The order of these ids fixes the argument order of FilterApplyListener below:
                // indexes 0 to 10 are languages, 11 is digital and 12 is analog.
                int[] chipIds = {R.id.checkEnglish, R.id.checkRussian, R.id.checkPortuguese, R.id.checkFrench, R.id.checkSpanish,
                        R.id.checkItalian, R.id.checkPolish, R.id.checkGerman, R.id.checkChinese, R.id.checkKorean,
                        R.id.checkTurkish, R.id.checkDigital, R.id.checkAnalog};
                TextView[] chips = new TextView[chipIds.length];
                for (int i = 0; i < chipIds.length; i++) {
                    chips[i] = content.findViewById(chipIds[i]);
                    chips[i].setOnClickListener(ChipToggleListener.INSTANCE);
                }
                Spinner category = content.findViewById(R.id.categorySpinner);
                // The spinner lists FilterState's categories and restores the stored index. With
                // no stored choice, getInt gives 0, which is the first category.
                category.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, this.state.categories));
                category.setSelection(this.state.prefsHelper.getInt("selectedCategory", this));
                content.findViewById(R.id.filterApply).setOnClickListener(new FilterApplyListener(this.state, chips[0], chips[1],
                        chips[2], chips[3], chips[4], chips[5], chips[6], chips[7], chips[8], chips[9], chips[10], chips[11],
                        chips[12], category, this, this.listAdapter));
                content.findViewById(R.id.filterCancel).setOnClickListener(new FilterDialogDismissListener(this.state));
                // The dialog is kept on FilterState, so the apply and cancel listeners, which
                // receive the state rather than the dialog, can reach it.
                this.state.filterDialog = new Dialog(this);
                this.state.filterDialog.setContentView(content);
                this.state.filterDialog.show();
                return;
            }
            case R.id.main_sort: {
                View content = LayoutInflater.from(this).inflate(R.layout.sort_dialog, null);
                content.findViewById(R.id.sortApply).setOnClickListener(new SortApplyClickListener(this.state,
                        (MaterialRadioButton) content.findViewById(R.id.sortDate), this,
                        (MaterialRadioButton) content.findViewById(R.id.sortDownloads), this.listAdapter));
                content.findViewById(R.id.sortCancel).setOnClickListener(new SortCancelClickListener(this.state));
                // Like the filter dialog, the sort dialog is stored on FilterState, where
                // SortApplyClickListener and SortCancelClickListener can reach it.
                this.state.sortDialog = new Dialog(this);
                this.state.sortDialog.setContentView(content);
                this.state.sortDialog.show();
                return;
            }
            case R.id.main_delete:
                // Deletion runs only from the positive button. AlertDialog closes itself on either
                // button, so the negative listener needs no action of its own.
                new AlertDialog.Builder(this).setMessage(R.string.deleteconfirm)
                        .setPositiveButton(R.string.yes, new DeleteSkinsClickListener(this))
                        .setNegativeButton(R.string.no, NoOpDialogClickListener.INSTANCE).show();
                return;
            case R.id.main_favourites:
                // The only case without a return; it is last, so nothing falls through after it.
                startActivity(new Intent(this, FavouriteList.class));
        }
    }

    // looks up views by id once and keeps them for later calls
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = this.viewCache.get(id);
        // A null from findViewById is cached as well. The next get then returns null again, so the
        // lookup simply repeats.
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }
}
