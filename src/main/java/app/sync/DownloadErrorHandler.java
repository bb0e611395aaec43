package app.sync;

import android.content.Context;

import com.bradavo.miband4.R;

import app.util.ImageLoader;
import o.p.c.h_2;

/**
 * On a download failure, logs the message, shows errorDownloading to the user and closes the
 * connecting dialog.
 */
public final class DownloadErrorHandler extends o.p.c.i_2 implements o.p.b.l_2<Throwable, o.k_2> {
    public final FaceDetailBluetoothViewModel owner;
    public final Context context;

    @Override
    public Object f(Object p1) {
        Throwable it = (Throwable) p1;
        h_2.e(it, "it");
        String localizedMessage = it.getLocalizedMessage();
        System.out.println((Object) localizedMessage);
        Context context = this.context;
        String string = context.getString(R.string.errorDownloading);
        h_2.d(string, "context.getString(R.string.errorDownloading)");
        ImageLoader.showMessage(context, string);
        // A null connectingDialog is skipped, so the message still shows.
        l.f.a.a dialog = this.owner.downloadingDialog;
        if (dialog != null) {
            dialog.a();
        }
        return o.k_2.a;
    }

    public DownloadErrorHandler(FaceDetailBluetoothViewModel owner, Context context) {
        super(1);
        this.owner = owner;
        this.context = context;
    }
}
