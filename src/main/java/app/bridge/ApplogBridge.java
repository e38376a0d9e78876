/*
 * Lazily created singleton that forwards analytics events to ApplogProvider. The provider is
 * fetched only once, in the private constructor run by the first getInstance call, so if none is
 * registered at that moment, every event call is ignored for the rest of the process.
 */
package app.bridge;

import android.content.Context;

import com.common.route.applog.ApplogProvider;

import app.router.ServiceLocator;

/**
 * AppLog 事件上报
 */
public class ApplogBridge {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile ApplogBridge instance;
    private static ApplogProvider applogProvider;

    private ApplogBridge() {
        applogProvider = ServiceLocator.getInstance().getService(ApplogProvider.class);
    }

    public static ApplogBridge getInstance() {
        if (instance == null) {
            synchronized (ApplogBridge.class) {
                if (instance == null) {
                    instance = new ApplogBridge();
                }
            }
        }
        return instance;
    }

    public void onEventNextDayStart(Context activity) {
        if (applogProvider != null) {
            applogProvider.onEventNextDayStart(activity);
        }
    }

    /**
     * All purchase details, including the success flag and the float amount, pass through
     * unchanged; nothing is recorded without a provider.
     */
    public void reportPayPurchase(String contentType, String contentName, String contentId, int contentNumber, String paymentChannel, boolean isSuccess, float amount) {
        if (applogProvider != null) {
            applogProvider.eventPayPurchase(contentType, contentName, contentId, contentNumber, paymentChannel, isSuccess, amount);
        }
    }

    public void onEventOnLineTime(int lineTimeNum) {
        if (applogProvider != null) {
            applogProvider.onEventOnLineTimeNum(lineTimeNum);
        }
    }
}
