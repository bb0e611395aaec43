// Stand-in for the showcase hint-bubble library (not served): shows each hint not shown before, once, from the given index on.
package app.showcase;

import android.content.SharedPreferences;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class ShowcaseSequence {
    private final List<ShowcaseBuilder> hints = new ArrayList<>();

    public void addShowCase(ShowcaseBuilder hint) {
        hints.add(hint);
    }

    public void show(int start) {
        for (ShowcaseBuilder hint : hints.subList(start, hints.size())) {
            SharedPreferences prefs = hint.context.getSharedPreferences("showcase", 0);
            if (prefs.getBoolean(hint.key, false)) continue;
            prefs.edit().putBoolean(hint.key, true).apply();
            Toast.makeText(hint.context, hint.title, Toast.LENGTH_LONG).show();
        }
    }
}
