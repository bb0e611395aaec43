/*
 * Parse save callback: on success it sets SaveViewModel.saveResult to true for observers; on
 * failure it only prints the error, so saveResult never gets false from here.
 */
package app.sync;

import com.parse.ParseException;
import com.parse.SaveCallback;

public final class SaveResultCallback implements SaveCallback {

    public final SaveViewModel viewModel;

    @Override
    public void done(ParseException e) {
        if (e != null) {
            String message = e.getMessage();
            System.out.println(message);
        } else {
            this.viewModel.saveResult.setValue(true);
        }
    }

    public SaveResultCallback(SaveViewModel viewModel) {
        this.viewModel = viewModel;
    }
}
