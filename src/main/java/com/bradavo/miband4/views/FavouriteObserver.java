/*
 * Reacts to FavouriteList's Boolean LiveData values: one kind mirrors the loading flag on the
 * refresh spinner, the other swaps between the list and a no-favourites placeholder. The owner is
 * cast to FavouriteList on each update, so it must be that activity, and its layout must contain
 * fav_RefreshLayout and nofav.
 */
package com.bradavo.miband4.views;

import android.view.View;
import android.widget.LinearLayout;

import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bradavo.miband4.R;

import kotlin.jvm.internal.Intrinsics;

// kind 1 shows the loading state, kind 0 toggles the empty placeholder
public final class FavouriteObserver<T> implements Observer {
    public final int kind;
    /**
     * Typed as Object and cast at each use.
     */
    public final Object owner;

    public FavouriteObserver(int kind, Object owner) {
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
            } else {
                Boolean isLoading = (Boolean) value;
                SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) ((FavouriteList) this.owner).findCachedView(R.id.fav_RefreshLayout);
                Intrinsics.checkNotNullExpressionValue(refreshLayout, "fav_RefreshLayout");
                // A null value fails this check instead of reaching setRefreshing.
                Intrinsics.checkNotNullExpressionValue(isLoading, "isLoading");
                refreshLayout.setRefreshing(isLoading);
            }
        } else {
            Boolean isEmpty = (Boolean) value;
            Intrinsics.checkNotNullExpressionValue(isEmpty, "isEmpty");
            // Prints the flag to standard output.
            System.out.println(isEmpty.booleanValue());
            // The list and the nofav placeholder are never shown together.
            if (isEmpty) {
                SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) ((FavouriteList) this.owner).findCachedView(R.id.fav_RefreshLayout);
                Intrinsics.checkNotNullExpressionValue(refreshLayout, "fav_RefreshLayout");
                refreshLayout.setVisibility(View.GONE);
                LinearLayout noFavView = (LinearLayout) ((FavouriteList) this.owner).findCachedView(R.id.nofav);
                Intrinsics.checkNotNullExpressionValue(noFavView, "nofav");
                noFavView.setVisibility(View.VISIBLE);
                return;
            }
            // When the list is not empty, the grid is shown and the placeholder hidden.
            SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) ((FavouriteList) this.owner).findCachedView(R.id.fav_RefreshLayout);
            Intrinsics.checkNotNullExpressionValue(refreshLayout, "fav_RefreshLayout");
            refreshLayout.setVisibility(View.VISIBLE);
            LinearLayout noFavView = (LinearLayout) ((FavouriteList) this.owner).findCachedView(R.id.nofav);
            Intrinsics.checkNotNullExpressionValue(noFavView, "nofav");
            noFavView.setVisibility(View.GONE);
        }
    }
}
