/*
 * Holds Bluetooth LE service and characteristic UUIDs: standard 16-bit ids expanded onto the
 * Bluetooth base UUID, and full 128-bit ids that share one vendor base.
 */
package app.firmware;

import java.util.UUID;

public final class BandUuids {
    public static final UUID CHARACTERISTIC_0003 = UUID.fromString("00000003-0000-3512-2118-0009af100700");
    public static final UUID SERVICE_1530;
    public static final UUID CHARACTERISTIC_1531;
    public static final UUID CHARACTERISTIC_1532;
    public static final UUID MI_SERVICE_FEE1;
    public static final UUID MI_SERVICE;

    static {
        UUID uuid = BandUuids.shortUuid("fee0");
        MI_SERVICE = uuid;
        String uuidText = "0000fee0-0000-1000-8000-00805f9b34fb";
        uuid = UUID.fromString(uuidText);
        uuid = BandUuids.shortUuid("fee1");
        MI_SERVICE_FEE1 = uuid;
        // These share the base -3512-2118-0009af100700 with CHARACTERISTIC_0003 and differ only in
        // their first group.
        uuidText = "00001530-0000-3512-2118-0009af100700";
        uuid = UUID.fromString(uuidText);
        SERVICE_1530 = uuid;
        uuidText = "00001531-0000-3512-2118-0009af100700";
        uuid = UUID.fromString(uuidText);
        CHARACTERISTIC_1531 = uuid;
        uuidText = "00001532-0000-3512-2118-0009af100700";
        uuid = UUID.fromString(uuidText);
        CHARACTERISTIC_1532 = uuid;
    }

    /**
     * Expands a four-hex-digit id onto the Bluetooth base UUID; for example, fee1 becomes
     * 0000fee1-0000-1000-8000-00805f9b34fb.
     */
    public static final UUID shortUuid(String shortId) {
        UUID uuid = UUID.fromString("0000" + shortId + "-0000-1000-8000-00805f9b34fb");
        return uuid;
    }

}
