/*
 * Holds saveResult, which SaveResultCallback sets to true after a successful Parse save.
 */
package app.sync;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class SaveViewModel extends ViewModel {

    public final MutableLiveData<Boolean> saveResult = new MutableLiveData<>();
}
