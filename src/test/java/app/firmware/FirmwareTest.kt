/*
 * Robolectric tests of the firmware classes: signature detection by both header kinds, the
 * reader's size limit and error messages, the little-endian and short-UUID helpers, and the
 * firmware info packet written to a FakeBand for a band 4 and a band 5 device name.
 */
package app.firmware

import android.net.Uri
import app.firmware.FirmwareHeader.RES_SIGNATURE
import app.firmware.FirmwareHeader.BAND5_RES_SIGNATURE
import app.firmware.FirmwareHeader.FONT_SIGNATURE
import app.firmware.FirmwareType.FONT
import app.firmware.FirmwareType.INVALID
import app.firmware.FirmwareType.RES
import app.firmware.FirmwareType.WATCHFACE
import app.sync.FaceDetailBluetoothViewModel
import ble.FakeBand
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.IOException
import java.util.UUID
import java.util.zip.CRC32

@RunWith(RobolectricTestRunner::class)
class FirmwareTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A watch face of 32 bytes: the six-byte signature followed by 26 patterned bytes. That length
     * appears in the info packet below.
     */
    private val face = "HMDIAL".toByteArray() + ByteArray(26) { (it * 7).toByte() }

    /**
     * Each call writes a new temporary file and passes it as a file Uri, because the readers take
     * a Uri and a context.
     */
    private fun uri(bytes: ByteArray) = Uri.fromFile(File.createTempFile("face", ".bin").apply { writeBytes(bytes); deleteOnExit() })

    @Test
    fun typeComesFromTheSignature() {
        // Fixes the type byte that a watch face sends in the info packet.
        assertEquals(8, WATCHFACE.value.toInt())
        for ((bytes, band4, band5) in listOf(
            Triple(face, WATCHFACE, WATCHFACE),
            Triple(RES_SIGNATURE, RES, RES),
            Triple(BAND5_RES_SIGNATURE, INVALID, RES),
            Triple(FONT_SIGNATURE, FONT, FONT),
            Triple("HMDIA".toByteArray(), INVALID, INVALID),
        )) {
            assertEquals(band4, Band4FirmwareHeader(bytes).type)
            assertEquals(band5, Band5FirmwareHeader(bytes).type)
        }
        // crc is the CRC32 of the whole file taken as an Int, so a value with its top bit set
        // comes out negative.
        assertEquals(CRC32().apply { update(face) }.value.toInt(), Band4FirmwareHeader(face).crc)
    }

    @Test
    fun readerTakesFirmwareOfUpTo2MiB() {
        assertArrayEquals(face, FirmwareReader(uri(face), app).header.firmwareBytes)
        assertEquals(RES, Band5FirmwareReader(uri(BAND5_RES_SIGNATURE), app).header.type)
        // FirmwareReader rejects the band 5 resource signature that Band5FirmwareReader accepted
        // on the line above.
        val notFirmware = assertThrows(IOException::class.java) { FirmwareReader(uri(BAND5_RES_SIGNATURE), app) }
        assertTrue(notFirmware.message!!.startsWith("This doesn't seem to be a Mi Band firmware"))
        // 2 shl 20 is 2,097,152 bytes. A face padded to exactly that size is accepted, and one
        // byte more is rejected as too much data.
        val full = face + ByteArray((2 shl 20) - face.size)
        assertEquals(2 shl 20, FirmwareReader(uri(full), app).header.firmwareBytes.size)
        val tooBig = assertThrows(IOException::class.java) { FirmwareReader(uri(full + 0), app) }
        assertTrue(tooBig.message!!.startsWith("Too much data"))
    }

    @Test
    fun bytesAndUuids() {
        assertArrayEquals(byteArrayOf(0x78, 0x56, 0x34, 0x12), FirmwareReader.intToLeBytes(0x12345678))
        // −2 is 0xFFFFFFFE, so the lowest byte −2 comes first and the three bytes after it are −1.
        assertArrayEquals(byteArrayOf(-2, -1, -1, -1), FirmwareReader.intToLeBytes(-2))
        // A four-hex-digit short id is placed into the Bluetooth base UUID.
        assertEquals(UUID.fromString("0000fee0-0000-1000-8000-00805f9b34fb"), BandUuids.shortUuid("fee0"))
    }

    @Test
    fun sendFwInfoSendsTypeLengthAndCrcAndConfiguresABand5() {
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_CONNECT")
        for (name in listOf("Mi Smart Band 4", "Mi Smart Band 5")) {
            // The address ends in the band number, so each pass installs a separate device.
            val band = FakeBand.install("AA:BB:CC:DD:EE:0" + name.last(), name)
            val model = FaceDetailBluetoothViewModel()
            model.firmwareData = Band5FirmwareHeader(face)
            runBlocking {
                model.connect(band.device, app)
                model.sendFwInfo(band.device)
            }
            // Expected packet: a leading 1, the watch face type 8, the length 32 as four
            // little-endian bytes, then the CRC in little-endian order.
            val info = byteArrayOf(1, 8, 32, 0, 0, 0) + FirmwareReader.intToLeBytes(model.firmwareData!!.crc)
            assertArrayEquals(info, model.serviceFirmware.getCharacteristic(BandUuids.CHARACTERISTIC_1531).value)
            // Only the band 5 gets a config write: a fixed six-byte prefix followed by bytes 18 to
            // 21 of the face.
            if (name == "Mi Smart Band 4") assertNull(band.bandConfig)
            else assertArrayEquals(byteArrayOf(0x39, 0, 0, -1, -1, -1) + face.copyOfRange(18, 22), band.bandConfig)
        }
    }
}
