/*
 * Parse callback for a fresh filtered load. On success it replaces FilterState.faces, clears the
 * adapter and hands it the new list. On failure it shows errorMessage. Both paths end loading.
 */
package app.sync;

import android.content.Context;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.bradavo.miband4.R;

import java.util.List;

import app.faces.list.WatchFacesAdapter;
import app.util.ImageLoader;

public final class FilterFindCallback<T extends ParseObject> implements FindCallback<T> {
   public final FilterState state;
   public final WatchFacesAdapter listAdapter;
   public final Context context;

   @Override
   public void done(List<T> objects, ParseException e) {
      if (e == null) {
         this.state.faces.clear();
         this.state.faces.addAll(objects);
         // Clearing here makes the result replace the shown list instead of adding to it, so an
         // empty result leaves the list empty.
         this.listAdapter.watchFaces.clear();
         this.state.loadingLiveData.setValue(Boolean.FALSE);
         this.listAdapter.addWatchFaces(this.state.faces);
      } else {
         String message = "Error: " + e.getMessage();
         System.out.println(message);
         this.state.loadingLiveData.setValue(Boolean.FALSE);
         Context context = this.context;
         String errorText = context.getString(R.string.errorMessage);
         ImageLoader.showError(context, errorText);
      }

   }

   public FilterFindCallback(FilterState state, WatchFacesAdapter listAdapter, Context context) {
      super();
      this.state = state;
      this.listAdapter = listAdapter;
      this.context = context;
   }
}
