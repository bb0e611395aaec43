/*
 * Copies a finished watch-face download into the app's binFile folder as binfile.bin, replacing
 * any earlier copy. If the owner's downloading dialog is set, it is swapped for the syncing dialog
 * and syncWatchFace starts with the same context; loadingState is then set to false. An exception
 * in the copy or the follow-up calls is printed, closes the downloading dialog and shows the
 * generic error message.
 */
package app.sync;

import android.content.Context;

import com.bradavo.miband4.R;

import java.io.File;

import app.dialogsheet.DialogSheet;
import app.util.ImageLoader;

import kotlin.Unit;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import zlc.season.rxdownload4.RxDownload;

public final class CopyToBinFileAction extends Lambda<Unit> implements Function0<Unit> {
    public final FaceDetailBluetoothViewModel owner;
    public final String binUrl;
    public final Context context;

    @Override
    public Unit invoke() {
        File parentDir;
        // Looks up the local file RxDownload keeps for binUrl; nothing checks that it exists here,
        // so a missing file surfaces as an exception from the copy below.
        File downloadedFile = RxDownload.file(binUrl);
        try {
            Context context = this.context;
            Boolean exists;
            parentDir = context.getExternalFilesDir("binFile");
            if (parentDir != null) {
                exists = parentDir.isDirectory();
            } else {
                exists = null;
            }
            // getExternalFilesDir can return null when external storage is unavailable; the null
            // Boolean then fails this check and lands in the catch block.
            Intrinsics.checkNotNull(exists);
            if (!exists) {
                parentDir.mkdirs();
            }
            File destFile = new File(parentDir, "binfile.bin");
            // copy the file, overwriting an existing target
            FilesKt.copyTo(new File(downloadedFile.getAbsolutePath()), destFile, true, 8192);
            DialogSheet dialog = this.owner.downloadingDialog;
            // The syncing dialog replaces the downloading one only when that dialog exists.
            if (dialog != null) {
                dialog.dismiss();
                this.owner.showSyncingDialog(this.context);
                this.owner.syncWatchFace(this.context);
            }
            this.owner.loadingState.setValue(Boolean.FALSE);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed copy closes the downloading dialog and says so.
            if (this.owner.downloadingDialog != null) {
                this.owner.downloadingDialog.dismiss();
            }
            ImageLoader.showError(this.context, this.context.getString(R.string.errorMessage));
        }
        return Unit.INSTANCE;
    }

    public CopyToBinFileAction(FaceDetailBluetoothViewModel owner, String binUrl, Context context) {
        super(0);
        this.owner = owner;
        this.binUrl = binUrl;
        this.context = context;
    }
}
