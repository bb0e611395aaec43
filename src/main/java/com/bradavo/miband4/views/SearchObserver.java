/*
 * Reacts to SearchList's Boolean LiveData values: one kind mirrors the loading flag on the refresh
 * spinner, the other swaps between the result grid and a no-result placeholder. The owner is cast
 * to SearchList on each update, so it must be that activity, and its layout must contain
 * search_RefreshLayout and search_noresult.
 */
package com.bradavo.miband4.views;

import android.view.View;
import android.widget.LinearLayout;

import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bradavo.miband4.R;

import kotlin.jvm.internal.Intrinsics;

// kind 0 shows the loading state, kind 1 toggles the no-result placeholder
public final class SearchObserver<T> implements Observer {
    public final int kind;
    /**
     * Typed as Object and cast at each use.
     */
    public final Object owner;

    public SearchObserver(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onChanged(Object value) {
        int mode = this.kind;
        if (mode != 0) {
            if (mode != 1) {
                // Throwing null raises a NullPointerException for any kind other than 0 or 1.
                throw null;
            } else if (((Boolean) value).booleanValue()) {
                SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) ((SearchList) this.owner).findCachedView(R.id.search_RefreshLayout);
                Intrinsics.checkNotNullExpressionValue(refreshLayout, "search_RefreshLayout");
                refreshLayout.setVisibility(View.GONE);
                LinearLayout noResultView = (LinearLayout) ((SearchList) this.owner).findCachedView(R.id.search_noresult);
                Intrinsics.checkNotNullExpressionValue(noResultView, "search_noresult");
                noResultView.setVisibility(View.VISIBLE);
            } else {
                // With results present, the grid is shown and the placeholder hidden, so the two
                // are never visible together.
                SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) ((SearchList) this.owner).findCachedView(R.id.search_RefreshLayout);
                Intrinsics.checkNotNullExpressionValue(refreshLayout, "search_RefreshLayout");
                refreshLayout.setVisibility(View.VISIBLE);
                LinearLayout noResultView = (LinearLayout) ((SearchList) this.owner).findCachedView(R.id.search_noresult);
                Intrinsics.checkNotNullExpressionValue(noResultView, "search_noresult");
                noResultView.setVisibility(View.GONE);
            }
        } else {
            Boolean isLoading = (Boolean) value;
            SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) ((SearchList) this.owner).findCachedView(R.id.search_RefreshLayout);
            Intrinsics.checkNotNullExpressionValue(refreshLayout, "search_RefreshLayout");
            // A null value fails this check instead of reaching setRefreshing.
            Intrinsics.checkNotNullExpressionValue(isLoading, "isLoading");
            refreshLayout.setRefreshing(isLoading);
        }
    }
}
