package privacy;

/**
 * Whether the device id may be sent with requests. No privacy setting of this app withholds it.
 */
public class DeviceIdPolicy {

    public static boolean isAllowed() {
        // Always true, so every caller may send the id.
        return true;
    }
}
