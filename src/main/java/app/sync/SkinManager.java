/*
 * Downloads a watch skin, installs it into the local skin folder on external storage, and offers
 * to open the app that uses it. download subscribes to RxDownload and shows progress on
 * progressBar. On completion it calls saveSkin, which writes infos.xml, copies the gif beside it,
 * deletes the downloaded file, tears down downloadingDialog and both subscriptions, and then shows
 * the install dialog. Callers must set progressBar, and must also set binDispose whenever
 * downloadingDialog is set. The class also localizes filter labels and checks the favourites
 * preference.
 */
package app.sync;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.google.android.material.button.MaterialButton;
import com.bradavo.miband4.R;

import app.dialogsheet.DialogSheet;
import app.progress.DownloadProgress;
import app.util.ImageLoader;
import app.util.PreferenceHelper;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.rxkotlin.SubscribersKt;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Objects;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import kotlin.Unit;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import zlc.season.rxdownload4.RxDownload;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class SkinManager extends ViewModel {
    /**
     * Used by isFavorite to read the favList preference.
     */
    public final PreferenceHelper prefsHelper;
    /**
     * Not assigned in this class. saveSkin disposes it and needs it non-null whenever
     * downloadingDialog is set.
     */
    public Disposable binDispose;
    /**
     * Holds the subscription made by download, so saveSkin can dispose it once the skin is saved.
     */
    public Disposable downloadDispose;
    /**
     * Read only through getGifFile, which throws while it is null.
     */
    public File gifFile;
    /**
     * Must be set before download emits progress, because getProgressBar throws while it is null.
     */
    public RoundCornerProgressBar progressBar;
    /**
     * Optional. When it is set, saveSkin and the download error handler dismiss it.
     */
    public DialogSheet downloadingDialog;
    public final MutableLiveData<Boolean> loadingState;

    /**
     * Installs a finished download as a skin named title. For example, title "cats" gives
     * watch_skin_local/cats/infos.xml and watch_skin_local/cats/cats.gif. The source file is
     * removed after copying.
     */
    public static final void saveSkin(SkinManager manager, File file, Context context, String title) {
        Objects.requireNonNull(manager);
        String relativePath = "/Android/data/com.xiaomi.hm.health/files/watch_skin_local/" + title;
        File storageDir = Environment.getExternalStorageDirectory();
        String folderPath = storageDir.getPath() + relativePath;
        File skinsDir = new File(storageDir.getPath() + "/Android/data/com.xiaomi.hm.health/files/watch_skin_local");
        // For a title such as "../x", requireInside throws IllegalArgumentException before
        // anything is written. That exception is not caught here and reaches the caller.
        File folder = requireInside(skinsDir, new File(folderPath));
        File docFile = requireInside(skinsDir, new File(folder, "infos.xml"));
        try {
            // Builds a watch_skin_info root with a name child holding title and a time_stamp child
            // holding the current epoch milliseconds, then serializes it with a default
            // Transformer.
            DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = docBuilder.newDocument();
            Element skinInfo = doc.createElement("watch_skin_info");
            Element name = doc.createElement("name");
            name.appendChild(doc.createTextNode(title));
            skinInfo.appendChild(name);
            Element timeStamp = doc.createElement("time_stamp");
            String stampText = String.valueOf(System.currentTimeMillis());
            // The printed stamp comes from its own clock read, so it can differ by a few
            // milliseconds from the stamp written next.
            System.out.println(stampText);
            timeStamp.appendChild(doc.createTextNode(String.valueOf(System.currentTimeMillis())));
            skinInfo.appendChild(timeStamp);
            doc.appendChild(skinInfo);
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            DOMSource source = new DOMSource(doc);
            String docPath = docFile.toString();
            StreamResult result = new StreamResult(new File(docPath));
            // the skin folder has to exist before infos.xml can be written into it
            if (!folder.isDirectory()) {
                folder.mkdirs();
            }
            transformer.transform(source, result);
        } catch (ParserConfigurationException | TransformerException e) {
            // callers declare no checked exceptions, so these propagate unchecked
            throw SkinManager.<RuntimeException>sneakyThrow(e);
        }
        // The same paths are built again for the gif, and the folder is checked against the skins
        // root once more.
        relativePath = "/Android/data/com.xiaomi.hm.health/files/watch_skin_local/" + title;
        storageDir = Environment.getExternalStorageDirectory();
        folderPath = storageDir.getPath() + relativePath;
        skinsDir = new File(storageDir.getPath() + "/Android/data/com.xiaomi.hm.health/files/watch_skin_local");
        folder = requireInside(skinsDir, new File(folderPath));
        // The folder was already created before infos.xml was written, so mkdirs runs again only
        // if it is missing now.
        if (!folder.isDirectory()) {
            folder.mkdirs();
        }

        File destFile = requireInside(skinsDir, new File(folder, title + ".gif"));

        try {
            String path = file.getAbsolutePath();
            // Kotlin copyTo with overwrite true replaces an existing gif of the same name and
            // copies through an 8192-byte buffer. A failed copy skips the delete and the dialog
            // teardown.
            FilesKt.copyTo(new File(path), destFile, true, 8192);
            // Failures from here on are printed and shown as a download error by the catch below,
            // so infos.xml can stay behind without its gif.
            file.delete();
            // With no dialog open, only the install dialog is shown. With a dialog open, it is
            // closed, both subscriptions are disposed, and loadingState is set to false.
            DialogSheet currentDialog = manager.downloadingDialog;
            if (currentDialog != null) {
                currentDialog.dismiss();
                Disposable disposable = manager.downloadDispose;
                if (disposable != null) {
                    disposable.dispose();
                }

                disposable = manager.binDispose;
                if (disposable != null) {
                    disposable.dispose();
                    manager.loadingState.setValue(Boolean.FALSE);
                    manager.showInstallDialog(context);
                } else {
                    // An unset binDispose throws NullPointerException. The catch below shows it as
                    // a download error, so the install dialog is not shown in that case.
                    Intrinsics.throwUninitializedPropertyAccessException("binDispose");
                    throw null;
                }
            } else {
                manager.showInstallDialog(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            new SkinErrorHandler(manager, context).invoke(e);
        }

    }

    /**
     * Builds a DialogSheet from the installation_dailog layout. The close button only dismisses
     * it, and the open button dismisses it and then starts the launch intent of the skin folder's
     * owner package.
     */
    public final void showInstallDialog(final Context context) {
        final DialogSheet dialog = new DialogSheet(context, false);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.installation_dailog, null);
        Button closeButton = (MaterialButton) view.findViewById(R.id.close);
        Button openButton = (MaterialButton) view.findViewById(R.id.openMiFit);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dialog.dismiss();
            }
        });
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                try {
                    dialog.dismiss();
                    // If starting the activity throws, the exception is only printed, and the
                    // dialog is already gone.
                    context.startActivity(context.getPackageManager().getLaunchIntentForPackage("com.xiaomi.hm.health"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        dialog.content(view);
        dialog.backgroundColor(R.color.lightdark);
        dialog.f = true;
        dialog.show();
    }

    /**
     * The Disposables, gifFile, progressBar and downloadingDialog start null until something
     * assigns them.
     */
    public SkinManager() {
        super();
        this.prefsHelper = new PreferenceHelper();
        this.loadingState = new MutableLiveData<>();
    }

    // called when the view model is cleared
    @Override
    protected void onCleared() {
        RxDownload.clear();
    }

    /**
     * Reads favList from preferences on each call and matches the title exactly, case-sensitive.
     */
    public final boolean isFavorite(String title, Context context) {
        List<String> favList = this.prefsHelper.getStringList("favList", context);
        return favList.contains(title);
    }

    /**
     * Progress and completion are observed on the Android main thread, so the handlers can touch
     * views. On error, errorDownloading is shown and any downloadingDialog is dismissed. On
     * completion, the file RxDownload stored for url is installed under name through saveSkin.
     */
    public final void download(final String url, final Context context, final String name) {
        Flowable<DownloadProgress> progressFlow = RxDownload.download(url).observeOn(AndroidSchedulers.mainThread());
        this.downloadDispose = SubscribersKt.subscribeBy(progressFlow, new Function1<Throwable, Unit>() {
            @Override
            public Unit invoke(Throwable error) {
                String message = context.getString(R.string.errorDownloading);
                ImageLoader.showError(context, message);
                DialogSheet currentDialog = SkinManager.this.downloadingDialog;
                if (currentDialog != null) {
                    currentDialog.dismiss();
                }

                return Unit.INSTANCE;
            }
        }, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                File file = RxDownload.file(url);
                SkinManager.saveSkin(SkinManager.this, file, context, name);
                return Unit.INSTANCE;
            }
        }, new Function1<DownloadProgress, Unit>() {
            @Override
            public Unit invoke(DownloadProgress progress) {
                String progressText = progress.formatSize() + "/" + progress.total;
                System.out.println(progressText);
                // The bar gets half of progress.getPercent() as a float. For example, 80 gives 40.0 and 81
                // gives 40.5. progressBar must be set before the first progress event, or this
                // throws.
                SkinManager.getProgressBar(SkinManager.this).setProgress((float) progress.getPercent() / 2);
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Maps the English names stored for languages and face types to localized strings. Any other
     * value, such as "Chinese", comes back unchanged. A null language throws NullPointerException
     * from the string switch.
     */
    public final String localizeLabel(String language, Context context) {
        switch (language) {
            case "Russian":
                return context.getString(R.string.russian);
            case "Polish":
                return context.getString(R.string.polish);
            case "Portuguese":
                return context.getString(R.string.portuguese);
            case "Multilingual":
                return context.getString(R.string.multilingual);
            case "Spanish":
                return context.getString(R.string.spanish);
            case "Black":
                return context.getString(R.string.black);
            case "Italian":
                return context.getString(R.string.italian);
            case "Colorful":
                return context.getString(R.string.colorful);
            case "Digital":
                return context.getString(R.string.digital);
            case "Analog":
                return context.getString(R.string.analog);
            case "English":
                return context.getString(R.string.english);
            case "French":
                return context.getString(R.string.french);
            case "German":
                return context.getString(R.string.german);
            default:
                return language;
        }
    }

    /**
     * Returns gifFile, or throws Kotlin's uninitialized-property exception while it is null
     * instead of returning null.
     */
    public static final File getGifFile(SkinManager manager) {
        File gifFile = manager.gifFile;
        if (gifFile != null) {
            return gifFile;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("gifFile");
            throw null;
        }
    }

    /**
     * Same pattern for progressBar. The progress handler in download calls it on every progress
     * event.
     */
    public static final RoundCornerProgressBar getProgressBar(SkinManager manager) {
        RoundCornerProgressBar progressBar = manager.progressBar;
        if (progressBar != null) {
            return progressBar;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("progressBar");
            throw null;
        }
    }

    /**
     * Returns target only when its canonical path lies strictly below base, after .. segments and
     * symbolic links are resolved. The appended separator stops a sibling such as
     * watch_skin_local2 from matching, and base itself is also rejected. An IOException is
     * rethrown unchecked.
     */
    private static File requireInside(File base, File target) {
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            if (!target.getCanonicalPath().startsWith(basePath)) {
                throw new IllegalArgumentException("Skin path lies outside the skin folder: " + target);
            }
        } catch (IOException e) {
            throw SkinManager.<RuntimeException>sneakyThrow(e);
        }
        return target;
    }

    /**
     * T is inferred as RuntimeException at each call site, so the erased cast lets any checked
     * exception pass unchanged without a throws clause. The return type lets callers write throw
     * sneakyThrow(e).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
