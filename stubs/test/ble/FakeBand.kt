package ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattCharacteristic.PERMISSION_WRITE
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import app.firmware.BandUuids
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID
import java.util.zip.CRC32

/**
 * Stand-in for the fitness band (a device), for Robolectric tests: a GATT device already connected
 * to the phone, behind Robolectric's Bluetooth shadows, with the band's services (fee0 with the
 * band-config characteristic, fee1, 1530 with 1531 and 1532). It answers the watch-face upload
 * by notifications on 1531, checks the length and CRC32 it was told, and records what it got.
 */
@Suppress("DEPRECATION")
class FakeBand private constructor(val device: BluetoothDevice) {
    /** Firmware bytes received on 1532, and the size of each packet. */
    val data = ByteArrayOutputStream()
    val packetSizes = mutableListOf<Int>()
    /** Last write to the band-config characteristic, and the file type of the last info. */
    var bandConfig: ByteArray? = null
    var type: Byte? = null
    /** A command whose answer carries the failure status 0x02. */
    var failCommand = -1
    private var length = -1
    private var crc = 0
    private var receiving = false
    private var dataOk = false
    private var notifying = false
    private lateinit var control: BluetoothGattCharacteristic

    companion object {
        /** Makes a band of that address and name connected over GATT, Bluetooth on. */
        fun install(address: String, name: String): FakeBand {
            val manager = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager::class.java)
            shadowOf(manager.adapter).setEnabled(true)
            val device = manager.adapter.getRemoteDevice(address)
            shadowOf(device).setName(name)
            shadowOf(manager).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, device)
            return FakeBand(device).also { shadowOf(device).setGattConnectionInterceptor(it::connect) }
        }

        private fun char(uuid: UUID, props: Int) = BluetoothGattCharacteristic(uuid, props, PERMISSION_WRITE)
        private fun service(uuid: UUID, vararg chars: BluetoothGattCharacteristic) =
            BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY).apply { chars.forEach { addCharacteristic(it) } }
        private fun le(v: ByteArray, at: Int) = ByteBuffer.wrap(v, at, 4).order(ByteOrder.LITTLE_ENDIAN).int
    }

    private fun connect(gatt: BluetoothGatt) {
        val shadow = shadowOf(gatt)
        val app = shadow.gattCallback
        control = char(BandUuids.CHARACTERISTIC_1531, PROPERTY_WRITE or PROPERTY_NOTIFY)
        control.addDescriptor(BluetoothGattDescriptor(clientConfigUuid, BluetoothGattDescriptor.PERMISSION_WRITE))
        listOf(
            service(BandUuids.MI_SERVICE, char(BandUuids.CHARACTERISTIC_0003, PROPERTY_WRITE)),
            service(BandUuids.MI_SERVICE_FEE1),
            service(BandUuids.SERVICE_1530, control, char(BandUuids.CHARACTERISTIC_1532, PROPERTY_WRITE_NO_RESPONSE)),
        ).forEach(shadow::addDiscoverableService)
        shadow.allowCharacteristicNotification(control)
        // The band sees what the app writes by standing between the connection and its callback.
        shadow.setGattCallback(object : BluetoothGattCallback() {
            override fun onConnectionStateChange(g: BluetoothGatt, status: Int, state: Int) = app.onConnectionStateChange(g, status, state)
            override fun onServicesDiscovered(g: BluetoothGatt, status: Int) = app.onServicesDiscovered(g, status)
            override fun onDescriptorWrite(g: BluetoothGatt, d: BluetoothGattDescriptor, status: Int) {
                if (d.characteristic == control && d.uuid == clientConfigUuid) {
                    notifying = d.value.contentEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
                }
                app.onDescriptorWrite(g, d, status)
            }
            override fun onCharacteristicWrite(g: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) {
                val value = c.value
                app.onCharacteristicWrite(g, c, status)
                when (c.uuid) {
                    BandUuids.CHARACTERISTIC_0003 -> bandConfig = value
                    BandUuids.CHARACTERISTIC_1531 -> command(value)?.let { answer(g, app, it) }
                    BandUuids.CHARACTERISTIC_1532 -> if (receiving) {
                        data.write(value); packetSizes += value.size
                    } else answer(g, app, byteArrayOf(3, 2))
                }
            }
        })
        shadow.notifyConnection(device.address)
    }

    /** Handles a command on 1531; gives [command, status] to answer, or null for none. */
    private fun command(v: ByteArray): ByteArray? {
        var cmd = v.getOrElse(0) { 0 }.toInt()
        val ok = when {
            cmd == 1 && v.size == 10 -> {
                type = v[1]; length = le(v, 2); crc = le(v, 6); dataOk = false; receiving = false; true
            }
            cmd == 3 && v.size == 2 && length >= 0 -> {
                data.reset(); packetSizes.clear(); receiving = true; return null
            }
            cmd == 0 && v.size == 1 && receiving -> {
                if (data.size() < length) return null // intermediate ack
                val bytes = data.toByteArray()
                receiving = false; cmd = 3
                dataOk = bytes.size == length && CRC32().apply { update(bytes) }.value.toInt() == crc
                dataOk
            }
            cmd == 4 && v.size == 1 -> dataOk
            else -> false
        }
        return byteArrayOf(cmd.toByte(), if (ok && cmd != failCommand) 1 else 2)
    }

    private fun answer(g: BluetoothGatt, app: BluetoothGattCallback, v: ByteArray) {
        if (!notifying) return
        val reply = byteArrayOf(0x10) + v
        control.value = reply
        app.onCharacteristicChanged(g, control, reply)
    }
}
