/*
 * Parse callback for loadNextPage. state.faces is replaced by just the new page, which goes to the
 * adapter without clearing it, so earlier pages stay in the adapter.
 */
package app.sync;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.Collection;
import java.util.List;

import app.faces.list.WatchFacesAdapter;

public final class FilterLoadCallback<T extends ParseObject> implements FindCallback<T> {
   public final FilterState state;
   public final WatchFacesAdapter listAdapter;

   @Override
   public void done(List<T> objects, ParseException e) {
      Collection<T> results = objects;
      if (e == null) {
         this.state.faces.clear();
         this.state.faces.addAll(results);
         this.state.loadingLiveData.setValue(Boolean.FALSE);
         // An empty page, such as one past the last result, skips the adapter call. Errors are
         // only printed and show no message.
         if (!results.isEmpty()) {
            this.listAdapter.addWatchFaces(this.state.faces);
         }
      } else {
         this.state.loadingLiveData.setValue(Boolean.FALSE);
         String message = "Error: " + e.getMessage();
         System.out.println(message);
      }

   }

   public FilterLoadCallback(FilterState state, WatchFacesAdapter listAdapter) {
      super();
      this.state = state;
      this.listAdapter = listAdapter;
   }
}
