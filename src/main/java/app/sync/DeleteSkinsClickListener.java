/*
 * Dialog click handler that recursively deletes the local watch-skin folder on external storage,
 * then shows a deletesuccess or errorMessage message.
 */
package app.sync;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;

import com.bradavo.miband4.R;

import java.io.File;

import app.util.ImageLoader;
import kotlin.io.FilesKt;

public final class DeleteSkinsClickListener implements DialogInterface.OnClickListener {
   public final Context context;

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      String skinsPath = Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.xiaomi.hm.health/files/watch_skin_local";
      File skinsDir = new File(skinsPath);

      try {
         // Starts true so that a missing folder counts as success.
         boolean deleted = true;
         if (skinsDir.exists()) {
            // Returns false when any entry could not be removed, and the folder may then be only
            // partly deleted.
            deleted = FilesKt.deleteRecursively(skinsDir);
         }

         Context context = this.context;
         String message = context.getString(deleted ? R.string.deletesuccess : R.string.errorMessage);
         ImageLoader.showMessage(context, message);
      } catch (Exception e) {
         // Exceptions are only printed, and no message is shown.
         e.printStackTrace();
      }

   }

   public DeleteSkinsClickListener(Context context) {
      super();
      this.context = context;
   }
}
