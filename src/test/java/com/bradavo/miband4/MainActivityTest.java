/*
 * Robolectric tests for the main browsing screen: loading and paging the face grid, the filter and
 * sort dialogs and the preferences they keep, pull-to-refresh, deleting installed skins, and
 * starting the other screens. Each test starts the activity with start(), which waits until
 * state.loadingLiveData turns false, and then reads the adapter's watchFaces, the stored
 * preferences, shadow dialogs, toasts and started intents. After each dialog apply, waitForList
 * has to run before the list is read, because the query finishes asynchronously.
 */
package com.bradavo.miband4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bradavo.miband4.views.FaceDetailBluetooth;
import com.bradavo.miband4.views.FavouriteList;
import com.bradavo.miband4.views.MainActivity;
import com.parse.ParseException;
import com.parse.ParseObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import app.sync.FilterFindCallback;
import app.util.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final PreferenceHelper prefs = new PreferenceHelper();
    private final android.content.Context app = RuntimeEnvironment.getApplication();

    private static MainActivity start() {
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForList(screen);
        return screen;
    }

    private static void waitForList(MainActivity screen) {
        // Blocks until the screen reports that loading is over; a reload started before this call
        // has to set the flag back to true, or the wait passes at once.
        Backend.idleUntil(() -> !screen.state.loadingLiveData.getValue());
    }

    private static List<String> titles(MainActivity screen) {
        List<String> titles = new ArrayList<>();
        for (ParseObject face : screen.listAdapter.watchFaces) {
            titles.add(face.getString("title"));
        }
        return titles;
    }

    private static void click(MainActivity screen, int id) {
        screen.findViewById(id).performClick();
    }

    private static SwipeRefreshLayout swipe(MainActivity screen) {
        return screen.findViewById(R.id.main_RefreshLayout);
    }

    private static void assertMostDownloadedFirst(MainActivity screen) {
        List<ParseObject> faces = screen.listAdapter.watchFaces;
        // The backend holds five faces; neighbouring download counts may be equal, but none may
        // rise down the list.
        assertEquals(5, faces.size());
        for (int i = 1; i < faces.size(); i++) {
            assertTrue(faces.get(i - 1).getInt("downloads") >= faces.get(i).getInt("downloads"));
        }
    }

    @Test
    public void browsesNewestFirstAndSortsByDownloadsOnlyForAStoredOne() {
        // A stored sorting value of 2 must still list newest first; only the value the downloads
        // button stores changes the order.
        prefs.putInt("sorting", 2, app);
        MainActivity screen = start();
        assertEquals(Arrays.asList("Neon Digits", "Multi Sport", "Forest Hands", "Broken Face", "Lost Face"), titles(screen));
        assertFalse(swipe(screen).isRefreshing());
        // a failed query keeps the list, stops the spinner and says so
        new FilterFindCallback<>(screen.state, screen.listAdapter, screen).done(null, new ParseException(ParseException.CONNECTION_FAILED, "down"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.errorMessage), ShadowToast.getTextOfLatestToast());
        assertEquals(5, screen.listAdapter.getItemCount());
        assertFalse(swipe(screen).isRefreshing());
    }

    @Test
    public void loadMoreAsksForTheNextSixtyAndAppends() {
        MainActivity screen = start();
        ((MutableLiveData<Boolean>) screen.listAdapter.loadMoreLiveData.getValue()).setValue(Boolean.TRUE);
        assertEquals(1, screen.state.page);
        waitForList(screen);
        // the backend holds 5 faces, so the page from skip 60 is empty and the grid keeps its 5
        assertTrue(screen.state.faces.isEmpty());
        assertEquals(5, screen.listAdapter.getItemCount());
    }

    @Test
    public void filterKeepsSelectedChipsSavesThemAndNarrowsTheList() {
        MainActivity screen = start();
        click(screen, R.id.main_filter);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView russian = dialog.findViewById(R.id.checkRussian);
        russian.performClick();
        // Each chip keeps its selection in its tag and swaps its background drawable; a second tap
        // turns Russian off again.
        assertEquals("selected", russian.getTag());
        assertEquals(R.drawable.chip_selected, shadowOf(russian.getBackground()).getCreatedFromResId());
        russian.performClick();
        assertEquals("unselected", russian.getTag());
        assertEquals(R.drawable.chip_unselected, shadowOf(russian.getBackground()).getCreatedFromResId());
        dialog.findViewById(R.id.checkEnglish).performClick();
        dialog.findViewById(R.id.checkDigital).performClick();
        dialog.findViewById(R.id.filterApply).performClick();
        assertFalse(dialog.isShowing());
        waitForList(screen);
        // English also lets Multilingual faces through
        assertEquals(Arrays.asList("Neon Digits", "Multi Sport"), titles(screen));
        assertEquals(Arrays.asList("English"), prefs.getStringList("langList", app));
        assertEquals(Arrays.asList("Digital"), prefs.getStringList("typeList", app));

        click(screen, R.id.main_filter);
        dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.categorySpinner)).setSelection(Arrays.asList(screen.state.categories).indexOf("nature"));
        dialog.findViewById(R.id.filterApply).performClick();
        waitForList(screen);
        assertEquals(Arrays.asList("Forest Hands"), titles(screen));
        assertEquals(9, prefs.getInt("selectedCategory", app));
        click(screen, R.id.main_filter);
        assertEquals(9, ((Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.categorySpinner)).getSelectedItemPosition());
        ShadowDialog.getLatestDialog().findViewById(R.id.filterCancel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void sortByDownloadsIsKeptForTheNextStart() {
        MainActivity screen = start();
        click(screen, R.id.main_sort);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.sortDownloads).performClick();
        dialog.findViewById(R.id.sortApply).performClick();
        waitForList(screen);
        assertMostDownloadedFirst(screen);

        // A second activity started afresh must apply the stored downloads sort without any
        // dialog.
        MainActivity next = start();
        assertMostDownloadedFirst(next);
        // neither button checked keeps the stored sort
        click(next, R.id.main_sort);
        ShadowDialog.getLatestDialog().findViewById(R.id.sortApply).performClick();
        waitForList(next);
        // The downloads sort is stored as 1; applying with no button checked must leave it at 1.
        assertEquals(1, prefs.getInt("sorting", app));
        assertMostDownloadedFirst(next);
    }

    @Test
    public void pullingDownResetsCategoryAndSort() {
        prefs.putInt("selectedCategory", 10, app);
        prefs.putInt("sorting", 1, app);
        MainActivity screen = start();
        // Stored category 10 with sort 1 narrows the list to a single face.
        assertEquals(Arrays.asList("Multi Sport"), titles(screen));
        SwipeRefreshLayout swipe = swipe(screen);
        // The refresh listener is read from SwipeRefreshLayout's private mListener field and
        // called directly, which stands in for the pull gesture.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        // The spinner stays on while the reload runs and must be off once loading ends.
        assertTrue(swipe.isRefreshing());
        waitForList(screen);
        assertFalse(swipe.isRefreshing());
        assertEquals("Neon Digits", titles(screen).get(0));
        assertEquals(5, titles(screen).size());
        // A pull-down clears both stored settings to 0 and brings back all five faces in default
        // order.
        assertEquals(0, prefs.getInt("selectedCategory", app));
        assertEquals(0, prefs.getInt("sorting", app));
    }

    @Test
    public void deleteRemovesTheInstalledSkinsAfterConfirming() throws Exception {
        File skins = new File(Environment.getExternalStorageDirectory(), "Android/data/com.xiaomi.hm.health/files/watch_skin_local");
        // A subfolder is created so that watch_skin_local exists before the delete; the whole
        // folder must be gone afterwards.
        assertTrue(new File(skins, "a").mkdirs());
        MainActivity screen = start();
        click(screen, R.id.main_delete);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The deletion and its toast run as queued main-thread work, so the looper is idled first.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(skins.exists());
        assertEquals(app.getString(R.string.deletesuccess), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buttonsAndTilesOpenTheirScreens() {
        MainActivity screen = start();
        click(screen, R.id.main_favourites);
        assertEquals(FavouriteList.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        RecyclerView grid = screen.findViewById(R.id.faceList);
        // The grid is measured and laid out at a fixed 1080 by 4000 size so that RecyclerView
        // creates view holders; without a layout, findViewHolderForAdapterPosition finds nothing.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.watchFace).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(FaceDetailBluetooth.class.getName(), intent.getComponent().getClassName());
        // A tile must pass exactly the eleven extras that FaceDetailTest.start builds by hand,
        // with no key missing and none extra.
        assertEquals(new HashSet<>(Arrays.asList("image", "language", "downloads", "specification", "timeformat", "type",
                "background", "title", "url", "objectId", "author")), intent.getExtras().keySet());
        // Position 1 of the default newest-first order is Multi Sport.
        assertEquals("Multi Sport", intent.getStringExtra("title"));
        assertEquals("AnaXLee", intent.getStringExtra("author"));
    }
}
