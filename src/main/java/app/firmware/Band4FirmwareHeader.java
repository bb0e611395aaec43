/*
 * Picks the file type by comparing the first bytes with signature constants defined in
 * FirmwareHeader, and the bytes are also handed to the FirmwareHeader constructor. detectType
 * tests the resource, watch face and font signatures in that order, and returns INVALID when none
 * of them matches.
 */
package app.firmware;

/**
 * Tells the file type from the signature the file starts with.
 */
public class Band4FirmwareHeader extends FirmwareHeader {
    public Band4FirmwareHeader(byte[] bytes) {
        super(bytes);
    }

    @Override
    public FirmwareType detectType(byte[] bytes) {
        if (startsWith(bytes, RES_SIGNATURE)) {
            return FirmwareType.RES;
        }
        if (startsWith(bytes, WATCHFACE_SIGNATURE)) {
            return FirmwareType.WATCHFACE;
        }
        if (startsWith(bytes, FONT_SIGNATURE)) {
            return FirmwareType.FONT;
        }
        return FirmwareType.INVALID;
    }

    /**
     * Returns false when bytes is shorter than signature, so a file cut short is never read past
     * its end. An empty signature matches any input.
     */
    public static boolean startsWith(byte[] bytes, byte[] signature) {
        if (bytes.length < signature.length) {
            return false;
        }
        for (int i = 0; i < signature.length; i++) {
            if (bytes[i] != signature[i]) {
                return false;
            }
        }
        return true;
    }
}
