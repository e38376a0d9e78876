package app.bridge;

import android.app.Activity;

import com.common.route.upgrade.ForceUpdateProvider;
import com.common.route.upgrade.IUpgradeCallBack;

import service.ServiceLocator;

/**
 * 强制更新检查
 */
public class ForceUpdateBridge {

    /**
     * A missing provider or a dialog already showing both report 0 to the callback;
     * upgradeCallBack must be non-null on that path.
     */
    public static void checkForceUpdate(Activity activity, IUpgradeCallBack upgradeCallBack) {

        ForceUpdateProvider forceUpdateProvider = ServiceLocator.getInstance().getService(ForceUpdateProvider.class);
        if (forceUpdateProvider == null || forceUpdateProvider.isShowing()) {
            upgradeCallBack.showDialogCallback(0);
        } else {
            forceUpdateProvider.startCheck(activity);
        }
    }
}
