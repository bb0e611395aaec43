package app.sync;

import android.content.Context;

import com.bradavo.miband4.R;

import app.dialogsheet.DialogSheet;
import app.util.ImageLoader;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * On a download failure, logs the message, shows errorDownloading to the user and closes the
 * downloading dialog.
 */
public final class DownloadErrorHandler extends Lambda<Unit> implements Function1<Throwable, Unit> {
    public final FaceDetailBluetoothViewModel owner;
    public final Context context;

    @Override
    public Unit invoke(Throwable error) {
        Intrinsics.checkNotNullParameter(error, "it");
        String localizedMessage = error.getLocalizedMessage();
        System.out.println(localizedMessage);
        Context context = this.context;
        String message = context.getString(R.string.errorDownloading);
        Intrinsics.checkNotNullExpressionValue(message, "context.getString(R.string.errorDownloading)");
        ImageLoader.showMessage(context, message);
        // A null downloadingDialog is skipped, so the message still shows.
        DialogSheet dialog = this.owner.downloadingDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        return Unit.INSTANCE;
    }

    public DownloadErrorHandler(FaceDetailBluetoothViewModel owner, Context context) {
        super(1);
        this.owner = owner;
        this.context = context;
    }
}
