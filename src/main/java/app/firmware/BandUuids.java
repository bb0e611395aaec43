package app.firmware;

import java.util.UUID;

public final class BandUuids {
    public static final UUID BASE_UUID_3 = UUID.fromString("00000003-0000-3512-2118-0009af100700");
    public static final UUID CHARACTERISTIC_1530;
    public static final UUID CHARACTERISTIC_1531;
    public static final UUID CHARACTERISTIC_1532;
    public static final UUID MI_CHARACTERISTIC;
    public static final UUID MI_SERVICE;

    static {
        UUID uUID = BandUuids.shortUuid("fee0");
        MI_SERVICE = uUID;
        String string = "0000fee0-0000-1000-8000-00805f9b34fb";
        uUID = UUID.fromString(string);
        uUID = BandUuids.shortUuid("fee1");
        MI_CHARACTERISTIC = uUID;
        // The 1530 to 1532 characteristics use a vendor base, not the Bluetooth base UUID.
        string = "00001530-0000-3512-2118-0009af100700";
        uUID = UUID.fromString(string);
        CHARACTERISTIC_1530 = uUID;
        string = "00001531-0000-3512-2118-0009af100700";
        uUID = UUID.fromString(string);
        CHARACTERISTIC_1531 = uUID;
        string = "00001532-0000-3512-2118-0009af100700";
        uUID = UUID.fromString(string);
        CHARACTERISTIC_1532 = uUID;
    }

    /**
     * Expands a 16-bit id onto the Bluetooth base: "fee0" gives
     * 0000fee0-0000-1000-8000-00805f9b34fb. Expects four hex digits.
     */
    public static final UUID shortUuid(String string) {
        UUID uUID = UUID.fromString("0000" + string + "-0000-1000-8000-00805f9b34fb");
        return uUID;
    }

}
