/*
 * Shared Parse save callback that prints a line when a save succeeds and does nothing on failure.
 */
package app.sync;

import com.parse.ParseException;
import com.parse.SaveCallback;

public final class DownloadsSaveCallback implements SaveCallback {
   public static final DownloadsSaveCallback INSTANCE = new DownloadsSaveCallback();

   @Override
   public void done(ParseException e) {
      if (e == null) {
         System.out.println("downloads updated");
      }

   }

   public DownloadsSaveCallback() {
      super();
   }

}
