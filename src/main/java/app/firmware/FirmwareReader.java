/*
 * Loads a whole firmware file from a content Uri into memory and checks it by parsing a header.
 * The constructor opens the stream, reads at most 2 MiB with readStream, then calls parseHeader.
 * Subclasses override parseHeader to choose the header type, and Mi Band 4 is the default. Checked
 * exceptions are rethrown unchanged through sneakyThrow.
 */
package app.firmware;

import android.content.Context;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class FirmwareReader {
    public final byte[] firmwareBytes;
    public FirmwareHeader header;

    public FirmwareReader(Uri uri, Context context) {
        try {
            try (InputStream stream = new BufferedInputStream(this.openStream(context, uri))) {
                // The limit 2097152 is 2 MiB; a file of exactly that size passes, while one more
                // byte fails.
                this.firmwareBytes = FirmwareReader.readStream(stream, 2097152L);
                // Called from the constructor, so overrides run before any subclass fields are
                // set.
                this.parseHeader(this.firmwareBytes);
            }
        } catch (IOException e) {
            // IOExceptions from opening or reading pass through unchanged. A header rejection
            // becomes an IOException with a firmware message, and any other exception is wrapped
            // with the Uri.
            throw sneakyThrow(e);
        } catch (IllegalArgumentException e) {
            throw sneakyThrow(new IOException("This doesn't seem to be a Mi Band firmware: " + e.getLocalizedMessage(), e));
        } catch (Exception e) {
            throw sneakyThrow(new IOException("Error reading firmware file: " + uri.toString(), e));
        }
    }

    /**
     * Splits an int into four bytes, least significant first; 0x12345678 gives 0x78, 0x56, 0x34,
     * 0x12.
     */
    public static byte[] intToLeBytes(int value) {
        return new byte[]{(byte) (value & 255), (byte) (255 & value >> 8), (byte) (255 & value >> 16), (byte) (255 & value >> 24)};
    }

    public static byte[] readStream(InputStream stream, long limit) {
        try {
            int count = stream.available();
            count = Math.max(8192, count);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(count);
            long total = 0;
            byte[] buffer = new byte[8192];
            do {
                count = stream.read(buffer);
                if (count <= 0) {
                    return byteArrayOutputStream.toByteArray();
                }
                byteArrayOutputStream.write(buffer, 0, count);
                total += count;
            } while (total <= limit);
            throw new IOException("Too much data to read into memory. Got already " + total);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    public void parseHeader(byte[] wholeFirmwareBytes) {
        Band4FirmwareHeader band4FirmwareHeader;
        this.header = band4FirmwareHeader = new Band4FirmwareHeader(wholeFirmwareBytes);
        boolean valid = band4FirmwareHeader.isValid();
        if (!valid) {
            String message = "Not a Mi Band 4 firmware";
            throw new IllegalArgumentException(message);
        }
    }

    public FirmwareHeader getHeader() {
        return this.header;
    }

    public InputStream openStream(Context context, Uri uri) {
        try {
            InputStream stream = context.getContentResolver().openInputStream(uri);
            // A null stream is reported as a FileNotFoundException naming the Uri.
            if (stream == null) {
                throw new FileNotFoundException("Unable to open inputstream for " + uri);
            }
            return new BufferedInputStream(stream);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable is thrown as is, without
        // wrapping; the return type only lets callers write throw.
        throw (T) thrown;
    }
}
