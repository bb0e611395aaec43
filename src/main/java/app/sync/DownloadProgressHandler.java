package app.sync;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;

import app.progress.DownloadProgress;
import o.p.c.h_2;

public final class DownloadProgressHandler extends o.p.c.i_2 implements o.p.b.l_2<DownloadProgress, o.k_2> {

    public final FaceDetailBluetoothViewModel owner;

    @Override
    public Object f(Object p1) {
        DownloadProgress it = (DownloadProgress) p1;
        double percent = it.getPercent();
        System.out.println(percent);
        RoundCornerProgressBar progressBar = this.owner.progressBar;
        // An unset progressBar is never skipped quietly; this path ends in a throw.
        if (progressBar == null) {
            h_2.j("progressBar");
            throw null;
        }
        // it.b() is narrowed from double to float for the bar.
        progressBar.setProgress((float) it.getPercent());
        return o.k_2.a;
    }

    public DownloadProgressHandler(FaceDetailBluetoothViewModel owner) {
        super(1);
        this.owner = owner;
    }
}
