package app.sync;

public final class SaveViewModel extends j.p.c0 {

    /**
     * Receives true from SaveResultCallback after a successful save; failures post nothing.
     */
    public final j.p.t_2<Boolean> saveResult = new j.p.t_2<>();
}
