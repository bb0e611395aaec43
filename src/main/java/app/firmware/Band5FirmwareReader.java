/*
 * Reads a firmware file like FirmwareReader but checks it as Mi Band 5 firmware, using
 * Band5FirmwareHeader to detect the type.
 */
package app.firmware;

import android.content.Context;
import android.net.Uri;

public final class Band5FirmwareReader
extends FirmwareReader {
    public Band5FirmwareReader(Uri uri, Context context) {
        super(uri, context);
    }

    @Override
    public void parseHeader(byte[] wholeFirmwareBytes) {
        FirmwareHeader band5FirmwareHeader = new Band5FirmwareHeader(wholeFirmwareBytes);
        this.header = band5FirmwareHeader;
        boolean valid = band5FirmwareHeader.isValid();
        if (!valid) {
            throw new IllegalArgumentException("Not a Mi Band 5 firmware");
        }
    }

    @Override
    public FirmwareHeader getHeader() {
        FirmwareHeader firmwareHeader = this.header;
        return firmwareHeader;
    }
}
