/*
 * Robolectric tests of the Bluetooth face detail screen against the local Parse backend and
 * FakeBand devices. Each test queries a face by title and opens the screen with it. The tests then
 * check what the screen shows, the favourite toggle, reports, the author search, the band picker,
 * switching Bluetooth on, the download-and-sync flow and its failures, and the storage permission
 * request. Backend.idleUntil pumps the main looper while Parse and the band answer. Some tests
 * change backend data, such as reports and download counts, and wait for those changes to land.
 */
package com.bradavo.miband4

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import app.sync.FaceDetailBluetoothViewModel
import app.sync.SaveViewModel
import app.util.PreferenceHelper
import ble.FakeBand
import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar
import com.bradavo.miband4.views.FaceDetailBluetooth
import com.bradavo.miband4.views.SearchList
import com.parse.ParseObject
import com.parse.ParseQuery
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import kotlinx.coroutines.job
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FaceDetailBluetoothTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceHelper()
    /**
     * Saved as the chosen band in most tests. A band installed under any other address is not the
     * one the screen looks for.
     */
    private val address = "AA:BB:CC:DD:EE:FF"

    /**
     * Storage and Bluetooth connect are granted before every test; the permission test denies
     * storage itself.
     */
    @Before
    fun grant() = shadowOf(app).grantPermissions(STORAGE, "android.permission.BLUETOOTH_CONNECT")

    /**
     * A blocking query on the backend. ParseQuery's getFirst throws when no face has that title.
     */
    private fun face(title: String): ParseObject = ParseQuery.getQuery<ParseObject>("watchFaces").whereEqualTo("title", title).first

    /** Starts the screen with the extras WatchFaceClickListener puts. */
    private fun open(face: ParseObject): FaceDetailBluetooth {
        val intent = Intent(app, FaceDetailBluetooth::class.java)
        // Every value goes in as a string, downloads included, because the screen reads them back
        // as extras.
        for (key in listOf("image", "language", "downloads", "specification", "timeformat", "type", "background", "title", "url", "author")) {
            intent.putExtra(key, face.get(key).toString())
        }
        intent.putExtra("objectId", face.objectId)
        // setup() takes the activity through create, start and resume, so the screen's startup
        // work has run by the time open returns.
        return Robolectric.buildActivity(FaceDetailBluetooth::class.java, intent).setup().get()
    }

    /**
     * Uses the screen as the ViewModelProvider owner, so this returns the same instance the screen
     * uses.
     */
    private fun viewModel(screen: FaceDetailBluetooth) = ViewModelProvider(screen).get(FaceDetailBluetoothViewModel::class.java)

    private fun text(view: TextView) = view.text.toString()

    /**
     * The resource id the heart drawable was created from, which tells the filled heart from the
     * empty one.
     */
    private fun heart(screen: FaceDetailBluetooth) = shadowOf(screen.findViewById<ImageView>(R.id.face_detail_favourite).drawable).createdFromResId

    @Test
    fun showsTheFace() {
        // Stored before the screen opens, so the face appears as a favourite from the start.
        prefs.putStringList("favList", listOf("Multi Sport"), app)
        val face = face("Multi Sport")
        val screen = open(face)
        assertEquals(app.getString(R.string.multilingual), text(screen.findViewById(R.id.face_detail_language)))
        assertEquals(app.getString(R.string.digital), text(screen.findViewById(R.id.face_detail_type)))
        assertEquals(face.getString("timeformat"), text(screen.findViewById(R.id.face_detail_timeformat)))
        assertEquals("AnaXLee", text(screen.findViewById(R.id.face_detail_author)))
        for (id in listOf(R.id.time, R.id.distance, R.id.calories, R.id.pai, R.id.day, R.id.alarm)) {
            // Which of these rows show depends on the face's data: this face shows six and hides
            // the five checked below.
            assertEquals(View.VISIBLE, screen.findViewById<View>(id).visibility)
        }
        for (id in listOf(R.id.date, R.id.steps, R.id.battery, R.id.pulse, R.id.weather)) {
            assertEquals(View.GONE, screen.findViewById<View>(id).visibility)
        }
        assertEquals(R.drawable.heart_filled, heart(screen))
        val preview = screen.findViewById<ImageView>(R.id.face_detail_image)
        // The preview loads in the background, so the looper is pumped until a drawable arrives.
        Backend.idleUntil { preview.drawable != null }
    }

    @Test
    fun favouriteReportAndAuthor() {
        prefs.putStringList("favList", listOf("Neon Digits"), app)
        // Reports are matched by title and app name. A lambda is used so that each call queries
        // afresh.
        val reports = { ParseQuery.getQuery<ParseObject>("reportItem").whereEqualTo("title", "Neon Digits").whereEqualTo("appName", "Mi Band 5").find() }
        // Removes the existing reports so the count below starts from none.
        ParseObject.deleteAll(reports())
        val screen = open(face("Neon Digits"))
        // The first tap removes the title from favList and empties the heart; the second tap
        // restores both.
        screen.onClick(screen.findViewById(R.id.face_detail_favourite))
        assertEquals(listOf<String>(), prefs.getStringList("favList", app))
        assertEquals(R.drawable.heart_empty, heart(screen))
        screen.onClick(screen.findViewById(R.id.face_detail_favourite))
        assertEquals(listOf("Neon Digits"), prefs.getStringList("favList", app))

        val saved = ViewModelProvider(screen).get(SaveViewModel::class.java)
        for (count in 1..2) {
            // Reset so that the wait below sees this save rather than the previous one.
            saved.saveResult.value = false
            screen.onClick(screen.findViewById(R.id.face_detail_report))
            Backend.idleUntil { saved.saveResult.value == true }
            // The first tap stores one report. The second tap finds that report and raises its
            // reportsCount, so there is still a single report, counting 1 and then 2.
            assertEquals(listOf(count), reports().map { it.getInt("reportsCount") })
        }

        // Tapping the author starts SearchList with a query built from the author, which differs
        // in form from the text shown.
        screen.onClick(screen.findViewById(R.id.face_detail_author))
        val search = shadowOf(screen).nextStartedActivity
        assertEquals(SearchList::class.java.name, search.component!!.className)
        assertEquals("Ana.Lee", search.getStringExtra("query"))
    }

    @Test
    fun pickerListsNamedBandsAndConnectsTheChosenOne() {
        val band = FakeBand.install(address, "Mi Smart Band 4")
        val manager = app.getSystemService(BluetoothManager::class.java)
        // A connected device with no name, added next to the installed band.
        shadowOf(manager).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, manager.adapter.getRemoteDevice("11:22:33:44:55:66"))
        val screen = open(face("Multi Sport"))
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.infoButton)) // the nameless device
        assertTrue(screen.dialogSheet.isShowing)
        val list = screen.dialogSheet.findViewById<RecyclerView>(R.id.bluetoothDevices)
        // Measures and lays out the list by hand so that its rows exist as children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1000, 2000)
        // Only the named band gets a row; the nameless device is left out.
        assertEquals(1, list.childCount)
        assertEquals("Mi Smart Band 4", text(list.getChildAt(0).findViewById(R.id.deviceName)))
        list.getChildAt(0).findViewById<View>(R.id.deviceSelected).performClick()
        assertEquals(address, prefs.getString("bluetoothAddress", app))
        assertFalse(screen.dialogSheet.isShowing)
        // Selecting the row saves the address, closes the sheet and connects the view model's GATT
        // to that band.
        assertEquals(band.device, viewModel(screen).gattIo.gatt.device)
    }

    @Test
    fun savedAddressWithoutItsBandShowsNotConnected() {
        // The band is installed under another address, so the saved one is not found and the
        // picker stays up.
        FakeBand.install("11:22:33:44:55:66", "Mi Smart Band 4")
        prefs.putString("bluetoothAddress", address, app)
        open(face("Multi Sport"))
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue(sheet.isShowing)
        assertNotNull(sheet.findViewById(R.id.infoButton))
    }

    @Test
    fun bluetoothOffIsEnabledAndTheBandConnectedOnStateOn() {
        val band = FakeBand.install(address, "Mi Smart Band 4")
        val adapter = app.getSystemService(BluetoothManager::class.java).adapter
        // Bluetooth starts off so that the test can see the screen switch it on.
        shadowOf(adapter).setEnabled(false)
        prefs.putString("bluetoothAddress", address, app)
        open(face("Multi Sport"))
        assertTrue(adapter.isEnabled)
        // No GATT yet: the connection waits for the state-on broadcast.
        assertEquals(0, shadowOf(band.device).bluetoothGatts.size)
        // Reports the adapter as on; the screen then connects exactly once.
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON))
        Backend.idleUntil { shadowOf(band.device).bluetoothGatts.size == 1 }
    }

    /** A connected band, the screen connected to it and Download tapped. */
    private fun download(title: String, band: FakeBand = FakeBand.install(address, "Mi Smart Band 4")): FaceDetailBluetooth {
        // With the address saved before opening, the screen connects to the band straight away, as
        // the next assert checks.
        prefs.putString("bluetoothAddress", address, app)
        val screen = open(face(title))
        assertEquals(band.device, viewModel(screen).gattIo.gatt.device)
        screen.onClick(screen.findViewById(R.id.face_detail_download))
        // Download shows the downloading dialog at once, while the rest of the work runs in the
        // background.
        assertTrue(viewModel(screen).downloadingDialog.isShowing)
        return screen
    }

    private fun syncingClosedWith(screen: FaceDetailBluetooth, message: String) {
        // Waits for the final toast. Syncing must then have used its own dialog, titled with the
        // syncing string and now closed.
        Backend.idleUntil { ShadowToast.getTextOfLatestToast() == message }
        val syncing = viewModel(screen).syncingDialog
        assertNotSame(viewModel(screen).downloadingDialog, syncing)
        assertEquals(app.getString(R.string.syncing), text(syncing.findViewById(R.id.downloadingText)))
        assertFalse(syncing.isShowing)
    }

    @Test
    fun downloadsAndSyncsTheFace() {
        // Read before downloading, because the screen counts each download on the backend.
        val downloads = face("Multi Sport").getInt("downloads")
        val band = FakeBand.install(address, "Mi Smart Band 5")
        val screen = download("Multi Sport", band)
        val model = viewModel(screen)
        val downloading = model.downloadingDialog
        syncingClosedWith(screen, app.getString(R.string.watchfacesynced))
        assertFalse(downloading.isShowing)
        assertEquals(100f, downloading.findViewById<RoundCornerProgressBar>(R.id.progress).progress, 0f)
        // The downloaded file is kept under the app's external files directory, and the band
        // received exactly these bytes.
        val bin = File(app.getExternalFilesDir("binFile"), "binfile.bin").readBytes()
        assertEquals(1234, bin.size)
        assertArrayEquals(bin, band.data.toByteArray())
        // 1234 bytes go out as six 200-byte packets and one 34-byte packet (6 × 200 + 34 = 1234).
        assertEquals(listOf(200, 200, 200, 200, 200, 200, 34), band.packetSizes)
        // The sync bar ends at 97, while the download bar above reaches 100.
        assertEquals(97f, model.progressBar.progress, 0f)
        assertFalse(model.viewModelScope.coroutineContext.job.children.any()) // the upload has ended
        // The backend's download count rises by one, and it arrives asynchronously.
        Backend.idleUntil { face("Multi Sport").getInt("downloads") == downloads + 1 }
    }

    @Test
    fun aFileThatIsNoWatchFaceEndsTheSync() {
        val band = FakeBand.install(address, "Mi Smart Band 4")
        // The file is rejected before any type is sent, so the band never records one.
        syncingClosedWith(download("Broken Face", band), app.getString(R.string.errorMessage))
        assertNull(band.type)
    }

    @Test
    fun aBandFailureEndsTheSync() {
        val band = FakeBand.install(address, "Mi Smart Band 4")
        band.failCommand = 3
        // The download is still counted even though the band failure ends the sync.
        val downloads = face("Multi Sport").getInt("downloads")
        syncingClosedWith(download("Multi Sport", band), "Something went wrong. Please try again.")
        Backend.idleUntil { face("Multi Sport").getInt("downloads") == downloads + 1 } // let the count land before other tests read it
    }

    @Test
    fun aFailedDownloadShowsTheError() {
        // No file can be fetched for this title, so the download fails, the error toast appears
        // and the downloading dialog closes.
        val screen = download("Lost Face")
        Backend.idleUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.errorDownloading) }
        assertFalse(viewModel(screen).downloadingDialog.isShowing)
    }

    @Test
    fun storageIsAskedBeforeApi30AndItsRefusalClosesTheScreen() {
        shadowOf(app).denyPermissions(STORAGE)
        // At the default test SDK level, storage is not requested even when denied, and the band
        // picker still opens.
        assertNull(shadowOf(open(face("Multi Sport"))).lastRequestedPermission)
        assertTrue(ShadowDialog.getLatestDialog().isShowing) // the band picker
        val sdk = Build.VERSION.SDK_INT
        // Simulates API 29 by rewriting SDK_INT. The finally block restores it so other tests see
        // the real level.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 29)
        try {
            val screen = open(face("Multi Sport"))
            assertEquals(STORAGE, shadowOf(screen).lastRequestedPermission.requestedPermissions[0])
            // −1 is PackageManager.PERMISSION_DENIED; the refusal shows a toast and finishes the
            // screen.
            screen.onRequestPermissionsResult(1, arrayOf(STORAGE), intArrayOf(-1))
            assertEquals("You denied the permission", ShadowToast.getTextOfLatestToast())
            assertTrue(screen.isFinishing)
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
    }

    companion object {
        /**
         * Requested at runtime only below API 30, as the test above shows.
         */
        private const val STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE"
    }
}
