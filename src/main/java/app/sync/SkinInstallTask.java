/*
 * Runs after the skin's bin download: it builds a per-skin folder on shared external storage,
 * copies the file RxDownload holds for binUrl into it and deletes the downloaded copy. What
 * follows depends on SkinManager state: with gifFile set, saveSkin runs now; otherwise a download
 * of imageUrl starts under the same skinName. A failed copy is printed and routed through
 * SkinErrorHandler, so neither follow-up runs.
 */
package app.sync;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import kotlin.Unit;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import zlc.season.rxdownload4.RxDownload;

/**
 * Moves the downloaded file to <skinName>.bin inside its own folder, then saves either the
 * kept gifFile or the image downloaded from imageUrl.
 */
public final class SkinInstallTask extends Lambda<Unit> implements Function0<Unit> {
    public final SkinManager owner;
    public final String binUrl;
    public final String skinName;
    public final Context context;
    public final String imageUrl;

    @Override
    public Unit invoke() {
        File downloadedFile = RxDownload.file(binUrl);
        String folderName = skinName;
        StringBuilder relativePathBuilder = new StringBuilder();
        // The folder is the storage root plus this fixed path plus skinName; for example, skinName
        // "neon" ends in watch_skin_local/neon/neon.bin, and a slash inside skinName adds nested
        // folders.
        relativePathBuilder.append("/Android/data/com.xiaomi.hm.health/files/watch_skin_local/");
        relativePathBuilder.append(folderName);
        String relativePath = relativePathBuilder.toString();
        StringBuilder folderPathBuilder = new StringBuilder();
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        Intrinsics.checkNotNullExpressionValue(externalStorageDirectory, "Environment.getExternalStorageDirectory()");
        folderPathBuilder.append(externalStorageDirectory.getPath());
        folderPathBuilder.append(relativePath);
        String folderPath = folderPathBuilder.toString();
        File skinFolder = new File(folderPath);
        // The mkdirs result is ignored; a folder that still cannot be written makes the copy throw
        // and take the error path.
        if (!skinFolder.isDirectory()) {
            skinFolder.mkdirs();
        }
        String binFileName = folderName + ".bin";
        File skinFile = new File(skinFolder, binFileName);
        try {
            String absolutePath = downloadedFile.getAbsolutePath();
            // overwrite true replaces a <skinName>.bin left by an earlier install; 8192 is the
            // copy buffer size in bytes.
            FilesKt.copyTo(new File(absolutePath), skinFile, true, 8192);
            // The source is deleted only after the copy returns; a failed copy keeps it and ends
            // the install with the download error.
            downloadedFile.delete();
        } catch (Exception e) {
            e.printStackTrace();
            // Returning the handler's result ends the task here; SkinErrorHandler also closes the
            // owner's downloading dialog when one is set.
            return new SkinErrorHandler(this.owner, this.context).invoke(e);
        }
        // This matches SkinProgressHandler, which halves the bar while gifFile is null because the
        // image download still follows.
        if (this.owner.gifFile != null) {
            SkinManager.saveSkin(this.owner, SkinManager.getGifFile(this.owner), this.context, this.skinName);
        } else {
            this.owner.download(this.imageUrl, this.context, this.skinName);
        }
        return Unit.INSTANCE;
    }

    public SkinInstallTask(SkinManager owner, String binUrl, String skinName, Context context, String imageUrl) {
        super(0);
        this.owner = owner;
        this.binUrl = binUrl;
        this.skinName = skinName;
        this.context = context;
        this.imageUrl = imageUrl;
    }
}
