package ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.bluetooth.BluetoothStatusCodes
import android.content.Context
import android.os.Build
import kotlinx.coroutines.channels.Channel
import java.io.IOException
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/** Client Characteristic Configuration descriptor, written to switch notifications on. */
val clientConfigUuid: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

/**
 * Coroutine layer over one GATT connection: it is the connection's callback, and each operation
 * suspends until the callback answering it arrives. One operation is in flight at a time.
 */
class GattIo : BluetoothGattCallback() {
    lateinit var gatt: BluetoothGatt
    /** Descriptor writes (characteristic, descriptor) waiting for onDescriptorWrite. */
    val pendingDescriptorWrites: MutableMap<Pair<UUID, UUID>, Continuation<Unit>> = ConcurrentHashMap()
    /** Notifications received per characteristic, not yet read. */
    val notificationQueues: MutableMap<UUID, Channel<ByteArray>> = ConcurrentHashMap()
    private val pending = AtomicReference<Continuation<Unit>?>()

    fun getService(uuid: UUID): BluetoothGattService =
        gatt.getService(uuid) ?: throw IOException("service $uuid not found")

    /** Writes [bytes] and suspends until the device has taken them. */
    suspend fun write(characteristic: BluetoothGattCharacteristic, bytes: ByteArray) = await("write ${characteristic.uuid}") {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            gatt.writeCharacteristic(characteristic, bytes, characteristic.writeType) == BluetoothStatusCodes.SUCCESS
        } else {
            @Suppress("DEPRECATION")
            characteristic.value = bytes
            @Suppress("DEPRECATION")
            gatt.writeCharacteristic(characteristic)
        }
    }

    /** The next notification of [characteristic], suspending until one arrives. */
    suspend fun readNotification(characteristic: BluetoothGattCharacteristic): ByteArray =
        queue(characteristic.uuid).receive()

    internal suspend fun await(what: String, start: () -> Boolean) = suspendCoroutine<Unit> {
        pending.set(it)
        if (!start()) done(false, what)
    }

    private fun done(ok: Boolean, what: String) {
        pending.getAndSet(null)?.apply { if (ok) resume(Unit) else resumeWithException(IOException("$what failed")) }
    }

    private fun queue(uuid: UUID) = notificationQueues.getOrPut(uuid) { Channel(Channel.UNLIMITED) }

    override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
        val up = status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED
        if (!up) notificationQueues.values.forEach { it.close(IOException("disconnected")) }
        done(up, "connection")
    }

    override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) = done(status == BluetoothGatt.GATT_SUCCESS, "service discovery")

    override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) =
        done(status == BluetoothGatt.GATT_SUCCESS, "write ${characteristic.uuid}")

    override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
        val continuation = pendingDescriptorWrites.remove(Pair(descriptor.characteristic.uuid, descriptor.uuid)) ?: return
        if (status == BluetoothGatt.GATT_SUCCESS) continuation.resume(Unit) else continuation.resumeWithException(IOException("descriptor ${descriptor.uuid} write failed"))
    }

    override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray) {
        queue(characteristic.uuid).trySend(value)
    }

    @Deprecated("Below API 33")
    @Suppress("DEPRECATION")
    override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
        queue(characteristic.uuid).trySend(characteristic.value.clone())
    }
}

/** Connects to [device] and discovers its services, suspending until both are done. */
suspend fun connectGatt(device: BluetoothDevice, context: Context): GattIo {
    val io = GattIo()
    try {
        io.await("connection") { io.gatt = device.connectGatt(context, false, io); true }
        io.await("service discovery") { io.gatt.discoverServices() }
    } catch (e: IOException) {
        io.gatt.close() // frees the client slot of a connection that did not come up
        throw e
    }
    return io
}
