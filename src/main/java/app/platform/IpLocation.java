/*
 * Singleton that asks LocationUtils for a location string. It logs the success or failure under
 * logTag and then relays the outcome to the caller's LocationCallback.
 */
package app.platform;

import app.util4.DevLogger;

import com.common.common.utils.LocationUtils;

public class IpLocation {

    public static String logTag = "COM-IpLocationUtil";

    private volatile static IpLocation instance = null;

    private IpLocation() {
    }

    public static IpLocation getInstance() {
        if (instance == null) {
            synchronized (IpLocation.class) {
                instance = new IpLocation();
            }
        }
        return instance;
    }

    /**
     * The callback is called from inside LocationUtils' own callbacks, on whatever thread that
     * library uses. It must not be null, because both paths call it directly.
     */
    public void requestLocation(final LocationCallback callback) {
        LocationUtils.requestLocation(new LocationUtils.LocationCallback() {
            @Override
            public void onFail(String errorMsg) {
                DevLogger.debug(logTag, "获取位置信息报错：" + errorMsg);
                callback.onFail(errorMsg);
            }

            @Override
            public void onSuccess(String info) {
                DevLogger.debug(logTag, "获取位置信息成功：" + info);
                callback.onSuccess(info);
            }
        });
    }

    public interface LocationCallback {
        void onSuccess(String info);
        void onFail(String errorMsg);
    }

}
