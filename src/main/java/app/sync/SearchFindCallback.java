/*
 * Parse callback for a search. On success it replaces SearchListViewModel.faces, updates empty and
 * loading, and passes the faces to the adapter. On failure it prints the error, ends loading and
 * shows errorMessage through the adapter's context.
 */
package app.sync;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.bradavo.miband4.R;

import java.util.Collection;
import java.util.List;

import app.faces.list.WatchFacesAdapter;
import app.util.ImageLoader;

import androidx.lifecycle.MutableLiveData;

public final class SearchFindCallback<T extends ParseObject> implements FindCallback<T> {
   public final SearchListViewModel viewModel;
   public final WatchFacesAdapter listAdapter;

   @Override
   public void done(List<T> objects, ParseException e) {
      if (e == null) {
         this.viewModel.faces.clear();
         this.viewModel.faces.addAll(objects);
         MutableLiveData<Boolean> emptyLiveData = this.viewModel.empty;
         // For a query that returns 0 rows, empty becomes true and the adapter still receives the
         // empty list.
         Collection<ParseObject> faces = this.viewModel.faces;
         // The empty flag is set before loading is cleared, so observers see the empty state
         // together with the end of loading. On error only loading ends, with errorMessage shown.
         emptyLiveData.setValue(faces == null || faces.isEmpty());
         this.viewModel.loading.setValue(Boolean.FALSE);
         this.listAdapter.addWatchFaces(this.viewModel.faces);
      } else {
         String message = "Error: " + e.getMessage();
         System.out.println(message);
         this.viewModel.loading.setValue(Boolean.FALSE);
         ImageLoader.showError(this.listAdapter.context, this.listAdapter.context.getString(R.string.errorMessage));
      }

   }

   /**
    * The adapter also supplies the Context used for the error message.
    */
   public SearchFindCallback(SearchListViewModel viewModel, WatchFacesAdapter listAdapter) {
      super();
      this.viewModel = viewModel;
      this.listAdapter = listAdapter;
   }
}
