/*
 * Robolectric tests for the watch-face detail screen and for the SkinManager and DownloadProgress
 * helpers it relies on, run against backend records in the "watchFaces" and "reportItem" classes.
 * face() loads a record by title, and start() turns it into the launch Intent and drives the
 * activity through setup. Assertions then read views, drawable shadows, stored preferences, files
 * under the skin folder and fields of the screen's view model. Download tests go through
 * install(), which taps download and waits until the progress dialog closes, and then
 * assertInstalled(), which checks the written files and the follow-up dialog. Storage permission
 * is granted before every test, and one test revokes it.
 */
package com.bradavo.miband4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradavo.miband4.views.FaceDetail;
import com.bradavo.miband4.views.FavouriteList;
import com.bradavo.miband4.views.SearchList;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import app.progress.DownloadProgress;
import app.sync.SaveViewModel;
import app.sync.SkinManager;
import app.util.PreferenceHelper;

import androidx.lifecycle.ViewModelProvider;

@RunWith(RobolectricTestRunner.class)
public class FaceDetailTest {
    /**
     * Permission name passed to both grantPermissions and denyPermissions, and compared with the
     * first permission the screen requests.
     */
    private static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Writes and reads the same stored lists and ints the screens use, so tests can preset
     * favourites or ad state and inspect them afterwards.
     */
    private final PreferenceHelper prefs = new PreferenceHelper();

    @Before
    public void grantStorage() {
        // Runs before each test so the screen does not stop to ask for storage;
        // refusedStorageClosesTheScreen overrides this by denying the permission again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
    }

    /**
     * Takes the first "watchFaces" record whose title matches exactly. A ParseException becomes an
     * AssertionError, so this helper can also be called inside the idleUntil lambdas, which cannot
     * throw checked exceptions.
     */
    private static ParseObject face(String title) {
        try {
            return ParseQuery.getQuery("watchFaces").whereEqualTo("title", title).getFirst();
        } catch (ParseException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the screen with the extras WatchFaceClickListener puts. */
    private ActivityController<FaceDetail> start(ParseObject face) {
        Intent intent = new Intent(app, FaceDetail.class);
        // Every listed field is copied as a string through toString, so a record lacking one of
        // these ten fields fails here with a NullPointerException rather than inside the screen.
        for (String key : new String[]{"image", "language", "downloads", "specification", "timeformat", "type", "background", "title", "url", "author"}) {
            intent.putExtra(key, face.get(key).toString());
        }
        intent.putExtra("objectId", face.getObjectId());
        // setup() takes the activity through create, start and resume, so listeners and the view
        // model exist once this returns.
        return Robolectric.buildActivity(FaceDetail.class, intent).setup();
    }

    private FaceDetail open(ParseObject face) {
        return start(face).get();
    }

    private static int imageOf(FaceDetail screen, int id) {
        // Reads the resource id the ImageView's drawable was inflated from, which is how the tests
        // tell heart_filled from heart_empty.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static File skinDir(String title) {
        // Folder into which the screen installs a skin: a directory named after the face title
        // under watch_skin_local on external storage.
        return new File(Environment.getExternalStorageDirectory(), "Android/data/com.xiaomi.hm.health/files/watch_skin_local/" + title);
    }

    @Test
    public void showsTheFaceAndItsPreview() {
        ParseObject face = face("Forest Hands");
        prefs.putStringList("favList", Arrays.asList("Forest Hands"), app);
        FaceDetail screen = open(face);
        // The preview file is produced asynchronously, so the test blocks until the view model has
        // set it before checking that it is non-empty.
        Backend.idleUntil(() -> screen.viewModel.gifFile != null);
        assertTrue(screen.viewModel.gifFile.length() > 0);
        // Language and type are compared with the localized string resources, not the raw record
        // values; the time format is shown unchanged.
        assertEquals(app.getString(R.string.russian), ((TextView) screen.findViewById(R.id.face_detail_language)).getText().toString());
        assertEquals(app.getString(R.string.analog), ((TextView) screen.findViewById(R.id.face_detail_type)).getText().toString());
        assertEquals(face.getString("timeformat"), ((TextView) screen.findViewById(R.id.face_detail_timeformat)).getText().toString());
        assertEquals("Ivan (Petrov)", ((TextView) screen.findViewById(R.id.face_detail_author)).getText().toString());
        // Only these three feature indicators are expected to be visible for this record, and the
        // eight below hidden.
        for (int id : new int[]{R.id.time, R.id.pulse, R.id.weather}) {
            assertEquals(View.VISIBLE, screen.findViewById(id).getVisibility());
        }
        for (int id : new int[]{R.id.date, R.id.day, R.id.pai, R.id.steps, R.id.calories, R.id.distance, R.id.battery, R.id.alarm}) {
            assertEquals(View.GONE, screen.findViewById(id).getVisibility());
        }
        // The title was stored in favList before the screen opened, so the heart must start out
        // filled.
        assertEquals(R.drawable.heart_filled, imageOf(screen, R.id.face_detail_favourite));
    }

    @Test
    public void heartTogglesTheFavourite() {
        // The title appears twice in the stored list. The first tap must remove both copies and
        // leave ["Other"]; the second tap appends it once at the end, giving ["Other", "Neon
        // Digits"].
        prefs.putStringList("favList", Arrays.asList("Neon Digits", "Other", "Neon Digits"), app);
        FaceDetail screen = open(face("Neon Digits"));
        View heart = screen.findViewById(R.id.face_detail_favourite);
        screen.onClick(heart);
        assertEquals(Arrays.asList("Other"), prefs.getStringList("favList", app));
        assertEquals(R.drawable.heart_empty, imageOf(screen, R.id.face_detail_favourite));
        screen.onClick(heart);
        assertEquals(Arrays.asList("Other", "Neon Digits"), prefs.getStringList("favList", app));
        assertEquals(R.drawable.heart_filled, imageOf(screen, R.id.face_detail_favourite));
        FavouriteList favourites = Robolectric.buildActivity(FavouriteList.class).setup().get();
        // The favourites list is expected to end up with one item, the re-added face.
        Backend.idleUntil(() -> favourites.listAdapter.getItemCount() == 1);
        assertEquals("Neon Digits", favourites.listAdapter.watchFaces.get(0).getString("title"));
    }

    private static List<ParseObject> reports() throws ParseException {
        return ParseQuery.getQuery("reportItem").whereEqualTo("title", "Forest Hands").whereEqualTo("appName", "Mi Band 4").find();
    }

    @Test
    public void reportSavesThenCounts() throws ParseException {
        // Old report rows for this title are deleted first, so the first report has to create a
        // fresh row with count 1.
        ParseObject.deleteAll(reports());
        FaceDetail screen = open(face("Forest Hands"));
        SaveViewModel saved = new ViewModelProvider(screen).get(SaveViewModel.class);
        screen.onClick(screen.findViewById(R.id.face_detail_report));
        Backend.idleUntil(() -> Boolean.TRUE.equals(saved.saveResult.getValue()));
        assertEquals(1, reports().get(0).getInt("reportsCount"));
        // saveResult is reset to false; otherwise the second wait would pass at once on the value
        // left by the first report.
        saved.saveResult.setValue(false);
        screen.onClick(screen.findViewById(R.id.face_detail_report));
        Backend.idleUntil(() -> Boolean.TRUE.equals(saved.saveResult.getValue()));
        List<ParseObject> reports = reports();
        // The second report must raise the same row's count to 2 rather than add another row.
        assertEquals(1, reports.size());
        assertEquals(2, reports.get(0).getInt("reportsCount"));
    }

    @Test
    public void authorHelpAndBack() {
        FaceDetail screen = open(face("Forest Hands"));
        screen.onClick(screen.findViewById(R.id.face_detail_author));
        Intent search = shadowOf(screen).getNextStartedActivity();
        assertEquals(SearchList.class.getName(), search.getComponent().getClassName());
        // Tapping the author starts the search screen with the author's name as its query.
        assertEquals("Ivan (Petrov)", search.getStringExtra("query"));
        screen.onClick(screen.findViewById(R.id.face_detail_help));
        Intent help = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        // The help button opens this fixed video address with ACTION_VIEW.
        assertEquals("https://www.youtube.com/watch?v=Z23GeFqa-1E", help.getDataString());
        screen.onClick(screen.findViewById(R.id.face_detail_back));
        assertTrue(screen.isFinishing());
    }

    /** Taps download, checks the progress dialog, runs whileShown and waits until it has closed again. */
    private static Dialog install(FaceDetail screen, Runnable whileShown) {
        screen.onClick(screen.findViewById(R.id.face_detail_download));
        Dialog downloading = ShadowDialog.getLatestDialog();
        assertTrue(downloading.isShowing());
        assertNotNull(downloading.findViewById(R.id.progress));
        whileShown.run();
        // Blocks until the download finishes, whether it succeeds or fails, which is marked by the
        // progress dialog being dismissed.
        Backend.idleUntil(() -> !downloading.isShowing());
        return downloading;
    }

    private static void assertInstalled(String title, FaceDetail screen, Dialog downloading) throws Exception {
        File bin = new File(skinDir(title), title + ".bin");
        // The written .bin must begin with the HMDIAL header and be exactly 1234 bytes long.
        assertTrue(new String(Files.readAllBytes(bin.toPath())).startsWith("HMDIAL"));
        assertEquals(1234, bin.length());
        assertTrue(new File(skinDir(title), title + ".gif").length() > 0);
        String infos = new String(Files.readAllBytes(new File(skinDir(title), "infos.xml").toPath()));
        // The (?s) flag lets .* cross line breaks; the name must be followed directly by a numeric
        // time_stamp element.
        assertTrue(infos, infos.matches("(?s).*<name>" + title + "</name><time_stamp>\\d+</time_stamp>.*"));
        assertTrue(screen.viewModel.binDispose.isDisposed());
        Dialog installation = ShadowDialog.getLatestDialog();
        // A new dialog must be on screen after the progress dialog, and it must offer the
        // openMiFit button.
        assertTrue(installation != downloading && installation.isShowing());
        assertNotNull(installation.findViewById(R.id.openMiFit));
        installation.findViewById(R.id.close).performClick();
        assertFalse(installation.isShowing());
    }

    @Test
    public void downloadInstallsTheSkinAndCountsIt() throws Exception {
        ParseObject face = face("Forest Hands");
        ActivityController<FaceDetail> controller = start(face);
        FaceDetail screen = controller.get();
        Backend.idleUntil(() -> screen.viewModel.gifFile != null);
        File preview = screen.viewModel.gifFile;
        Configuration landscape = new Configuration(screen.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // the screen turns while the download runs and stays the one the download reports to
        Dialog downloading = install(screen, () -> assertSame(screen, controller.configurationChange(landscape).get()));
        assertInstalled("Forest Hands", screen, downloading);
        // Once the skin is installed, the preview gif the screen downloaded earlier must be gone.
        assertFalse(preview.exists());
        // The download counter on the backend is updated asynchronously, so the test polls until
        // it is one above the value read before installing.
        Backend.idleUntil(() -> face("Forest Hands").getInt("downloads") == face.getInt("downloads") + 1);
    }

    @Test
    public void withoutAPreviewTheImageIsDownloaded() throws Exception {
        FaceDetail screen = open(face("Forest Hands"));
        Backend.idleUntil(() -> screen.viewModel.gifFile != null);
        // Clearing the preview sends the install down the path that must fetch the image itself,
        // which downloadDispose then tracks.
        screen.viewModel.gifFile = null;
        Dialog downloading = install(screen, () -> {});
        assertInstalled("Forest Hands", screen, downloading);
        assertTrue(screen.viewModel.downloadDispose.isDisposed());
    }

    @Test
    public void aFailedDownloadShowsTheError() {
        // The download is expected to fail for this record: the test checks for the error toast
        // and for the absence of a .bin file.
        FaceDetail screen = open(face("Lost Face"));
        install(screen, () -> {});
        assertEquals(app.getString(R.string.errorDownloading), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(skinDir("Lost Face"), "Lost Face.bin").exists());
    }

    @Test
    public void refusedStorageClosesTheScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        FaceDetail screen = open(face("Forest Hands"));
        // With the permission denied, opening the screen must request it as the first permission
        // of the request.
        assertEquals(STORAGE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        // Passes request code 1 with result -1, which is PackageManager.PERMISSION_DENIED; the
        // screen must then finish.
        screen.onRequestPermissionsResult(1, new String[]{STORAGE}, new int[]{-1});
        assertTrue(screen.isFinishing());
    }

    @Test
    public void adsAndHints() {
        ParseObject face = face("Forest Hands");
        FaceDetail screen = open(face);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ad_layout_face).getVisibility());
        assertNotNull(screen.adMobInterstitial);
        // The first open shows three hint toasts. The count stays 3 after the second open, so the
        // hints must not be shown again.
        assertEquals(3, ShadowToast.shownToastCount());
        for (int hint : new int[]{R.string.installshowcase, R.string.favshowcase, R.string.helpshowcase}) {
            assertTrue(ShadowToast.showedToast(app.getString(hint)));
        }
        // adsRemoved set to 1 must hide the ad layout and leave the interstitial unset on the next
        // open.
        prefs.putInt("adsRemoved", 1, app);
        FaceDetail again = open(face);
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(View.GONE, again.findViewById(R.id.ad_layout_face).getVisibility());
        assertNull(again.adMobInterstitial);
    }

    @Test
    public void saveSkinRefusesATitleOutsideTheSkinFolder() throws Exception {
        File gif = File.createTempFile("skin", ".gif");
        File outside = new File(Environment.getExternalStorageDirectory(), "Android/data/com.xiaomi.hm.health/files/x");
        // "../x" would resolve to files/x, outside watch_skin_local. saveSkin must throw before it
        // creates that path, and it must leave the source gif in place.
        assertThrows(IllegalArgumentException.class, () -> SkinManager.saveSkin(new SkinManager(), gif, app, "../x"));
        assertFalse(outside.exists());
        assertTrue(gif.exists());
    }

    @Test
    public void localizeLabelMapsKnownNamesOnly() {
        Resources real = app.getResources();
        // Context whose resources answer getString with "#" plus the id, so the test can see which
        // resource id localizeLabel picked without depending on translations.
        Context marked = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        return "#" + id;
                    }
                };
            }
        };
        SkinManager skins = new SkinManager();
        assertEquals("#" + R.string.russian, skins.localizeLabel("Russian", marked));
        assertEquals("#" + R.string.digital, skins.localizeLabel("Digital", marked));
        // Names not in the known set are returned unchanged. The last line shows that matching is
        // case-sensitive, so "russian" also passes through.
        assertEquals("Klingon", skins.localizeLabel("Klingon", marked));
        assertEquals("russian", skins.localizeLabel("russian", marked));
    }

    @Test
    public void downloadProgressSizeAndPercent() {
        assertEquals("1023 B", new DownloadProgress(1023, 0, false).formatSize());
        // Expected formatting: 1024 bytes gives "1 KB" with no trailing ".0", 1572864 = 1.5 ×
        // 1048576 gives "1.5 MB", and 1084479242 / 1073741824 ≈ 1.0100 gives "1.01 GB".
        assertEquals("1 KB", new DownloadProgress(1024, 0, false).formatSize());
        assertEquals("1.5 MB", new DownloadProgress(1572864, 0, false).formatSize());
        assertEquals("1.01 GB", new DownloadProgress(1084479242L, 0, false).formatSize());
        assertEquals("2 TB", new DownloadProgress(2L << 40, 0, false).formatSize());
        assertThrows(IllegalArgumentException.class, () -> new DownloadProgress(-1, 0, false).formatSize());
        // Percent is rounded to two decimals (1/3 gives 33.33, 2/3 gives 66.67). A total of 0
        // yields 0 rather than a division error, and a progress built with the third argument true
        // throws IllegalStateException.
        assertEquals(33.33, new DownloadProgress(1, 3, false).getPercent(), 0);
        assertEquals(66.67, new DownloadProgress(2, 3, false).getPercent(), 0);
        assertEquals(0, new DownloadProgress(5, 0, false).getPercent(), 0);
        assertThrows(IllegalStateException.class, () -> new DownloadProgress(1, 3, true).getPercent());
    }

    @Test
    public void isFavoriteMatchesExactly() {
        prefs.putStringList("favList", Arrays.asList("Forest Hands"), app);
        SkinManager skins = new SkinManager();
        assertTrue(skins.isFavorite("Forest Hands", app));
        // isFavorite needs an exact, case-sensitive match of a whole stored title; a different
        // case or a prefix does not count.
        assertFalse(skins.isFavorite("forest hands", app));
        assertFalse(skins.isFavorite("Forest", app));
    }
}
