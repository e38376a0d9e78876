/*
 * Starts the push SDK only when a Firebase provider is registered and the online config does not
 * disable FCM.
 */
package app.bridge;

import com.common.common.CommonEventSender;
import com.common.route.onesignal.OneSignalProvider;
import com.common.route.statistic.firebase.FirebaseProvider;

import app.router.ServiceLocator;
import app.util4.StringUtils;

public class PushSdkInitializer {
    public static void initPushSdks() {
        // Only a value of 1 disables FCM; any other value, and the default 0 passed to toInt,
        // leaves it enabled.
        boolean disableFcm = StringUtils.toInt(
                CommonEventSender.getOnlineConfigParams("disable_fcm"), 0) == 1;
        FirebaseProvider firebaseProvider =
                ServiceLocator.getInstance().getProvider(FirebaseProvider.class);
        if (firebaseProvider != null && !disableFcm) {
            OneSignalProvider oneSignalProvider =
                    ServiceLocator.getInstance().getProvider(OneSignalProvider.class);
            // The push provider is looked up only after both conditions pass.
            if (oneSignalProvider != null) {
                oneSignalProvider.initSDK();
            }
        }
    }
}
