package com.bradavo.miband4.views;

import android.widget.LinearLayout;

import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bradavo.miband4.R;

import kotlin.jvm.internal.Intrinsics;

// kind 1 shows the loading state, kind 0 toggles the empty placeholder
public final class FavouriteObserver<T> implements Observer {
    /**
     * Any kind other than 0 or 1 throws a NullPointerException when a value arrives.
     */
    public final int kind;
    public final Object owner;

    public FavouriteObserver(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    /**
     * The owner must be a FavouriteList or the casts fail.
     */
    @Override
    public final void onChanged(Object obj) {
        int mode = this.kind;
        if (mode != 0) {
            if (mode != 1) {
                throw null;
            } else {
                Boolean isLoading = (Boolean) obj;
                SwipeRefreshLayout swipe = (SwipeRefreshLayout) ((FavouriteList) this.owner).findCachedView(R.id.fav_RefreshLayout);
                Intrinsics.checkNotNullExpressionValue(swipe, "fav_RefreshLayout");
                Intrinsics.checkNotNullExpressionValue(isLoading, "isLoading");
                swipe.setRefreshing(isLoading);
            }
        } else {
            Boolean isEmpty = (Boolean) obj;
            Intrinsics.checkNotNullExpressionValue(isEmpty, "isEmpty");
            System.out.println(isEmpty.booleanValue());
            // 8 is View.GONE and 0 is View.VISIBLE, so the list and the nofav placeholder are
            // never shown together.
            if (isEmpty) {
                SwipeRefreshLayout swipe2 = (SwipeRefreshLayout) ((FavouriteList) this.owner).findCachedView(R.id.fav_RefreshLayout);
                Intrinsics.checkNotNullExpressionValue(swipe2, "fav_RefreshLayout");
                swipe2.setVisibility(8);
                LinearLayout linear = (LinearLayout) ((FavouriteList) this.owner).findCachedView(R.id.nofav);
                Intrinsics.checkNotNullExpressionValue(linear, "nofav");
                linear.setVisibility(0);
                return;
            }
            SwipeRefreshLayout swipe3 = (SwipeRefreshLayout) ((FavouriteList) this.owner).findCachedView(R.id.fav_RefreshLayout);
            Intrinsics.checkNotNullExpressionValue(swipe3, "fav_RefreshLayout");
            swipe3.setVisibility(0);
            LinearLayout linear2 = (LinearLayout) ((FavouriteList) this.owner).findCachedView(R.id.nofav);
            Intrinsics.checkNotNullExpressionValue(linear2, "nofav");
            linear2.setVisibility(8);
        }
    }
}
