/*
 * Parse save callback that prints a confirmation on success and ignores a failure; it keeps no
 * state, so one INSTANCE suffices.
 */
package app.sync;

import com.parse.ParseException;
import com.parse.SaveCallback;

public final class DownloadsUpdatedCallback implements SaveCallback {

    public static final DownloadsUpdatedCallback INSTANCE = new DownloadsUpdatedCallback();

    @Override
    public void done(ParseException e) {
        if (e == null) {
            System.out.println("downloads updated");
        }
    }
}
