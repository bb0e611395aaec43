/*
 * A Kotlin zero-argument function that returns a new, empty MutableLiveData<Boolean> on every
 * call; INSTANCE lets it serve as a lazy initializer.
 */
package app.faces.list;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LiveDataFactory
extends Lambda<MutableLiveData<Boolean>>
implements Function0<MutableLiveData<Boolean>> {
    public static final LiveDataFactory INSTANCE = new LiveDataFactory();

    public LiveDataFactory() {
        super(0);
    }

    @Override
    public MutableLiveData<Boolean> invoke() {
        return new MutableLiveData<>();
    }
}
