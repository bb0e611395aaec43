/*
 * Holds the favourites list state: loading and empty LiveData flags, the faces from Parse, and a
 * preferences helper. FavouriteFindCallback replaces faces and clears loading.
 */
package app.sync;

import com.parse.ParseObject;

import java.util.ArrayList;

import app.util.PreferenceHelper;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class FavouriteListViewModel extends ViewModel {
  public final MutableLiveData<Boolean> loading = new MutableLiveData<>();
  public final MutableLiveData<Boolean> empty = new MutableLiveData<>();
  public final ArrayList<ParseObject> faces = new ArrayList<>();
  public final PreferenceHelper prefsHelper = new PreferenceHelper();
}
