// Stand-in for the showcase hint-bubble library (not served): one hint; shown by ShowcaseSequence as a toast of its title.
package app.showcase;

import android.content.Context;
import android.view.View;

import app.showcase.bubble.ArrowPosition;
import app.showcase.bubble.HighlightMode;

public class ShowcaseBuilder {
    final Context context;
    String title;
    String key;

    public ShowcaseBuilder(Context context) {
        this.context = context;
    }

    public ShowcaseBuilder title(String title) {
        this.title = title;
        return this;
    }

    public ShowcaseBuilder arrowPosition(ArrowPosition position) {
        return this;
    }

    public ShowcaseBuilder backgroundColorResourceId(int colorRes) {
        return this;
    }

    public ShowcaseBuilder textColor(int color) {
        return this;
    }

    public ShowcaseBuilder highlightMode(HighlightMode mode) {
        return this;
    }

    public ShowcaseBuilder showOnce(String key) {
        this.key = key;
        return this;
    }

    public ShowcaseBuilder titleTextSize(int size) {
        return this;
    }

    public ShowcaseBuilder targetView(View view) {
        return this;
    }
}
