package com.bradavo.miband4;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bradavo.miband4.views.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start example: runs the launcher as the device would, lays its grid out on a tall
 * screen and prints each tile as it is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class StartLauncher {
    @Test
    public void start() {
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.idleUntil(() -> !screen.listAdapter.watchFaces.isEmpty());
        RecyclerView grid = screen.findViewById(R.id.faceList);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 20000);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            int position = grid.getChildAdapterPosition(tile);
            System.out.println(screen.listAdapter.watchFaces.get(position).getString("title") + " | "
                    + ((TextView) tile.findViewById(R.id.language)).getText() + " | "
                    + ((TextView) tile.findViewById(R.id.downloaded)).getText());
        }
    }
}
