package app.sync

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.content.Context
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.dialogsheet.DialogSheet
import app.firmware.Band5FirmwareReader
import app.firmware.BandUuids
import app.firmware.FirmwareHeader
import app.firmware.FirmwareReader
import app.util.ImageLoader
import app.util.PreferenceHelper
import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar
import com.bradavo.miband4.R
import com.bradavo.miband4.views.FaceDetailBluetooth
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import io.reactivex.disposables.Disposable
import java.io.File
import java.io.IOException
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class FaceDetailBluetoothViewModel: ViewModel() {


    lateinit var gattIo: ble.GattIo
    lateinit var progressBar: RoundCornerProgressBar
    lateinit var syncingDialog: DialogSheet
    var firmwareData: FirmwareHeader? = null
    lateinit var downloadingDialog: DialogSheet
    lateinit var downloadDisposable: Disposable
    lateinit var miService: BluetoothGattService
    lateinit var serviceFirmware: BluetoothGattService
    val prefsHelper = PreferenceHelper()

    private val responseHeader: Byte = 0x10 // Notification response code

    private val okStatus: Byte = 0x01 // Status code indicating operation success

    private val cmdFwInfo: Byte = 0x01 // Send firmware info
    private val cmdStartUpload: Byte = 0x03 // Start firmware upload
    private val cmdFwDone: Byte = 0x04 // Notify firmware data sent
    private val cmdReboot: Byte = 0x05 // Reboot command

    @JvmField val loadingState = MutableLiveData<Boolean>()
    private var syncing = true

    /**
     * Shows a syncing dialog with progress tracking.
     *
     * This function displays a loading dialog to indicate the syncing process.
     *
     * @param context The context from which the dialog is shown.
     */
    fun showSyncingDialog(context: Context) {
        val inflater = LayoutInflater.from(context)
        val dialogView: View = inflater.inflate(R.layout.downloading_dialog, null)

        // Get references to the progress bar and title
        progressBar = dialogView.findViewById(R.id.progress)
        val downloadingTitle: TextView = dialogView.findViewById(R.id.downloadingText)

        // Set title to indicate syncing
        downloadingTitle.text = context.getString(R.string.syncing)

        // Show the syncing dialog
        syncingDialog = DialogSheet(context, false).apply {
            backgroundColor(R.color.lightdark)
            f = true
            cancelable(false)
            content(dialogView)
            show()
        }
    }

    /**
     * Connects to a Bluetooth device.
     *
     * This function establishes a connection and retrieves the services
     * needed for interaction.
     *
     * @param device Bluetooth device to connect.
     * @param context The context used for connection.
     */
    suspend fun connect(device: BluetoothDevice, context: Context) {
        println("connecting to $device")

        // Connect to the device
        gattIo = ble.connectGatt(device, context)

        // Fetch services
        miService = gattIo.getService(BandUuids.MI_SERVICE)
        gattIo.getService(BandUuids.MI_SERVICE_FEE1)
        serviceFirmware = gattIo.getService(BandUuids.SERVICE_1530)

        // Log that the connection is established
        Log.i("connection", "Mi Band connected")
    }

    /**
     * Sends binfile.bin, written by CopyToBinFileAction, to the connected band: firmware info
     * first, then each notification on 1531 drives the next step while syncing.
     *
     * @param context The context used for the file, dialogs and messages.
     */
    fun syncWatchFace(context: Context) = viewModelScope.launch {
        try {
            val device = gattIo.gatt.device
            val uri = Uri.fromFile(File(context.getExternalFilesDir("binFile"), "binfile.bin"))
            val reader = if (device.name == "Mi Smart Band 5") Band5FirmwareReader(uri, context) else FirmwareReader(uri, context)
            firmwareData = reader.header

            // Switch notifications on for 1531 and wait until the band has taken the descriptor
            val charFwSend = serviceFirmware.getCharacteristic(BandUuids.CHARACTERISTIC_1531)?: throw IOException("char fetch not found")
            val desc = charFwSend.getDescriptor(ble.clientConfigUuid)?: throw IOException("missing config descriptor")
            if (!gattIo.gatt.setCharacteristicNotification(charFwSend, true)) throw IOException("fail to set notification")
            suspendCoroutine<Unit> {
                gattIo.pendingDescriptorWrites[Pair(charFwSend.uuid, desc.uuid)] = it
                desc.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                if (!gattIo.gatt.writeDescriptor(desc)) it.resumeWithException(IOException("fail to config descriptor"))
            }
            gattIo.notificationQueues.remove(charFwSend.uuid)

            syncing = true
            sendFwInfo(device)
            while (syncing) {
                handleNotification(gattIo.readNotification(charFwSend), context)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            syncing = false
            syncingDialog.dismiss()
            ImageLoader.showError(context, context.getString(R.string.errorMessage))
        }
    }

    /**
     * Handles incoming notifications from the Bluetooth device.
     *
     * This function processes different types of notifications and triggers appropriate actions based on the received command.
     *
     * @param notification The notification data received from the device.
     * @param context The context used for dialogs and messages.
     */
    suspend fun handleNotification(
        notification: ByteArray,
        context: Context
    ) {
        // Only indexes 0 to 2 are read below, so shorter arrays would throw; 11-byte notifications
        // pass, but bytes 3 to 10 are never examined.
        if (notification.size != 3 && notification.size != 11) {
            Log.e("error", "Notifications should be 3 or 11 bytes long.")
            return
        }

        val isSuccess = notification[2] == okStatus

        // Both checks must pass: byte 0 must be the 0x10 response marker and byte 2 the 0x01
        // status. Any other value stops the upload and shows an error.
        if (notification[0] != responseHeader || !isSuccess) {
            Log.e("MIBand", "Unexpected Notification during file upload ")
            println(notification[0])
            // The dialog and message calls touch views, so they run on the main thread even when
            // this handler is called from a background coroutine.
            withContext(Dispatchers.Main) {
                syncing = false
                syncingDialog.dismiss()
                ImageLoader.showError(context, "Something went wrong. Please try again.")
            }
            return
        }

        try {
            // Handle the notification based on command type
            when (notification[1]) {
                // The upload is driven by replies. A success reply to 0x01 (info) sends the data,
                // a reply to 0x03 (start) sends the 0x04 done command, and a reply to 0x04 ends
                // the sync.
                cmdFwInfo -> {
                    if (!sendFirmwareData()) ImageLoader.showError(context, context.getString(R.string.errorMessage))
                }
                cmdStartUpload -> {
                    sendFirmwareDone()
                }
                cmdFwDone -> {
                    Log.i("MiBand", "WATCH FACE SENT SUCCESSFULLY")
                    withContext(Dispatchers.Main) {
                        syncing = false
                        syncingDialog.dismiss()
                        val displayMessage = context.getString(R.string.watchfacesynced)
                        ImageLoader.showToast(context, displayMessage)
                        // The cast only succeeds when the context is a FaceDetailBluetooth. Any
                        // exception is caught here, so the toast above is still shown.
                        try {
                            (context as FaceDetailBluetooth).showInterstitialAd()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                cmdReboot -> {
                    Log.i("MIBand", "Reboot command successfully sent.")
                    // A reboot reply only logs and leaves the dialog as it is.
                    return
                }
                else -> {
                    Log.e("MIBand", "Unexpected response during firmware update: ")
                    withContext(Dispatchers.Main) {
                        syncing = false
                        syncingDialog.dismiss()
                        val displayMessage = context.getString(R.string.devicenotconnected)
                        ImageLoader.showError(context, displayMessage)
                    }
                }
            }
        } catch (e: Exception) {
            // This also receives a missing characteristic or null firmwareData from the send
            // functions, because those checks happen outside their own try blocks.
            Log.e("MIBand", "Unexpected Error ")
            e.printStackTrace()
            withContext(Dispatchers.Main) {
                syncing = false
                syncingDialog.dismiss()
                val displayMessage = context.getString(R.string.devicenotconnected)
                ImageLoader.showError(context, displayMessage)
            }
        }
    }

    /**
     * Sends a command to indicate that the firmware upload is complete.
     *
     * This function sends a command to the Bluetooth device to signify that the entire firmware data has been uploaded.
     *
     */
    private suspend fun sendFirmwareDone() {
        // A missing characteristic throws IOException, which the caller's generic catch turns into
        // an error dialog.
        val charFwSend = serviceFirmware.getCharacteristic(BandUuids.CHARACTERISTIC_1531)?: throw IOException("char fetch not found")
        // Send command to indicate completion of firmware upload
        val doneMessage = byteArrayOf(cmdFwDone)

        gattIo.write(charFwSend, doneMessage)
    }


    /**
     * Sends firmware data to the Bluetooth device.
     *
     * This function sends firmware data to the specified Bluetooth device and updates the progress bar accordingly.
     *
     */
    private suspend fun sendFirmwareData(): Boolean {
        // Prepare the characteristics for sending firmware
        val charFwSend = serviceFirmware.getCharacteristic(BandUuids.CHARACTERISTIC_1531)?: throw IOException("char fetch not found")
        // Firmware bytes go to characteristic 1532; commands and acks go to 1531.
        val charFirmwareData = serviceFirmware.getCharacteristic(BandUuids.CHARACTERISTIC_1532)?: throw IOException("char firmware data not found")

        // Get firmware info
        val fwBytes = firmwareData!!.firmwareBytes
        val lengthFw = fwBytes.size
        // Full 200-byte packets only. For example, 450 bytes gives 2 packets (400 bytes), and the
        // last 50 bytes are sent after the loop.
        val packets = (lengthFw / 200)

        // Only IOException from the writes is caught here. It ends the sync and returns false
        // instead of propagating.
        try {
            // Start firmware upload by sending a command
            val startMessage = byteArrayOf(cmdStartUpload, 0x01)
            gattIo.write(charFwSend, startMessage)

            var index = 0
            var totalDataSent = 0
            val packetSize = 200

            // Send data in packet-sized chunks
            while (index < packets) {
                val startingIndex = index * packetSize
                // The end index is exclusive and stays at most packets * 200, so the range never
                // goes past fwBytes.
                val packet = fwBytes.copyOfRange(startingIndex, startingIndex + packetSize)
                gattIo.write(charFirmwareData, packet)

                // Update the total data sent
                totalDataSent += packetSize

                // Calculate and update the progress percentage
                val progress = ((totalDataSent.toFloat() / lengthFw.toFloat()) * 100).toInt()
                withContext(Dispatchers.Main) { progressBar.setProgress(progress.toFloat()) } // Update the progress bar on the main thread

                // Send acknowledgment every 100 packets
                if (index > 0 && index % 100 == 0) {
                    val ackPacket = byteArrayOf(0x00) // Acknowledgment command
                    gattIo.write(charFwSend, ackPacket)
                }

                index++
            }

            // Send any remaining data (if the total size is not a multiple of the packet size)
            if (totalDataSent < lengthFw) {
                val remainingStartIndex = packets * packetSize
                val remainingPacket = fwBytes.copyOfRange(remainingStartIndex, lengthFw)
                gattIo.write(charFirmwareData, remainingPacket)
            }

            // Notify the device that data transfer is complete
            val endMessage = byteArrayOf(0x00)

            gattIo.write(charFwSend, endMessage)
            return true
        } catch (e: IOException) {
            Log.e("error", "Unable to send fw to device") // Log the error
            // Dismiss the progress bar and stop execution in case of an error
            withContext(Dispatchers.Main) { syncing = false; syncingDialog.dismiss() }
            return false
        }
    }

    /**
     * Sends firmware information to the connected Bluetooth device.
     *
     * This function prepares and sends the necessary firmware metadata to initialize the firmware update process.
     *
     * @param device The Bluetooth device to which the firmware info will be sent.
     *
     * @return Boolean indicating whether the information was sent successfully.
     *
     * @throws IllegalStateException Throws an exception if sending the information fails.
     */
    suspend fun sendFwInfo(device: BluetoothDevice): Boolean {
        try {
            // Convert firmware size and CRC to byte arrays
            val sizeBytes = FirmwareReader.intToLeBytes(firmwareData!!.firmwareBytes.size)
            val crcBytes = FirmwareReader.intToLeBytes(firmwareData!!.crc)

            // Prepare the firmware information message
            val message = byteArrayOf(
                cmdFwInfo,
                firmwareData!!.type.value,
                sizeBytes[0],
                sizeBytes[1],
                sizeBytes[2],
                sizeBytes[3],
                crcBytes[0],
                crcBytes[1],
                crcBytes[2],
                crcBytes[3]
            )

            // Specific handling for the Mi Smart Band 5 device
            if (device.name == "Mi Smart Band 5") {
                // Bytes 18 to 21 are read, so firmware shorter than 22 bytes throws here and ends
                // up as IllegalStateException.
                val fw = firmwareData!!.firmwareBytes
                val charBingo = miService.getCharacteristic(BandUuids.CHARACTERISTIC_0003)?: throw IOException("char fetch not found")
                // Prepare bingo command for Mi Band 5
                val bingoCommand = byteArrayOf(
                    0x39, 0x00, 0x00,
                    0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte(),
                    fw[18], fw[19], fw[20], fw[21]
                )
                gattIo.write(charBingo, bingoCommand)
            }

            // Send the information to the firmware characteristic
            val charFwSend = serviceFirmware.getCharacteristic(BandUuids.CHARACTERISTIC_1531)?: throw IOException("char fetch not found")

            // Write the firmware information message
            gattIo.write(charFwSend, message)
            return true
        } catch (e: Exception) {
            // Every failure, including a missing characteristic, leaves as IllegalStateException
            // carrying only the message text.
            throw IllegalStateException("Error sending firmware info: ${e.localizedMessage}")
        }
    }

    /**
     * Handles cleanup when the ViewModel is cleared.
     *
     * This method overrides the onCleared function to ensure that the Bluetooth connection is closed
     * when the ViewModel is no longer in use.
     */
    override fun onCleared() {
        zlc.season.rxdownload4.clear()

        // Close the Bluetooth connection if it is initialized
        if (this::gattIo.isInitialized) {
            gattIo.gatt.close()
        }

        // Log a message indicating that the ViewModel has been cleared
        Log.i("viewmodel", "cleared")
    }

    /**
     * Checks if a watch face is marked as a favorite.
     *
     * This function retrieves the list of favorite watch faces from shared preferences
     * and determines if the specified title is included in that list.
     *
     * @param title The title of the watch face to check for favorite status.
     * @param context The context used to access shared preferences.
     * @return `true` if the watch face is marked as a favorite, `false` otherwise.
     */
    fun isFavorite(title: String, context: Context): Boolean {
        // This is an exact, case-sensitive match against the stored "favList" list.
        return prefsHelper.getStringList("favList", context).contains(title)
    }

    /**
     * Localizes the given category or language name based on predefined identifiers.
     *
     * This function takes an identifier as input and returns the corresponding
     * localized string from the resources. If the identifier does not match any predefined
     * cases, the original string is returned.
     *
     * @param name The identifier to be localized.
     * @param context The context used to access localized string resources.
     * @return The localized string corresponding to the identifier, or the original
     *         string if no match is found.
     */
    fun localizeLabel(name: String, context: Context): String {
        // Matches are exact and case-sensitive; any other value, including category names not
        // listed, comes back unchanged.
        return when (name) {
            "Polish" -> context.getString(R.string.polish)
            "Portuguese" -> context.getString(R.string.portuguese)
            "Weather" -> context.getString(R.string.Weather)
            "Russian" -> context.getString(R.string.russian)
            "Digital" -> context.getString(R.string.digital)
            "Colorful" -> context.getString(R.string.colorful)
            "Italian" -> context.getString(R.string.italian)
            "Spanish" -> context.getString(R.string.spanish)
            "English" -> context.getString(R.string.english)
            "Black" -> context.getString(R.string.black)
            "Multilingual" -> context.getString(R.string.multilingual)
            "Analog" -> context.getString(R.string.analog)
            "French" -> context.getString(R.string.french)
            "German" -> context.getString(R.string.german)
            else -> name // Return the original string if no match found
        }
    }

}
