/*
 * Uses reflection on android.app.ActivityThread to remove the content providers whose description
 * contains "MobileAdsInitializeProvider" from the bound application's provider list. It keeps them
 * aside so installYandexProvider can install them later. hookProviders must run first, since it
 * fills activityThread, installMethod and yandexProviders. It does nothing when location is
 * disabled or after its first call.
 */
package app.platform;

import android.content.Context;
import android.content.pm.ProviderInfo;
import android.util.Log;

import com.common.common.utils.LocationUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ProviderHook {

    private static volatile ProviderHook instance = null;

    public static ProviderHook getInstance() {
        if (instance == null) {
            synchronized (ProviderHook.class) {
                if (instance == null) {
                    instance = new ProviderHook();
                }
            }
        }
        return instance;
    }

    public static Object activityThread;
    public static Class<?> activityThreadClass;
    public static Method installMethod;
    /**
     * Set before the reflective work starts, so a failed attempt is never retried.
     */
    public boolean initialized = false;

    /**
     * Providers held back from startup for installYandexProvider to install.
     */
    public static List<ProviderInfo> yandexProviders = new ArrayList<ProviderInfo>();
    public static List<ProviderInfo> otherProviders = new ArrayList<ProviderInfo>();
    /**
     * All other providers, written back as the bound application's list.
     */
    public static List<ProviderInfo> filteredProviders = new ArrayList<ProviderInfo>();

    private void log(String message) {
        Log.d("ProviderHookUtils -- ", message);
    }

    /**
     * Installs the held-back providers through ActivityThread.installContentProviders. If
     * hookProviders never set installMethod, the invoke on null throws a NullPointerException, for
     * example when location was disabled.
     */
    public void installYandexProvider(Context context) throws Exception {
        log(" init Yandex Provider");
        installMethod.invoke(activityThread, context, yandexProviders);
    }

    public void hookProviders() {
        if (!LocationUtils.isLocationEnabled()) {
            return;
        }
        log("ProviderHookUtils: init");
        if (initialized) {
            return;
        }
        initialized = true;
        try {
            activityThreadClass = Class.forName("android.app.ActivityThread");
            Method method_currentActivityThread = activityThreadClass.getDeclaredMethod("currentActivityThread");
            method_currentActivityThread.setAccessible(true);
            activityThread = method_currentActivityThread.invoke(null);
            Field f_mBoundApplication = activityThreadClass.getDeclaredField("mBoundApplication");
            f_mBoundApplication.setAccessible(true);
            Object mBoundApplication = f_mBoundApplication.get(activityThread);
            Field f_providers = mBoundApplication.getClass().getDeclaredField("providers");
            f_providers.setAccessible(true);
            // The providers declared for this process, read from the private providers field of
            // mBoundApplication.
            List<ProviderInfo> providers = (List<ProviderInfo>) f_providers.get(mBoundApplication);
            int size = providers.size();
            // An empty list leaves everything unchanged, and installMethod stays null.
            if (size == 0) {
                return;
            }
            log("initProvider providers:" + providers);
            for (ProviderInfo provider : providers) {
                String info = provider.toString();
                if (info.contains("MobileAdsInitializeProvider")) {
                    yandexProviders.add(provider);
                    log("find yandex provider");
                } else {
                    filteredProviders.add(provider);
                }
            }

            log("set providers:" + filteredProviders);
            // The filtered list is swapped in before the install method is looked up. If that
            // lookup throws, the list is already filtered but installYandexProvider cannot run.
            f_providers.set(mBoundApplication, filteredProviders);
            installMethod = activityThreadClass.getDeclaredMethod("installContentProviders", Context.class, List.class);
            installMethod.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
            log(" Exception" + e.toString());
        }
    }
}
