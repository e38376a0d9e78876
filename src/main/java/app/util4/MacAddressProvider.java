package app.util4;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The Wi-Fi interface's hardware address, read from the network interfaces.
 */
public class MacAddressProvider {

    /** The address of wlan0 as "aa:bb:cc:dd:ee:ff", or "02:00:00:00:00:00" when it is unknown. */
    public static String getMacAddress(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                // Only wlan0 with a non-empty address counts; every other interface is skipped.
                if (!"wlan0".equalsIgnoreCase(nif.getName()) || mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder address = new StringBuilder();
                for (byte b : mac) {
                    // Colons only between bytes, each byte two lower-case hex digits: 0x0A prints
                    // "0a".
                    address.append(address.length() == 0 ? "" : ":").append(String.format("%02x", b & 0xff));
                }
                return address.toString();
            }
        } catch (Exception e) {
            // no readable interface: the fallback below
        }
        // Also the result when no wlan0 address is found or reading the interfaces throws.
        return "02:00:00:00:00:00";
    }
}
