/*
 * Shows one watch face's details from intent extras, lets the user favourite, report or download
 * it, and hands the download to a Bluetooth device. onCreate fills the views, registers an
 * adapter-state receiver and calls checkPermission, which either asks for storage permission
 * (answered in onRequestPermissionsResult) or reads a saved address and then opens the device
 * picker or launches scan. scan looks for that address among GATT-connected devices and passes a
 * match to the view model's connect; otherwise it shows a sheet that launches an external app, and
 * returning from that app reruns checkPermission in onResume. The download button sets the view
 * model's loading state, and an observer shows an interstitial once that state turns false.
 * Progress, completion and error handlers reach the download dialog through the view model.
 */
package com.bradavo.miband4.views

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar
import com.facebook.ads.AdSettings
import com.facebook.ads.InterstitialAd
import com.facebook.ads.NativeBannerAd
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.parse.ParseObject
import com.parse.ParseQuery
import com.bradavo.miband4.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import pl.droidsonroids.gif.GifImageView
import zlc.season.rxdownload4.download
import app.dialogsheet.DialogSheet
import app.util.ImageLoader
import app.util.PreferenceHelper
import app.showcase.ShowcaseBuilder
import app.showcase.ShowcaseSequence
import app.showcase.bubble.ArrowPosition
import app.showcase.bubble.HighlightMode
import app.sync.CopyToBinFileAction
import app.sync.DownloadCountCallback
import app.sync.DownloadErrorHandler
import app.sync.DownloadProgressHandler
import app.sync.FaceDetailBluetoothViewModel
import app.sync.ReportCountCallback
import app.ui.DeviceSelectListener
import app.ui.FacebookInterstitialListener
import app.ui.NativeBannerAdListener

class FaceDetailBluetooth : AppCompatActivity() {
    /**
     * Read for "adsRemoved" and "bluetoothAddress"; when the stored address is empty the user gets
     * the device picker instead of a scan.
     */
    private val preferences: PreferenceHelper = PreferenceHelper()
    /**
     * The interstitials are lateinit and only assigned when ads are not removed, which is why
     * showInterstitialAd checks isInitialized before touching either one.
     */
    private lateinit var adMobInterstitial: com.google.android.gms.ads.InterstitialAd
    private var adView: com.google.android.gms.ads.formats.UnifiedNativeAdView? = null
    private lateinit var facebookInterstitial: InterstitialAd
    /**
     * Assigned only by showDeviceDialog, so onPause and onDestroy check isInitialized before
     * dismissing it.
     */
    lateinit var dialogSheet: DialogSheet
    /**
     * Backing list for DevicesAdapter; showDeviceDialog appends named GATT devices and onPause
     * clears it.
     */
    private val deviceList: ArrayList<BluetoothDevice> = ArrayList()
    private lateinit var devicesAdapter: DevicesAdapter
    private lateinit var author: String
    private lateinit var objectId: String
    private var binUrl: String = ""
    private lateinit var title: String
    private var selectedDevice: BluetoothDevice? = null;
    /**
     * Set to true whenever the user is sent to the external app; once true, every later onResume
     * reruns checkPermission so the connection attempt repeats on return.
     */
    private var openedMiFit: Boolean = false;


    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_face_detail_bluetooth)
        supportActionBar?.hide()

        // The view model comes from ViewModelProvider, so it outlives configuration changes; the
        // observer is bound to this activity's lifecycle.
        viewModel = ViewModelProvider(this).get(
            FaceDetailBluetoothViewModel::class.java
        )
        viewModel.loadingState.observe(this, interstitialObserver)

        val intent = intent
        // These extras are dereferenced with !!, so the starting intent must carry title,
        // objectId, url, language, type and author or onCreate throws.
        title = intent.getStringExtra("title")!!
        objectId = intent.getStringExtra("objectId")!!
        binUrl = intent.getStringExtra("url")!!
        val previewImage = findViewById<GifImageView>(R.id.face_detail_image)
        val imageUrl = intent.getStringExtra("image")
        val favouriteButton = findViewById<ImageView>(R.id.face_detail_favourite)
        ImageLoader.loadImage(previewImage, imageUrl)
        val faceDetailLanguage = findViewById<TextView>(R.id.face_detail_language)
        faceDetailLanguage.text = viewModel.localizeLabel(intent.getStringExtra("language")!!, this)
        val faceDetailTimeFormat = findViewById<TextView>(R.id.face_detail_timeformat)
        faceDetailTimeFormat.text = intent.getStringExtra("timeformat")
        val faceDetailType = findViewById<TextView>(R.id.face_detail_type)
        faceDetailType.text = viewModel.localizeLabel(intent.getStringExtra("type")!!, this)
        val authorButton = findViewById<MaterialButton>(R.id.face_detail_author)
        authorButton.text = intent.getStringExtra("author")
        author = intent.getStringExtra("author")!!

        // specification is a comma-separated list, and each token that exactly equals a case below
        // makes that label visible. For example "Steps,Pulse" reveals only the steps and pulse
        // labels. The split does not trim, so " Pulse" matches nothing, unknown tokens are
        // ignored, and a missing extra leaves every label hidden.
        val specifications : List<String>? = intent.getStringExtra("specification")?.split(",")

        if (specifications != null) {
            for (parameter in specifications) {
                when (parameter) {
                    "Battery" -> {
                        val batteryView = findViewById<TextView>(R.id.battery)
                        batteryView.visibility = View.VISIBLE
                    }
                    "Distance" -> {
                        val distanceView = findViewById<TextView>(R.id.distance)
                        distanceView.visibility = View.VISIBLE
                    }
                    "Steps" -> {
                        val stepView = findViewById<TextView>(R.id.steps)
                        stepView.visibility = View.VISIBLE
                    }
                    "Pulse" -> {
                        val pulseView = findViewById<TextView>(R.id.pulse)
                        pulseView.visibility = View.VISIBLE
                    }
                    "Alarm" -> {
                        val alarmView = findViewById<TextView>(R.id.alarm)
                        alarmView.visibility = View.VISIBLE
                    }
                    "Time" -> {
                        val timeView = findViewById<TextView>(R.id.time)
                        timeView.visibility = View.VISIBLE
                    }
                    "Date" -> {
                        val dateView = findViewById<TextView>(R.id.date)
                        dateView.visibility = View.VISIBLE
                    }
                    "PAI" -> {
                        val paiView = findViewById<TextView>(R.id.pai)
                        paiView.visibility = View.VISIBLE
                    }
                    "Day" -> {
                        val dayView = findViewById<TextView>(R.id.day)
                        dayView.visibility = View.VISIBLE
                    }
                    "Weather" -> {
                        val weatherView = findViewById<TextView>(R.id.weather)
                        weatherView.visibility = View.VISIBLE
                    }
                    "Calorie" -> {
                        val caloriesView = findViewById<TextView>(R.id.calories)
                        caloriesView.visibility = View.VISIBLE
                    }
                }
            }
        }

        // Sets the initial heart icon; the favourite branch of onClick keeps it in step
        // afterwards.
        if (viewModel.isFavorite(title, this)) {

            favouriteButton.setImageResource(R.drawable.heart_filled)

        }
        val layoutBanner = findViewById<RelativeLayout>(R.id.ad_layout_face)
        // When ads are removed the banner is hidden and no ad objects are built, leaving both
        // interstitial fields uninitialized.
        if (preferences.getInt("adsRemoved", this) == 1) {
            layoutBanner.visibility = View.GONE
        } else {

            facebookInterstitial =
                InterstitialAd(this, "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID")
            adMobInterstitial = com.google.android.gms.ads.InterstitialAd(this)
            val interstitialAdLoadConfig: InterstitialAd.InterstitialLoadAdConfig = facebookInterstitial.buildLoadAdConfig().withAdListener(FacebookInterstitialListener(this)).build();
            facebookInterstitial.loadAd(interstitialAdLoadConfig)


            AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH")
            val nativeBannerAd =
                NativeBannerAd(this, "YOUR_FACEBOOK_NATIVE_BANNER_PLACEMENT_ID")
            val nativeBannerAdListener = NativeBannerAdListener(this, nativeBannerAd);
            val loadAdConfig =
                nativeBannerAd.buildLoadAdConfig().withAdListener(
                    nativeBannerAdListener
                ).build()
            nativeBannerAd.loadAd(loadAdConfig)

        }

// Listen for Bluetooth adapter state changes
        val filter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        // Registered here and unregistered in onDestroy; scan relies on it, because after scan
        // asks to enable the adapter it returns, and the STATE_ON broadcast restarts the flow
        // through checkPermission.
        registerReceiver(bluetoothStateReceiver, filter)

        // Starts the connection flow at once, so a saved device is scanned for as soon as the
        // screen opens.
        checkPermission()


        var installButton = findViewById<FloatingActionButton>(R.id.face_detail_download) as View
        val installShowcase =
            ShowcaseBuilder(this).title(getString(R.string.installshowcase))
                .arrowPosition(ArrowPosition.BOTTOM).backgroundColorResourceId(R.color.lightdark).textColor(Color.WHITE)
                .highlightMode(HighlightMode.VIEW_SURFACE).showOnce("BUBBLE_INSTALL").titleTextSize(15)
                .targetView(installButton)

        var favouriteView: ImageView = favouriteButton
        val favouriteShowcase =
            ShowcaseBuilder(this).title(getString(R.string.favshowcase))
                .backgroundColorResourceId(R.color.lightdark).textColor(Color.WHITE).highlightMode(HighlightMode.VIEW_SURFACE)
                .showOnce("BUBBLE_FAV").titleTextSize(10)
                .arrowPosition(ArrowPosition.BOTTOM).targetView(favouriteView)

        var helpButton =
            findViewById<ImageView>(R.id.face_detail_help) as View
        val helpShowcase =
            ShowcaseBuilder(this).title(getString(R.string.helpshowcase))
                .backgroundColorResourceId(R.color.lightdark).textColor(Color.WHITE).highlightMode(HighlightMode.VIEW_SURFACE)
                .showOnce("BUBBLE_HELP").titleTextSize(10)
                .arrowPosition(ArrowPosition.BOTTOM).targetView(helpButton)
        // Only the install bubble is added to the sequence, which starts at index 0.
        val sequence =
            ShowcaseSequence()
        sequence.addShowCase(installShowcase)
        sequence.show(0)
    }


    /**
     * Builds a non-cancelable sheet listing every GATT-connected device that reports a name, and a
     * button that launches the external app. Rows come from deviceList through DevicesAdapter, and
     * picking one is handled by DeviceSelectListener.
     */
    private fun showDeviceDialog() {
        this.dialogSheet = DialogSheet(this, true).backgroundColor(R.color.lightdark).cancelable(false)
        val devicePicker = LayoutInflater.from(this).inflate(R.layout.get_bluetooth_device, null)
        val openMiFit = devicePicker.findViewById<MaterialButton>(R.id.openMiFit);
        openMiFit.setOnClickListener {
            // Launch failures are caught and printed, so the sheet stays open if the external app
            // cannot be started.
            try {
                openedMiFit = true;
                startActivity(packageManager.getLaunchIntentForPackage("com.xiaomi.hm.health"))
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
        devicesAdapter = DevicesAdapter()
        val layoutManager =
            GridLayoutManager(this, 1, RecyclerView.VERTICAL, false)
        val recyclerView: RecyclerView = devicePicker.findViewById<View>(R.id.bluetoothDevices) as RecyclerView
        recyclerView.setAdapter(devicesAdapter)
        recyclerView.setLayoutManager(layoutManager)
        recyclerView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))

        dialogSheet.content(devicePicker)
        dialogSheet.f = true
        dialogSheet.show()

        // Each connected device is checked separately. With two connected devices where one
        // reports a null name, the list gets one row and one not-connected sheet is shown. The
        // adapter is notified after each append so rows appear while the picker is already
        // visible.
        getBluetoothManager().getConnectedDevices(BluetoothProfile.GATT).forEach {
            System.out.println(it.name)
            System.out.println(it.address)
            if (it.name == null) {
                val notConnectedSheet =
                    DialogSheet(this, true)
                val notConnectedView = LayoutInflater.from(this).inflate(R.layout.not_connected, null)
                notConnectedSheet?.backgroundColor(R.color.lightdark)?.content(notConnectedView)?.cancelable(false)
                notConnectedSheet.f = true

                notConnectedView.findViewById<MaterialButton>(R.id.infoButton).setOnClickListener {


                    try {
                        notConnectedSheet?.dismiss()
                        openedMiFit = true;
                        startActivity(packageManager.getLaunchIntentForPackage("com.xiaomi.hm.health"))
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
                notConnectedSheet?.show()

            } else {
                // add a cell
                deviceList.add(it as BluetoothDevice)
                devicesAdapter.notifyDataSetChanged()

            }
        }
    }


    /**
     * Prefers the Facebook interstitial when it has loaded, otherwise falls back to AdMob only if
     * that one has loaded; with ads removed neither field is initialized and nothing is shown.
     */
    fun showInterstitialAd() {
        if (this::facebookInterstitial.isInitialized && facebookInterstitial.isAdLoaded) {

            facebookInterstitial.show()
        } else if (this::adMobInterstitial.isInitialized) {
            if (adMobInterstitial.isLoaded()) {
                adMobInterstitial.show()
            }
        }
    }


    /**
     * Reacts to the view model's loading state: the download button sets it to true, and a change
     * to false shows an interstitial on the main dispatcher. A null value throws because of the
     * !!.
     */
    private val interstitialObserver = object : Observer<Boolean> {
        override fun onChanged(loading: Boolean?) {
            if (!loading!!) {
                GlobalScope.launch {
                    withContext(Dispatchers.Main) {
                        showInterstitialAd()
                    }
                }
            }
        }
    }

    /**
     * Rows are bound straight from deviceList by position, so any change to that list must be
     * followed by a notify call.
     */
    inner class DevicesAdapter : RecyclerView.Adapter<DevicesAdapter.DeviceViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {

            // The row is inflated without a parent, so it does not take layout params from the
            // RecyclerView.
            val itemView =
                this@FaceDetailBluetooth.getLayoutInflater().inflate(R.layout.device_item, null)
            return DeviceViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {

            val device = deviceList[position]
            val nameView =
                holder.itemView.findViewById<View>(R.id.deviceName) as TextView
            nameView.text = device.name

            val addressView =
                holder.itemView.findViewById<View>(R.id.deviceAddress) as TextView
            addressView.text = device.address
            Log.i("selectedevice", "${device.address} ${device.name} ")


            val selectButton =
                holder.itemView.findViewById<View>(R.id.deviceSelected) as AppCompatRadioButton
            // A fresh listener is attached on every bind, so a recycled holder always carries the
            // device at its current position.
            selectButton.setOnClickListener(
                DeviceSelectListener(
                    this,
                    holder,
                    device
                )
            );


        }

        override fun getItemCount(): Int {
            return deviceList.size
        }

        /**
         * Item ids are just positions, so they are not stable across list changes.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        inner class DeviceViewHolder
            (itemView: View) : RecyclerView.ViewHolder(itemView)
    }



    /**
     * Dispatches clicks by view id for the back, author, report, download and favourite views.
     */
    fun onClick(view: View) {
        when (view.id) {
            R.id.face_detail_back -> {
                onBackPressed()
            }
            R.id.face_detail_author -> {
                val searchIntent = Intent(this, SearchList::class.java)
                searchIntent.putExtra("query", author)
                this.startActivity(searchIntent)
            }
            R.id.face_detail_report -> {
                // A report is prepared with a count of 1 and a query for existing reports with the
                // same title and app name is run; ReportCountCallback receives both the query
                // results and the prepared object.
                val report = ParseObject("reportItem")
                report.put("title", title)
                report.put("appName", "Mi Band 5")
                report.put("reportsCount", 1)
                val query = ParseQuery<ParseObject>("reportItem")
                query.whereEqualTo("title", title)
                query.whereEqualTo("appName", "Mi Band 5")
                query.findInBackground(ReportCountCallback(this, report))

            }
            R.id.face_detail_download -> {
                // Setting loading to true first means the interstitial observer fires only when a
                // later update sets it back to false.
                viewModel.loadingState.value = true
                val downloadingString = getString(R.string.downloading)
                val downloadingView = LayoutInflater.from(this).inflate(R.layout.downloading_dialog, null)
                // The progress bar and dialog are placed on the view model because the download
                // handlers take only the view model, not these views.
                viewModel.progressBar = downloadingView.findViewById<RoundCornerProgressBar>(R.id.progress)
                val downloadingText = downloadingView.findViewById<TextView>(R.id.downloadingText)
                downloadingText.text = downloadingString
                val downloadingDialog = DialogSheet(this, false)
                viewModel.downloadingDialog = downloadingDialog
                downloadingDialog.content(downloadingView)
                viewModel.downloadingDialog.cancelable(false)
                viewModel.downloadingDialog.backgroundColor(R.color.lightdark)
                viewModel.downloadingDialog.f = true
                viewModel.downloadingDialog.show()
                // progressBar and downloadingDialog are assigned on viewModel before subscribing so
                // the handlers can reach them. Callbacks arrive on the main thread because they
                // update those views.
                viewModel.downloadDisposable = binUrl.download()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(
                        onNext = DownloadProgressHandler(viewModel),
                        onComplete = CopyToBinFileAction(viewModel, binUrl, this),
                        onError = DownloadErrorHandler(viewModel, this)
                    )

                // count the download on the server
                ParseQuery<ParseObject>("watchFaces").getInBackground(objectId, DownloadCountCallback)

            }
            R.id.face_detail_favourite -> {
                if (viewModel.isFavorite(title, this)) {
                    val favouriteButton = findViewById<ImageView>(R.id.face_detail_favourite)
                    favouriteButton.setImageResource(R.drawable.heart_empty)
                    // remove favourite
                    val favoriteList = viewModel.prefsHelper.getStringList("favList", this)
                    // Every occurrence of the title is removed, not just the first, so duplicates
                    // stored earlier are cleared together.
                    while (favoriteList.indexOf(title) != -1) {
                        val index = favoriteList.indexOf(title)
                        favoriteList.removeAt(index)
                    }
                    viewModel.prefsHelper.putStringList("favList", favoriteList, this)
                } else {
                    val favouriteButton = findViewById<ImageView>(R.id.face_detail_favourite)

                    favouriteButton.setImageResource(R.drawable.heart_filled)

                    //add this item to favourites
                    val favoriteList = viewModel.prefsHelper.getStringList("favList", this)
                    // The title is appended without a duplicate check; the removal loop above is
                    // what clears all copies.
                    favoriteList.add(title)
                    viewModel.prefsHelper.putStringList("favList", favoriteList, this)
                }
            }
        }
    }

    private lateinit var viewModel: FaceDetailBluetoothViewModel

    /**
     * Looks for the saved address among GATT-connected devices and connects to it, or tells the
     * user the band is not connected. Called from checkPermission and onRequestPermissionsResult
     * inside lifecycleScope.
     */
    internal suspend fun scan(address: String) {

        System.out.println("Scanning device $address")
        val bluetoothAdapter = getBluetoothManager().getAdapter()
        // With the adapter off it only asks to enable it and returns; the state receiver reruns
        // checkPermission on STATE_ON, which calls scan again with the adapter on.
        if(!bluetoothAdapter.isEnabled){
            getBluetoothManager().getAdapter().enable()
            return;
        }
        val gattDevices: List<BluetoothDevice> = getBluetoothManager().getConnectedDevices(BluetoothProfile.GATT)
        // Only the device address is uppercased, so the stored address must already be uppercase.
        // A saved "AA:BB:CC:DD:EE:FF" matches a device reporting "aa:bb:cc:dd:ee:ff", but a
        // lowercase saved address never matches.
        selectedDevice = gattDevices.firstOrNull {
            address == it.address.uppercase(Locale.ENGLISH)
        }
        System.out.println("device is ${selectedDevice?.name}")
        if (selectedDevice == null) {
            System.out.println("no connected device, open mifit app")
            val notConnectedSheet = DialogSheet(this, true)
            val notConnectedView = LayoutInflater.from(this).inflate(R.layout.not_connected, null)
            notConnectedSheet.backgroundColor(R.color.lightdark).content(notConnectedView).cancelable(false)
            notConnectedSheet.f = true
            notConnectedView.findViewById<MaterialButton>(R.id.infoButton).setOnClickListener {
                try {
                    notConnectedSheet.dismiss()
                    openedMiFit = true;
                    startActivity(packageManager.getLaunchIntentForPackage("com.xiaomi.hm.health"))
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
            // The sheet is shown on the main dispatcher because this suspend function can be
            // called from any coroutine context.
            withContext(Dispatchers.Main){
                notConnectedSheet.show()}
        } else {
            System.out.println("${selectedDevice?.name} (${selectedDevice?.address}) found")
            try {
                // connect runs in its own coroutine tied to this activity's lifecycle, so it is
                // cancelled when the activity is destroyed.
                lifecycleScope.launch {
                    viewModel.connect(selectedDevice!!, this@FaceDetailBluetooth);
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    /**
     * The BluetoothManager is fetched on first use rather than at construction, when the
     * activity's context is not yet ready for system services.
     */
    private val bluetoothManagerLazy =
        kotlin.lazy { return@lazy getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager }
    /**
     * The JvmName keeps this property's getter from clashing on the JVM with the private
     * getBluetoothManager function below.
     */
    @get:JvmName("bluetoothManagerValue") private val bluetoothManager by bluetoothManagerLazy


    /**
     * Unregisters the receiver registered in onCreate and closes the picker if one was ever
     * created.
     */
    override fun onDestroy() {
        super.onDestroy()

        // Unregister the BroadcastReceiver
        unregisterReceiver(bluetoothStateReceiver)
        if (this::dialogSheet.isInitialized) {
            dialogSheet.dismiss()
        }

    }

    /**
     * Only ACTION_STATE_CHANGED with EXTRA_STATE equal to STATE_ON restarts the flow; other
     * states, and the ERROR default for a missing extra, are ignored.
     */
    private val bluetoothStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == BluetoothAdapter.ACTION_STATE_CHANGED) {
                val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                    BluetoothAdapter.ERROR)
                if(state == BluetoothAdapter.STATE_ON){
                    checkPermission()
                }

            }
        }
    }

    private fun getBluetoothManager(): BluetoothManager =
        bluetoothManager

    /**
     * Closing the picker here and clearing deviceList means the next showDeviceDialog starts from
     * an empty list instead of adding duplicate rows.
     */
    override fun onPause() {
        super.onPause()
        if(this::dialogSheet.isInitialized){
            dialogSheet.dismiss()
            deviceList.clear();
        }
        Log.i("comeback","activity paused")
    }

    /**
     * Handles the storage permission answer. A grant continues exactly as checkPermission's
     * granted branch; a denial or a cancelled request with an empty result array shows a toast and
     * finishes the activity.
     */
    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<out String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            REQUEST_WRITE_STORAGE -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted

                    System.out.println("permission granted")

                    // Same choice as in checkPermission: an empty stored address opens the picker,
                    // any other value is scanned for.
                    val address : String = preferences.getString("bluetoothAddress", this);
                    if(address == ""){
                        showDeviceDialog()
                    }else{
                        lifecycleScope.launch{
                            scan(address)
                        }
                    }

                } else {

                    System.out.println("permission not granted")
                    Toast.makeText(this, "You denied the permission", Toast.LENGTH_SHORT).show();
                    finish();
                }
                return
            }
            else -> {
                // Ignore all other requests.
            }
        }
    }

    companion object {
        /**
         * Request code matched in onRequestPermissionsResult; other codes fall through to the
         * empty else branch.
         */
        private const val REQUEST_WRITE_STORAGE = 1
    }

    /**
     * Returning from the external app reruns the permission and connection flow, which picks up a
     * band that got connected there.
     */
    override fun onResume() {
        super.onResume()
        Log.i("comeback","activity resumed")
        if(openedMiFit){
            checkPermission();
        }
    }

    /**
     * Single entry point to the connection flow, called from onCreate, the adapter-on broadcast
     * and onResume. When no permission request is needed it goes straight to the picker or to
     * scan, depending on whether an address is saved.
     */
    private fun checkPermission(){
        // From API 30 the storage permission is never granted, and below API 23 it is granted at
        // install, so it is only asked for in between.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            != PackageManager.PERMISSION_GRANTED
        ) {
            // The answer arrives asynchronously in onRequestPermissionsResult with
            // REQUEST_WRITE_STORAGE, which then performs the same picker-or-scan step.
            ActivityCompat.requestPermissions(
                this, arrayOf<String>(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ), REQUEST_WRITE_STORAGE
            )
        } else {
            // if it has address - trying to connect, else open dialog
            val address : String = preferences.getString("bluetoothAddress", this);
            if(address == ""){
                showDeviceDialog()
            }else{
                lifecycleScope.launch{
                    scan(address)
                }
            }
            System.out.println("permission is already granted")
        }
    }
}
