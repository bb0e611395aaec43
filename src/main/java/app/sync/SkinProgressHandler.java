package app.sync;

import app.progress.DownloadProgress;

public final class SkinProgressHandler extends o.p.c.i_2 implements o.p.b.l_2<DownloadProgress, o.k_2> {

    public final SkinManager owner;

    @Override
    public Object f(Object p1) {
        DownloadProgress it = (DownloadProgress) p1;
        String sizeText = it.formatSize() + "/" + it.total;
        System.out.println((Object) sizeText);
        double x = it.getPercent();
        System.out.println(x);
        // without a skin file the download is only half of the work
        SkinManager.getProgressBar(this.owner).setProgress(this.owner.gifFile == null ? (float) it.getPercent() / 2 : (float) it.getPercent());
        return o.k_2.a;
    }

    public SkinProgressHandler(SkinManager owner) {
        super(1);
        this.owner = owner;
    }
}
