/*
 * Passes each progress update from the download to the owner's RoundCornerProgressBar, printing
 * the percent first. It keeps no state and reads the bar from the owner on every update.
 */
package app.sync;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;

import app.progress.DownloadProgress;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DownloadProgressHandler extends Lambda<Unit> implements Function1<DownloadProgress, Unit> {

    public final FaceDetailBluetoothViewModel owner;

    @Override
    public Unit invoke(DownloadProgress progress) {
        double percent = progress.getPercent();
        System.out.println(percent);
        RoundCornerProgressBar progressBar = this.owner.progressBar;
        // The bar must be assigned before the first update; while it is unset, each update throws
        // UninitializedPropertyAccessException instead of being skipped.
        if (progressBar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressBar");
            throw null;
        }
        // progress.getPercent() is narrowed from double to float for the bar.
        progressBar.setProgress((float) progress.getPercent());
        return Unit.INSTANCE;
    }

    public DownloadProgressHandler(FaceDetailBluetoothViewModel owner) {
        super(1);
        this.owner = owner;
    }
}
