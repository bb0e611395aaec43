// Shim: androidx MutableLiveData under the shrunk name; h is setValue, d is observe.
package j.p;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

public class t_2<T> extends MutableLiveData<T> {
    public void h(T value) {
        setValue(value);
    }

    public void d(LifecycleOwner owner, u_2<T> observer) {
        observe(owner, observer);
    }
}
