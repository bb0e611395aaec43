package app.sync;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.List;

/**
 * Receives the reports already filed for a face: the first one found gets reportsCount raised by
 * one, otherwise the new report is saved. The save result goes to the screen's SaveViewModel.
 */
public final class ReportCountCallback implements FindCallback<ParseObject> {
    public final Context context;
    public final ParseObject report;

    @Override
    public void done(List<ParseObject> objects, ParseException e) {
        if (e != null) {
            System.out.println("Error: " + e.getMessage());
            return;
        }
        ParseObject item = this.report;
        if (!objects.isEmpty()) {
            item = objects.get(0);
            item.increment("reportsCount");
        }
        SaveViewModel viewModel = new ViewModelProvider((ViewModelStoreOwner) this.context).get(SaveViewModel.class);
        item.saveInBackground(new SaveResultCallback(viewModel));
    }

    public ReportCountCallback(Context context, ParseObject report) {
        this.context = context;
        this.report = report;
    }
}
