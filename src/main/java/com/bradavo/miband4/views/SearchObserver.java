package com.bradavo.miband4.views;

import android.widget.LinearLayout;

import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bradavo.miband4.R;

import kotlin.jvm.internal.Intrinsics;

// kind 0 shows the loading state, kind 1 toggles the no-result placeholder
public final class SearchObserver<T> implements Observer {
    /**
     * Kinds are numbered the reverse of FavouriteObserver. Any other kind throws a
     * NullPointerException.
     */
    public final int kind;
    public final Object owner;

    public SearchObserver(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    /**
     * The owner must be a SearchList for the casts to hold.
     */
    @Override
    public final void onChanged(Object obj) {
        int mode = this.kind;
        if (mode != 0) {
            if (mode != 1) {
                throw null;
            } else if (((Boolean) obj).booleanValue()) {
                SwipeRefreshLayout swipe = (SwipeRefreshLayout) ((SearchList) this.owner).findCachedView(R.id.search_RefreshLayout);
                Intrinsics.checkNotNullExpressionValue(swipe, "search_RefreshLayout");
                swipe.setVisibility(8);
                LinearLayout linear = (LinearLayout) ((SearchList) this.owner).findCachedView(R.id.search_noresult);
                Intrinsics.checkNotNullExpressionValue(linear, "search_noresult");
                linear.setVisibility(0);
            } else {
                SwipeRefreshLayout swipe2 = (SwipeRefreshLayout) ((SearchList) this.owner).findCachedView(R.id.search_RefreshLayout);
                Intrinsics.checkNotNullExpressionValue(swipe2, "search_RefreshLayout");
                swipe2.setVisibility(0);
                LinearLayout linear2 = (LinearLayout) ((SearchList) this.owner).findCachedView(R.id.search_noresult);
                Intrinsics.checkNotNullExpressionValue(linear2, "search_noresult");
                linear2.setVisibility(8);
            }
        } else {
            Boolean isLoading = (Boolean) obj;
            SwipeRefreshLayout swipe3 = (SwipeRefreshLayout) ((SearchList) this.owner).findCachedView(R.id.search_RefreshLayout);
            Intrinsics.checkNotNullExpressionValue(swipe3, "search_RefreshLayout");
            Intrinsics.checkNotNullExpressionValue(isLoading, "isLoading");
            swipe3.setRefreshing(isLoading);
        }
    }
}
