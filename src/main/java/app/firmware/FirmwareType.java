package app.firmware;

/**
 * Kinds of file the band accepts; value is the type byte sent with the firmware info.
 */
public enum FirmwareType {
    FONT((byte) 1),
    RES((byte) 2),
    WATCHFACE((byte) 8),
    INVALID(Byte.MAX_VALUE);

    public final byte value;

    FirmwareType(byte value) {
        this.value = value;
    }
}
