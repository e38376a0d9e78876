/*
 * Supplies device telephony, identity, locale and network values through one provider interface,
 * reading each value fresh on every call with nothing cached. Most telephony and settings reads go
 * through read, which turns a null result or an unchecked failure into "", so callers get a string
 * instead of an exception. The IP lookup walks the network interfaces itself and also falls back
 * to "".
 */
package analytics.appsflyer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.common.route.deviceinfo.DeviceInfoProvider;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

import app.payment.config.UserAppHelper;
import app.util4.MacAddressProvider;

/**
 * The device's telephony and identity values (ServiceRegistrar registers it as the
 * DeviceInfoProvider). A value the device withholds, or that needs a permission not granted,
 * is "".
 */
@SuppressLint({"HardwareIds", "MissingPermission"})
public class AdzCodeHelper implements DeviceInfoProvider {

    private static Context context() {
        return UserAppHelper.getApplication();
    }

    // A fresh lookup on each call; a failure here, such as a null context, happens inside the read
    // lambdas and so also ends as "".
    private static TelephonyManager telephony() {
        return (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** Reads a value that may be withheld; null or a refused read gives "". */
    private static String read(ValueReader reader) {
        try {
            String value = reader.read();
            return value == null ? "" : value;
        } catch (RuntimeException e) {
            return "";
        }
    }

    // read declares no checked exceptions, so only unchecked failures can reach the catch in read.
    private interface ValueReader {
        String read();
    }

    @Override
    public String getSimOperatorName() {
        return read(() -> telephony().getSimOperatorName());
    }

    @Override
    public String getSubscriberId() {
        return read(() -> telephony().getSubscriberId());
    }

    @Override
    public String getDeviceId() {
        return read(() -> telephony().getDeviceId());
    }

    @Override
    public String getNetworkOperatorName() {
        return read(() -> telephony().getNetworkOperatorName());
    }

    @Override
    public String getAndroidId() {
        return read(() -> Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    @Override
    public String getHardwareSerialNumber() {
        return read(Build::getSerial);
    }

    @Override
    public String getSimOperator() {
        return read(() -> telephony().getSimOperator());
    }

    @Override
    public String getSimSerialNumber() {
        return read(() -> telephony().getSimSerialNumber());
    }

    @Override
    public String getOsCountryCode() {
        // Not wrapped in read; a default locale without a region gives "".
        return Locale.getDefault().getCountry();
    }

    @Override
    public String getMac() {
        // Passed through unchanged, without the null-to-"" handling of read.
        return MacAddressProvider.getMacAddress(context());
    }

    /** The first IPv4 address of an interface that is up and not loopback. */
    @Override
    public String getIpAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no readable interface
        }
        // Reached when no up, non-loopback interface has an IPv4 address, or when the lookup
        // throws.
        return "";
    }
}
