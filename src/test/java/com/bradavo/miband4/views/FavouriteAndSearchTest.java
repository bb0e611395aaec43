/*
 * Robolectric tests of the favourites and search screens. They check how each screen fills its
 * two-column grid of watch faces from Backend, how it switches between the list and a placeholder,
 * how a tile renders and opens, and what the find callbacks and empty observers do on their own.
 * The helpers seed state first: favourites writes the saved titles to the "favList" preference,
 * and search starts SearchList with a "query" extra and idles Backend until loading ends. The
 * assertions then read the adapter's watchFaces list or the visibility of views.
 */
package com.bradavo.miband4.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bradavo.miband4.Backend;
import com.bradavo.miband4.R;
import com.parse.ParseException;
import com.parse.ParseObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import app.faces.list.WatchFacesAdapter;
import app.sync.FavouriteFindCallback;
import app.sync.FavouriteListViewModel;
import app.sync.SearchFindCallback;
import app.sync.SearchListViewModel;
import app.util.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
public class FavouriteAndSearchTest {

    /**
     * Writes the titles under "favList" before the activity is built, so the screen finds them
     * when created. It returns the controller unbuilt, so each test picks how far to drive the
     * lifecycle. With no titles the saved list is empty.
     */
    private static ActivityController<FavouriteList> favourites(String... titles) {
        new PreferenceHelper().putStringList("favList", Arrays.asList(titles), RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(FavouriteList.class);
    }

    /**
     * Waits until loading is exactly FALSE. A null value, before loading is first set, keeps it
     * waiting, so the returned screen already holds its results.
     */
    private static SearchList search(String text) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchList.class).putExtra("query", text);
        SearchList screen = Robolectric.buildActivity(SearchList.class, intent).setup().get();
        Backend.idleUntil(() -> Boolean.FALSE.equals(screen.viewModel.loading.getValue()));
        return screen;
    }

    /**
     * Collects the titles into a set, so comparisons ignore order, and duplicate titles count
     * once.
     */
    private static HashSet<String> titles(WatchFacesAdapter adapter) {
        HashSet<String> titles = new HashSet<>();
        for (ParseObject face : adapter.watchFaces) {
            titles.add(face.getString("title"));
        }
        return titles;
    }

    @Test
    public void favouritesListTheSavedTitlesInATwoColumnGrid() {
        FavouriteList screen = favourites("Forest Hands", "Neon Digits").create().start().get();
        SwipeRefreshLayout swipe = screen.findViewById(R.id.fav_RefreshLayout);
        // Before Backend runs, the spinner shows the query is still pending. It must stop once the
        // results arrive.
        assertTrue(swipe.isRefreshing());
        Backend.idleUntil(() -> !swipe.isRefreshing());
        assertEquals(new HashSet<>(Arrays.asList("Forest Hands", "Neon Digits")), titles(screen.listAdapter));
        RecyclerView list = screen.findViewById(R.id.favouriteList);
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(View.VISIBLE, swipe.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.nofav).getVisibility());

        // With no saved titles the whole refresh layout is hidden and the nofav placeholder is
        // shown instead.
        FavouriteList none = favourites().setup().get();
        assertEquals(View.GONE, none.findViewById(R.id.fav_RefreshLayout).getVisibility());
        assertEquals(View.VISIBLE, none.findViewById(R.id.nofav).getVisibility());
    }

    @Test
    public void searchFindsTheAuthorTextLiterally() {
        // The dot in "Ana.Lee" and the brackets in "Ivan (Petrov)" must match as plain characters,
        // so only the face whose author contains them comes back.
        assertEquals(new HashSet<>(Arrays.asList("Neon Digits")), titles(search("Ana.Lee").listAdapter));
        SearchList brackets = search("Ivan (Petrov)");
        assertEquals(new HashSet<>(Arrays.asList("Forest Hands")), titles(brackets.listAdapter));
        assertEquals(View.GONE, brackets.findViewById(R.id.search_noresult).getVisibility());

        // Read as a pattern, "Nobody.*" would match any author starting with Nobody. Read
        // literally it finds nothing, so the list is hidden and the no-result placeholder is
        // shown.
        SearchList none = search("Nobody.*");
        assertEquals(0, none.listAdapter.getItemCount());
        assertEquals(View.GONE, none.findViewById(R.id.search_RefreshLayout).getVisibility());
        assertEquals(View.VISIBLE, none.findViewById(R.id.search_noresult).getVisibility());
    }

    @Test
    public void tilesShowImageLanguageDownloadsAndOpenTheDetail() {
        FavouriteList screen = favourites("Forest Hands", "Lost Face").setup().get();
        Backend.idleUntil(() -> screen.listAdapter.getItemCount() == 2);
        RecyclerView grid = screen.findViewById(R.id.favouriteList);
        // Measuring and laying out the grid at 1080 by 2000 pixels makes RecyclerView bind its
        // tiles, so their text views can be read.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 2000);
        View forest = null;
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            ParseObject face = screen.listAdapter.watchFaces.get(grid.getChildAdapterPosition(tile));
            String language = ((TextView) tile.findViewById(R.id.language)).getText().toString();
            if (face.getString("title").equals("Forest Hands")) {
                forest = tile;
                // Forest Hands shows the app's russian string resource, while the other face must
                // show the literal "French".
                assertEquals(screen.getString(R.string.russian), language);
            } else {
                assertEquals("French", language);
            }
            // The download count follows a downward arrow and a space, for example "↓ 120" for 120
            // downloads.
            assertEquals("\u2193 " + face.getNumber("downloads"), ((TextView) tile.findViewById(R.id.downloaded)).getText().toString());
        }
        ImageView image = forest.findViewById(R.id.image);
        // Fires a pre-draw pass on the image view, then waits until a drawable has been set on it.
        image.getViewTreeObserver().dispatchOnPreDraw();
        Backend.idleUntil(() -> image.getDrawable() != null);

        // Clicking the tile starts FaceDetailBluetooth with the face's title, author,
        // specification and objectId as string extras.
        forest.performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(FaceDetailBluetooth.class.getName(), detail.getComponent().getClassName());
        assertEquals("Forest Hands", detail.getStringExtra("title"));
        assertEquals("Ivan (Petrov)", detail.getStringExtra("author"));
        assertEquals("Time,Pulse,Weather", detail.getStringExtra("specification"));
        assertNotNull(detail.getStringExtra("objectId"));
    }

    @Test
    public void unavailableActionsOnlyLogAndKeepTheScreen() {
        FavouriteList favourites = favourites().setup().get();
        SearchList search = search("Nobody");
        // Each of the four calls must only add one log entry under the NotImplemented tag. Neither
        // screen may finish, and the favourites menu handler must report the item as handled.
        assertTrue(favourites.onOptionsItemSelected(new RoboMenuItem()));
        favourites.onClick(new View(favourites));
        search.onOptionsItemSelected(new RoboMenuItem());
        search.onClick(new View(search));
        assertFalse(favourites.isFinishing());
        assertFalse(search.isFinishing());
        assertEquals(4, ShadowLog.getLogsForTag("NotImplemented").size());
    }

    @Test
    public void findCallbacksSetTheirFlagsAndEndLoadingWithTheErrorMessage() {
        ParseException error = new ParseException(ParseException.CONNECTION_FAILED, "offline");
        List<ParseObject> found = Arrays.asList(ParseObject.create("watchFaces"));
        WatchFacesAdapter adapter = new WatchFacesAdapter(new ArrayList<>(), RuntimeEnvironment.getApplication());

        FavouriteListViewModel fav = new FavouriteListViewModel();
        // Loading starts true and one face is preset, so the failure case can show that loading
        // ends while the list stays as it was.
        fav.loading.setValue(true);
        fav.faces.add(ParseObject.create("watchFaces"));
        new FavouriteFindCallback<>(fav, adapter).done(null, error);
        assertEquals(Boolean.FALSE, fav.loading.getValue());
        assertEquals(1, fav.faces.size());
        assertEquals(adapter.context.getString(R.string.errorMessage), ShadowToast.getTextOfLatestToast());
        // A successful find replaces the faces with the result, and the adapter then holds one
        // item. The empty value stays unset.
        new FavouriteFindCallback<>(fav, adapter).done(found, null);
        assertEquals(found, fav.faces);
        assertEquals(Boolean.FALSE, fav.loading.getValue());
        assertNull(fav.empty.getValue());
        assertEquals(1, adapter.getItemCount());

        SearchListViewModel result = new SearchListViewModel();
        result.loading.setValue(true);
        // Clearing earlier toasts ensures the error toast checked next comes from the search
        // callback.
        ShadowToast.reset();
        new SearchFindCallback<>(result, adapter).done(null, error);
        assertEquals(Boolean.FALSE, result.loading.getValue());
        assertNull(result.empty.getValue());
        assertEquals(adapter.context.getString(R.string.errorMessage), ShadowToast.getTextOfLatestToast());
        // An empty result sets empty to TRUE, and a later non-empty one sets it back to FALSE. A
        // failure leaves it null.
        new SearchFindCallback<>(result, adapter).done(new ArrayList<>(), null);
        assertEquals(Boolean.TRUE, result.empty.getValue());
        assertEquals(Boolean.FALSE, result.loading.getValue());
        new SearchFindCallback<>(result, adapter).done(found, null);
        assertEquals(Boolean.FALSE, result.empty.getValue());
    }

    @Test
    public void emptyObserversSwitchListAndPlaceholderBothWays() {
        // Only create runs, so nothing is loaded. The observers are then called directly with true
        // and then false.
        FavouriteList favourites = favourites().create().get();
        SearchList search = Robolectric.buildActivity(SearchList.class,
                new Intent().putExtra("query", "Nobody")).create().get();
        View favList = favourites.findViewById(R.id.fav_RefreshLayout);
        View nofav = favourites.findViewById(R.id.nofav);
        View searchList = search.findViewById(R.id.search_RefreshLayout);
        View noresult = search.findViewById(R.id.search_noresult);
        // Running true and then false checks that each observer shows and hides both views, in
        // both directions.
        for (boolean empty : new boolean[] {true, false}) {
            favourites.emptyObserver.onChanged(empty);
            search.emptyObserver.onChanged(empty);
            assertEquals(empty ? View.GONE : View.VISIBLE, favList.getVisibility());
            assertEquals(empty ? View.VISIBLE : View.GONE, nofav.getVisibility());
            assertEquals(empty ? View.GONE : View.VISIBLE, searchList.getVisibility());
            assertEquals(empty ? View.VISIBLE : View.GONE, noresult.getVisibility());
        }
    }
}
