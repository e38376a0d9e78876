package app.bridge;

import android.app.Activity;

import com.common.route.upgrade.ForceUpdateProvider;
import com.common.route.upgrade.IUpgradeCallBack;

import app.router.ServiceLocator;

/**
 * 强制更新检查
 */
public class ForceUpdateBridge {

    /**
     * A missing provider, a dialog already showing, or a check that shows no dialog all report 0
     * to the callback; upgradeCallBack must be non-null. Called on the UI thread, where the
     * check shows its dialog at once.
     */
    public static void checkForceUpdate(Activity activity, IUpgradeCallBack upgradeCallBack) {

        ForceUpdateProvider forceUpdateProvider = ServiceLocator.getInstance().getService(ForceUpdateProvider.class);
        if (forceUpdateProvider == null || forceUpdateProvider.isShowing()) {
            upgradeCallBack.showDialogCallback(0);
        } else {
            forceUpdateProvider.startCheck(activity);
            if (!forceUpdateProvider.isShowing()) {
                upgradeCallBack.showDialogCallback(0);
            }
        }
    }
}
