/*
 * Prints each skin download update as formatted size over total plus the percent, then sets the
 * owner's progress bar. With gifFile null the percent is halved, so 60 shows as 30 and the bar
 * reaches only 50 when this download ends.
 */
package app.sync;

import app.progress.DownloadProgress;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class SkinProgressHandler extends Lambda<Unit> implements Function1<DownloadProgress, Unit> {

    public final SkinManager owner;

    @Override
    public Unit invoke(DownloadProgress progress) {
        String sizeText = progress.formatSize() + "/" + progress.total;
        System.out.println(sizeText);
        double percent = progress.getPercent();
        System.out.println(percent);
        // without a skin file the download is only half of the work
        SkinManager.getProgressBar(this.owner).setProgress(this.owner.gifFile == null ? (float) progress.getPercent() / 2 : (float) progress.getPercent());
        return Unit.INSTANCE;
    }

    public SkinProgressHandler(SkinManager owner) {
        super(1);
        this.owner = owner;
    }
}
