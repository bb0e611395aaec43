/*
 * Uploads a watch-face file to a band over Bluetooth LE. connect opens GATT, looks up the band and
 * firmware services, shows a progress dialog and hands off to startFirmwareUpload. That method
 * turns on notifications for the firmware control characteristic, sends a header, then loops
 * reading notifications; handleNotification answers each reply until the band reports completion
 * or an error clears transferring. Each ending path dismisses syncingDialog and calls
 * finishedLiveData.j(true). gattIo, the services and syncingDialog are lateinit and must be set by
 * connect before the upload methods run.
 */
package com.bradavo.miband4.viewmodels

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.content.Context
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.LayoutInflater
import android.widget.TextView

import androidx.fragment.app.u0_2
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import ble.GattIo
import ble.clientConfigUuid
import ble.connectGatt

import com.akexorcist.roundcornerprogressbar.TextRoundCornerProgressBar
import com.bradavo.miband4.R

import common.AppPreferences
import common.release
import common.showMessage

import dialogs.LoadingDialog

import firmware.FirmwareInfo
import firmware.FirmwareReader
import firmware.Uuids

import java.io.IOException

import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import subscriptions.Subscription

@SuppressLint("StaticFieldLeak")
class FaceDetailViewModel(
	private val preferences: AppPreferences,
	private val context: Context
) : ViewModel() {

	val connectedLiveData = MutableLiveData<Boolean>()
	val finishedLiveData = MutableLiveData<Boolean>()
	val displayNameLiveData = MutableLiveData<Boolean>()

	private var subscription: Subscription? = null

	/**
	 * Maps the English names below to localized strings; any other input is returned unchanged.
	 */
	fun localizeLanguageName(string: String): String {
		return when (string) {
			"Black" -> context.getString(R.string.black)
			"Analog" -> context.getString(R.string.analog)
			"Colorful" -> context.getString(R.string.colorful)
			"Weather" -> context.getString(R.string.Weather)
			"Digital" -> context.getString(R.string.digital)
			"Multilingual" -> context.getString(R.string.multilingual)
			"German" -> context.getString(R.string.german)
			"French" -> context.getString(R.string.french)
			"Italian" -> context.getString(R.string.italian)
			"English" -> context.getString(R.string.english)
			"Spanish" -> context.getString(R.string.spanish)
			"Portuguese" -> context.getString(R.string.portuguese)
			"Polish" -> context.getString(R.string.polish)
			"Russian" -> context.getString(R.string.russian)
			else    -> string
		}
	}

	/**
	 * Every accepted notification must carry this byte in resp[0] and successCode in resp[2];
	 * fwStartCode shares the value 0x01 with successCode but is compared against resp[1].
	 */
	private val responseHeader: Byte = 0x10

	// success code
	private val successCode: Byte = 0x01

	// status codes for handleNotification
	private val fwStartCode: Byte = 0x01
	private val fwDataCode: Byte = 0x03
	private val fwDoneCode: Byte = 0x04
	private val rebootCode: Byte = 0x05

	/**
	 * Assigned in connect; onCleared checks isInitialized because connect can fail before the
	 * assignment.
	 */
	private lateinit var gattIo: GattIo
	private lateinit var serviceBand1: BluetoothGattService
	private lateinit var serviceFirmware: BluetoothGattService
	private var firmwareData: FirmwareInfo? = null

	private lateinit var progressBar: TextRoundCornerProgressBar
	private lateinit var syncingDialog: LoadingDialog
	var progressDialog: LoadingDialog? = null
	/**
	 * Bytes per data write; the 23 default is overwritten in startFirmwareUpload before any chunk
	 * is sent.
	 */
	private var packetLength: Int = 23

	/**
	 * Loop condition for startFirmwareUpload's notification loop; every path that ends the upload
	 * sets it false.
	 */
	private var transferring: Boolean = true

	/**
	 * Any exception from connecting, service lookup or the whole upload lands in the catch below,
	 * including the IllegalStateException that sendFwInfo throws.
	 */
	suspend fun connect(uri: Uri, device: BluetoothDevice, context: Context) {
		println("connecting to $device")
		try {
			gattIo =  connectGatt(device, context.applicationContext)

			serviceBand1 = gattIo.getService(Uuids.serviceBand1)
			serviceFirmware = gattIo.getService(Uuids.serviceFirmware)

			Log.i("connection", "Mi Band connected")

			// Views and the dialog are built on the main thread, and progressBar must exist before
			// sendFirmwareData updates it.
			withContext(Dispatchers.Main) {
				val dialogLayout = LayoutInflater.from(context).inflate(R.layout.downloading_dialog, null)
				progressBar = dialogLayout.findViewById<TextRoundCornerProgressBar>(R.id.progress)
				dialogLayout.findViewById<TextView>(R.id.downloadingText).text = context.getString(R.string.syncing)
				syncingDialog = LoadingDialog(context, false)
				syncingDialog.prepare()
				syncingDialog.cancelable = true
				syncingDialog.setView(dialogLayout)
				syncingDialog.show()
			}
			startFirmwareUpload(uri, context)
		}
		catch (e: Exception) {
			// The failure may come before the dialog was created, for example when connectGatt
			// itself throws.
			if (this::syncingDialog.isInitialized) syncingDialog.dismiss()
			finishedLiveData.j(true)
		}
	}

	private suspend fun handleNotification(resp: ByteArray, context: Context) {
		// Sizes 3, 11 and 6 pass, and each is long enough for the reads of indexes 0 to 2 below.
		if (resp.size != 3 && resp.size != 11 && resp.size != 6) {
			Log.e("error", "Notifications should be 3 or 11 bytes long.")
			return
		}

		val success = resp[2] == successCode

		if (resp[0] != responseHeader || !success) {
			Log.e("MIBand", "Unexpected Notification during file upload ")
			println(resp[0])
			transferring = false
			withContext(Dispatchers.Main) {
				syncingDialog.dismiss()
				finishedLiveData.j(true)
			}
			return
		}

		try {
			// Expected order: the header gets a start reply, which sends the data; the data gets a
			// data reply, which sends the done command; the done reply ends the loop.
			when (resp[1]) {
				fwDoneCode -> {
					Log.i("MiBand", "WATCH FACE SENT SUCCESSFULLY")
					transferring = false
					withContext(Dispatchers.Main) {
						syncingDialog.dismiss()
						showMessage(context, context.getString(R.string.watchfacesynced))
						finishedLiveData.j(true)
					}
				}
				fwStartCode -> {
					sendFirmwareData()
				}
				// transferring stays true here, so the loop keeps reading.
				rebootCode -> {
					Log.i("MIBand", "Reboot command successfully sent.")
					return
				}
				fwDataCode -> {
					sendFwDoneCommand()
				}
				else -> {
					transferring = false

					Log.e("MIBand", "Unexpected response during firmware update: ")
					withContext(Dispatchers.Main) {
						syncingDialog.dismiss()
						finishedLiveData.j(true)
					}
				}
			}
		} catch (ex: Exception) {
			Log.e("MIBand", "Unexpected Error ")
			ex.printStackTrace()
			transferring = false
			withContext(Dispatchers.Main) {
				syncingDialog.dismiss()
				finishedLiveData.j(true)
			}
		}
	}

	private suspend fun sendFwDoneCommand() {
		// Sends the single byte fwDoneCode; the band's reply with that code stops the loop.
		val char = serviceFirmware.getCharacteristic(Uuids.firmwareControlChar) ?: throw IOException("char fetch not found")
		gattIo.write(char, byteArrayOf(fwDoneCode))
	}

	private suspend fun sendFirmwareData(): Boolean {
		val char0 = serviceFirmware.getCharacteristic(Uuids.firmwareControlChar) ?: throw IOException("char fetch not found")
		val char1 = serviceFirmware.getCharacteristic(Uuids.firmwareDataChar) ?: throw IOException("char activity data not found")

		// Counts full packets, not bytes: 1000 bytes at packetLength 120 gives 8 chunks covering
		// 960 bytes.
		val dataOffset = firmwareData!!.bytes.size / packetLength
		val firmwareInfo = firmwareData!!.bytes

		try {
			// Announces the data phase on the control characteristic before chunks go to the data
			// characteristic.
			gattIo.write(char0, byteArrayOf(fwDataCode, 0x01.toByte()))

			var progressBytes = 0
			for (j in 0 until dataOffset) {
				val chunk = firmwareInfo.copyOfRange(j * packetLength, j * packetLength + packetLength)

				gattIo.write(char1, chunk)
				progressBytes += packetLength

				// Integer-truncated percentage; in the example, after the first chunk 120 / 1000 *
				// 100 shows 12 %.
				val progress = ((progressBytes.toFloat() / firmwareInfo.size) * 100).toInt()
				withContext(Dispatchers.Main) {
					progressBar.setProgress(progress.toFloat())
					progressBar.setProgressText("$progress %")
				}

				// After chunk 100, 200 and so on, a single zero byte goes to the control
				// characteristic.
				if (j > 0 && j % 100 == 0) {
					gattIo.write(char0, byteArrayOf(0))
				}
			}
			// Sends the leftover tail, 40 bytes in the example, when the size is not a multiple of
			// packetLength.
			if (progressBytes < firmwareInfo.size) {
				gattIo.write(char1, firmwareInfo.copyOfRange(dataOffset * packetLength, firmwareInfo.size))
			}
			// A final zero byte on the control characteristic closes the data phase.
			gattIo.write(char0, byteArrayOf(0))
		} catch (e: IOException) {
			Log.e("error", "Unable to send fw to device")
			transferring = false
			withContext(Dispatchers.Main) {
				syncingDialog.dismiss()
				finishedLiveData.j(true)
			}

			return false
		}
		return true
	}

	private suspend fun sendFwInfo(): Boolean {
		try {
			// Builds a 10-byte command: start code, a type byte from u0_2.f, four length bytes,
			// then four CRC bytes, both from FirmwareReader.intToBytes.
			val len = FirmwareReader.intToBytes(firmwareData!!.bytes.size)
			val cmd = ByteArray(10)
			cmd[0] = fwStartCode
			cmd[1] = u0_2.f(firmwareData!!.type)
			cmd[2] = len[0]
			cmd[3] = len[1]
			cmd[4] = len[2]
			cmd[5] = len[3]

			val crc = FirmwareReader.intToBytes(firmwareData!!.crc)
			cmd[6] = crc[0]
			cmd[7] = crc[1]
			cmd[8] = crc[2]
			cmd[9] = crc[3]

			// For type 8 only, a write to the band config characteristic using file bytes 18 to 21
			// goes out before the header.
			if (firmwareData!!.type == 8) {
				val firmwareInfo = firmwareData!!.bytes
				val char0 = serviceBand1.getCharacteristic(Uuids.bandConfigChar) ?: throw IOException("char fetch not found")

				gattIo.write(char0, byteArrayOf(57.toByte(), 0.toByte(), 0.toByte(), 0xff.toByte(), 0xff.toByte(), 0xff.toByte(), firmwareInfo[18], firmwareInfo[19], firmwareInfo[20], firmwareInfo[21]))
			}

			val char = serviceFirmware.getCharacteristic(Uuids.firmwareControlChar) ?: throw IOException("char fetch not found")
			gattIo.write(char, cmd)
			return true
		} catch (e: Exception) {
			// This call sits outside startFirmwareUpload's try, so the rethrow reaches connect's
			// catch.
			throw IllegalStateException("Error sending firmware info: " + e.localizedMessage)
		}
	}

	private suspend fun startFirmwareUpload(uri: Uri, context: Context) {
		val characteristicA: BluetoothGattCharacteristic = serviceFirmware.getCharacteristic(Uuids.firmwareControlChar) ?: throw IOException("char fetch not found")
		val enable = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
		val desc = characteristicA.getDescriptor(clientConfigUuid) ?: throw IOException("missing config descriptor on $characteristicA")

		// Keyed by characteristic and descriptor; an entry still present means an earlier enable
		// has not completed.
		val tag = Pair(characteristicA.uuid, desc.uuid)
		if (gattIo.pendingNotifications.containsKey(tag)) {
			throw IllegalStateException("last setNotification() not finish")
		}
		if (!gattIo.gatt.setCharacteristicNotification(characteristicA, true)) {
			throw IOException("fail to set notification on $characteristicA")
		}
		// Suspends until the descriptor-write callback resumes the continuation stored under tag;
		// a false return from writeDescriptor resumes it at once with an exception.
		suspendCoroutine<Unit> {
			gattIo.pendingNotifications[tag] = it
			desc.value = enable
			if (!gattIo.gatt.writeDescriptor(desc)) {
				it.resumeWithException(IOException("fail to config descriptor $gattIo"))
			}
		}
		// Drops queued notifications for this characteristic so the loop reads only replies to
		// this upload.
		gattIo.notificationQueues.remove(characteristicA.uuid)

		// Chunk size by Android release: Q, R and S use 120 bytes, S_V2 and TIRAMISU use 140,
		// everything else 20.
		packetLength = when (Build.VERSION.SDK_INT) {
			Build.VERSION_CODES.Q, Build.VERSION_CODES.R, Build.VERSION_CODES.S -> {
				120
			}
			Build.VERSION_CODES.S_V2, Build.VERSION_CODES.TIRAMISU -> {
				140
			}
			else -> {
				20
			}
		}

		// firmwareData must be set before sendFwInfo and sendFirmwareData read it with !!.
		firmwareData = FirmwareReader(uri, context).info
		sendFwInfo()
		transferring = true
		try {
			while (transferring) {
				val resp = gattIo.readNotification(characteristicA)
				handleNotification(resp, context)
			}
		} catch (e: Exception) {
			e.printStackTrace()
			withContext(Dispatchers.Main) {
				syncingDialog.dismiss()
				finishedLiveData.j(true)
			}
		}
	}

	/**
	 * Releases any subscription, and closes GATT only if connect got as far as assigning gattIo.
	 */
	override fun onCleared() {
		subscription?.let { release(it) }
		if (this::gattIo.isInitialized) gattIo.gatt.close()
	}
}
