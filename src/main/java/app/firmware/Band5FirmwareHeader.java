package app.firmware;

/**
 * Like the Mi Band 4 header, and also takes the resource signature of the newer files.
 */
public class Band5FirmwareHeader extends Band4FirmwareHeader {
    public Band5FirmwareHeader(byte[] bytes) {
        super(bytes);
    }

    @Override
    public FirmwareType detectType(byte[] bytes) {
        if (startsWith(bytes, BAND5_RES_SIGNATURE)) {
            return FirmwareType.RES;
        }
        return super.detectType(bytes);
    }
}
