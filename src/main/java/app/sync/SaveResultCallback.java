package app.sync;

import com.parse.ParseException;
import com.parse.SaveCallback;

public final class SaveResultCallback implements SaveCallback {

    public final SaveViewModel viewModel;

    @Override
    public void done(ParseException th) {
        ParseException e = (ParseException) th;
        if (e != null) {
            String message = e.getMessage();
            System.out.println((Object) message);
        } else {
            this.viewModel.saveResult.setValue(true);
        }
    }

    public SaveResultCallback(SaveViewModel viewModel) {
        this.viewModel = viewModel;
    }
}
