/*
 * Static facade for device and SIM identifiers that resolves DeviceInfoProvider lazily through
 * getProvider and caches it in a static field. Each getter returns the provider's value, or an
 * empty string when no provider is available. getOnlineIsoCountryCode does not touch the provider:
 * it asks DevicesUtils for the online country code and delivers it through a callback to
 * BillingPeriodFormatter instead of returning it.
 */
package app.bridge;

import com.common.common.utils.DevicesUtils;
import com.common.route.deviceinfo.DeviceInfoProvider;

import app.router.ServiceLocator;
import callback.BillingPeriodFormatter;

/**
 * 设备数据获取
 */
public class DeviceInfoBridge {

    /**
     * The cache is filled only by a non-null lookup, so a missing provider is looked up again on
     * every call until one appears, and after that it is reused.
     */
    private static DeviceInfoProvider getProvider(){
        if(deviceInfoProvider == null){
            deviceInfoProvider = ServiceLocator.getInstance().getService(DeviceInfoProvider.class);
        }
        return deviceInfoProvider;
    }

    /**
     * The static field is declared after getProvider, which is legal in Java because fields are
     * resolved at class level, not in source order.
     */
    private static DeviceInfoProvider deviceInfoProvider;

    public static String getSimOperatorName() {
        // This local shadows the static field of the same name and holds only this call's
        // getProvider result.
        DeviceInfoProvider deviceInfoProvider = getProvider();
        if (deviceInfoProvider != null) {
            return deviceInfoProvider.getSimOperatorName();
        }
        return "";
    }

    public static String getSubscriberId() {
        DeviceInfoProvider deviceInfoProvider = getProvider();
        if (deviceInfoProvider != null) {
            return deviceInfoProvider.getSubscriberId();
        }
        return "";
    }

    public static String getDeviceId() {
        DeviceInfoProvider deviceInfoProvider = getProvider();
        if (deviceInfoProvider != null) {
            return deviceInfoProvider.getDeviceId();
        }
        return "";
    }

    public static String getNetworkOperatorName() {
        DeviceInfoProvider deviceInfoProvider = getProvider();
        if (deviceInfoProvider != null) {
            return deviceInfoProvider.getNetworkOperatorName();
        }
        return "";
    }

    public static String getAndroidId() {
        DeviceInfoProvider deviceInfoProvider = getProvider();
        if (deviceInfoProvider != null) {
            return deviceInfoProvider.getAndroidId();
        }
        return "";
    }

    public static String getHardwareSerialNumber() {
        DeviceInfoProvider deviceInfoProvider = getProvider();
        if (deviceInfoProvider != null) {
            return deviceInfoProvider.getHardwareSerialNumber();
        }
        return "";
    }

    public static String getSimOperator() {
        DeviceInfoProvider deviceInfoProvider = getProvider();
        if (deviceInfoProvider != null) {
            return deviceInfoProvider.getSimOperator();
        }
        return "";
    }

    public static String getSimSerialNumber() {

        DeviceInfoProvider deviceInfoProvider = getProvider();
        if (deviceInfoProvider != null) {
            return deviceInfoProvider.getSimSerialNumber();
        }
        return "";
    }

    public static String getOsCountryCode() {

        DeviceInfoProvider deviceInfoProvider = getProvider();
        if (deviceInfoProvider != null) {
            return deviceInfoProvider.getOsCountryCode();
        }
        return "";
    }

    /**
     * The bridge name says MacAddress while the provider method is getMac; the value is returned
     * unchanged.
     */
    public static String getMacAddress() {
        DeviceInfoProvider deviceInfoProvider = getProvider();
        if (deviceInfoProvider != null) {
            return deviceInfoProvider.getMac();
        }
        return "";
    }

    public static String getIpAddress() {
        DeviceInfoProvider deviceInfoProvider = getProvider();
        if (deviceInfoProvider != null) {
            return deviceInfoProvider.getIpAddress();
        }
        return "";
    }

    /** The game's call: the online country code goes back to the game (61). */
    public static void getOnlineIsoCountryCode() {
        // Nothing is returned here: the code arrives in the lambda and is passed to the
        // BillingPeriodFormatter singleton, so when it is delivered depends on DevicesUtils.
        DevicesUtils.getOnlineCountryCode(code -> BillingPeriodFormatter.getInstance().onIsoCountryCodeReceived(code));
    }
}
