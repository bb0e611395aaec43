package app.firmware;

import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.CRC32;

public abstract class FirmwareHeader {
    public static final byte[] RES_SIGNATURE = new byte[]{72, 77, 82, 69, 83};
    public static final byte[] BAND5_RES_SIGNATURE = new byte[]{78, 69, 82, 69, 83};
    public static final byte[] WATCHFACE_SIGNATURE = new byte[]{72, 77, 68, 73, 65, 76};
    public static final byte[] FONT_SIGNATURE = new byte[]{78, 69, 90, 75};
    public final int crc;
    public byte[] firmwareBytes;
    public FirmwareType type;

    public FirmwareHeader(byte[] bytes) {
        this.firmwareBytes = bytes;
        // Walks over the bytes without using them.
        for (byte b : bytes) {
        }
        CRC32 crc32 = new CRC32();
        crc32.update(bytes);
        long crcValue = crc32.getValue();
        this.crc = (int) crcValue;
        this.type = this.detectType(bytes);
    }

    public abstract FirmwareType detectType(byte[] bytes);

    public boolean containsPattern(byte[] data, String pattern) {
        int index;
        ByteBuffer patternBuffer = ByteBuffer.wrap((pattern + '\u0000').getBytes());
        patternBuffer.order(ByteOrder.BIG_ENDIAN);
        int wordCount = patternBuffer.remaining() / 4;
        int[] patternWords = new int[wordCount];
        for (index = 0; index < wordCount; ++index) {
            patternWords[index] = patternBuffer.getInt();
        }
        ByteBuffer dataBuffer = ByteBuffer.wrap(data);
        dataBuffer.order(ByteOrder.BIG_ENDIAN);
        while (dataBuffer.remaining() > 3) {
            // Compare consecutive big-endian ints against the pattern until one differs.
            for (index = 0; index < wordCount && dataBuffer.remaining() > 3 && dataBuffer.getInt() == patternWords[index]; ++index) {
            }
            if (index == wordCount) {
                return true;
            }
        }
        return false;
    }

    public boolean isValid() {
        String typeName = this.type.name();
        Log.i("Header info", typeName);
        FirmwareType firmwareType = this.type;
        FirmwareType invalidType = FirmwareType.INVALID;
        return firmwareType != invalidType;
    }
}
