package app.firmware;

import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.CRC32;

public abstract class FirmwareHeader {
    public static final byte[] TYPE_SIGNATURE_1 = new byte[]{72, 77, 82, 69, 83};
    public static final byte[] TYPE_SIGNATURE_2 = new byte[]{78, 69, 82, 69, 83};
    public static final byte[] TYPE_SIGNATURE_3 = new byte[]{72, 77, 68, 73, 65, 76};
    public static final byte[] TYPE_SIGNATURE_4 = new byte[]{78, 69, 90, 75};
    public final int crc;
    public byte[] firmwareBytes;
    public FirmwareType type;

    public FirmwareHeader(byte[] bArr) {
        this.firmwareBytes = bArr;
        // Walks over the bytes without using them.
        for (byte by : bArr) {
        }
        CRC32 cRC32 = new CRC32();
        cRC32.update(bArr);
        long l = cRC32.getValue();
        this.crc = (int) l;
        this.type = this.detectType(bArr);
    }

    public abstract FirmwareType detectType(byte[] bytes);

    public boolean containsPattern(byte[] byArray, String string) {
        int index;
        ByteBuffer byteBuffer3 = ByteBuffer.wrap((string + '\u0000').getBytes());
        byteBuffer3.order(ByteOrder.BIG_ENDIAN);
        int n = byteBuffer3.remaining() / 4;
        int[] nArray = new int[n];
        for (index = 0; index < n; ++index) {
            nArray[index] = byteBuffer3.getInt();
        }
        ByteBuffer byteBuffer4 = ByteBuffer.wrap(byArray);
        byteBuffer4.order(ByteOrder.BIG_ENDIAN);
        while (byteBuffer4.remaining() > 3) {
            // Compare consecutive big-endian ints against the pattern until one differs.
            for (index = 0; index < n && byteBuffer4.remaining() > 3 && byteBuffer4.getInt() == nArray[index]; ++index) {
            }
            if (index == n) {
                return true;
            }
        }
        return false;
    }

    public boolean isValid() {
        String string = this.type.name();
        Log.i("Header info", string);
        FirmwareType firmwareType = this.type;
        FirmwareType firmwareType2 = FirmwareType.INVALID;
        return firmwareType != firmwareType2;
    }
}
