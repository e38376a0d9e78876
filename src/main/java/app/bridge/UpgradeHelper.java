/*
 * Bridges upgrade prompts to two providers from the service locator. The foreign upgrade provider
 * handles the click dialog, config dialog and update-entrance check; the upgrade provider handles
 * welcome config loading and the upgrade dialog. Each call logs its name through DevLogger first
 * and then looks its provider up anew.
 */
package app.bridge;

import android.content.Context;

import com.common.route.upgrade.ForeignUpgradeProvider;
import com.common.route.upgrade.IUpgradeCallBack;
import com.common.route.upgrade.UpgradeProvider;

import app.router.ServiceLocator;
import app.util4.DevLogger;

public class UpgradeHelper {
    /**
     * Log tag shared by every method of this class.
     */
    private static String tag = "UpgradeHelper";

    public static void showClickDialog() {
        DevLogger.debug(tag, "call showClickDialog method");
        ForeignUpgradeProvider provider =
                ServiceLocator.getInstance().getProvider(ForeignUpgradeProvider.class);
        if (provider != null) {
            provider.showClickDialog();
        }
    }

    public static void onWelcomeLoadConfig() {
        DevLogger.debug(tag, "call onWelcomeLoadConfig method");
        UpgradeProvider provider =
                ServiceLocator.getInstance().getProvider(UpgradeProvider.class);
        if (provider != null) {
            provider.onWelcomeLoadConfig();
        }
    }

    public static boolean checkShowUpdateEntrance() {
        DevLogger.debug(tag, "call checkShowUpdateEntrance method");
        ForeignUpgradeProvider provider =
                ServiceLocator.getInstance().getProvider(ForeignUpgradeProvider.class);
        // Reports no update entrance when the foreign upgrade provider is missing.
        return provider != null ? provider.checkShowUpdateEntrance() : false;
    }

    public static void showConfigDialog(Context context) {
        DevLogger.debug(tag, "call showConfigDialog method");
        ForeignUpgradeProvider provider =
                ServiceLocator.getInstance().getProvider(ForeignUpgradeProvider.class);
        if (provider != null) {
            provider.showConfigDialog(context);
        }
    }

    public static void showUpgradeDialog(IUpgradeCallBack callback) {
        DevLogger.debug(tag, "call showUpgradeDialog method");
        UpgradeProvider provider =
                ServiceLocator.getInstance().getProvider(UpgradeProvider.class);
        if (provider == null) {
            if (callback != null) {
                // The callback still gets 0 when no upgrade provider exists, so its caller is not
                // left waiting for a dialog result.
                callback.showDialogCallback(0);
            }
        } else {
            provider.showUpgradeDialog(callback);
        }
    }
}
