/*
 * Holds the search list state. SearchFindCallback replaces faces and sets empty before it clears
 * loading.
 */
package app.sync;

import com.parse.ParseObject;

import java.util.ArrayList;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class SearchListViewModel extends ViewModel {
   public final MutableLiveData<Boolean> loading = new MutableLiveData<>();
   public final MutableLiveData<Boolean> empty = new MutableLiveData<>();
   public final ArrayList<ParseObject> faces = new ArrayList<>();

}
