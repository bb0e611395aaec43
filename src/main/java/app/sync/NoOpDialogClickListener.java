/*
 * Dialog click listener whose onClick does nothing, for buttons that need a listener but no
 * action. INSTANCE can be shared.
 */
package app.sync;

import android.content.DialogInterface;

public final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
   public static final NoOpDialogClickListener INSTANCE = new NoOpDialogClickListener();

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // intentionally does nothing
   }

   public NoOpDialogClickListener() {
      super();
   }

}
