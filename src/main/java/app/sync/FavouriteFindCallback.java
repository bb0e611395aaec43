package app.sync;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.bradavo.miband4.R;

import java.util.List;

import app.faces.list.WatchFacesAdapter;
import app.util.ImageLoader;

public final class FavouriteFindCallback<T extends ParseObject> implements FindCallback<T> {
   public final FavouriteListViewModel viewModel;
   public final WatchFacesAdapter listAdapter;

   /**
    * On success the result replaces the view model's faces and is passed to the adapter.
    * emptyLiveData is not updated here. On error loading ends and errorMessage is shown.
    */
   @Override
   public void done(List<T> objects, ParseException e) {
      if (e == null) {
         viewModel.faces.clear();
         viewModel.faces.addAll(objects);
         viewModel.loading.setValue(Boolean.FALSE);
         this.listAdapter.addWatchFaces(viewModel.faces);
      } else {
         String message = "Error: " + e.getMessage();
         System.out.println(message);
         viewModel.loading.setValue(Boolean.FALSE);
         ImageLoader.showError(this.listAdapter.context, this.listAdapter.context.getString(R.string.errorMessage));
      }
   }

   public FavouriteFindCallback(FavouriteListViewModel viewModel, WatchFacesAdapter listAdapter) {
      super();
      this.viewModel = viewModel;
      this.listAdapter = listAdapter;
   }
}
