/*
 * Shows a forced-upgrade dialog when the online ForceUpgrade value is 1. startCheck records
 * UpgradeAppID and posts a ShowDialogRunnable to the activity's UI thread. That runnable stores
 * the dialog here, attaches a DialogDismissListener, and reports the show event. The listener
 * later reads upgradeAppId and reports the jump event, and both events go to app_force_upgrade
 * with state 1 or 2.
 */
package app.prompt;

import android.app.Activity;
import android.text.TextUtils;

import com.common.common.CommonEventSender;
import com.common.route.upgrade.ForceUpdateProvider;

import dialog.ForceUpdateDialog;
import app.util4.DevLogger;
import app.util4.EventTracker;
import app.util4.StringUtils;

import java.util.HashMap;

public class ForceUpdateProviderImpl implements ForceUpdateProvider {
    private static String tag = "COM-ForceUpdateProvider";
    private ForceUpdateDialog dialog;
    private String upgradeAppId = null;
    private String forceUpgrade = null;

    static String getTag() {
        return tag;
    }

    ForceUpdateDialog getDialog() {
        return dialog;
    }

    void setDialog(ForceUpdateDialog dialog) {
        this.dialog = dialog;
    }

    String getUpgradeAppId() {
        return upgradeAppId;
    }

    @Override
    public boolean isShowing() {
        // Before a check has run its runnable, no dialog exists and this reports false.
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    @Override
    public void startCheck(Activity activity) {
        // The flag is cached after the first non-empty read; an empty result is fetched again on
        // the next call.
        if (TextUtils.isEmpty(forceUpgrade)) {
            forceUpgrade = StringUtils.getStringOrDefault(CommonEventSender.getOnlineConfigParams("ForceUpgrade"), null);
        }

        if ("1".equals(forceUpgrade)) {
            // With a null activity nothing is shown, and upgradeAppId keeps its previous value.
            if (activity != null) {
                upgradeAppId = StringUtils.getStringOrDefault(CommonEventSender.getOnlineConfigParams("UpgradeAppID"), null);
                activity.runOnUiThread(new ShowDialogRunnable(this, activity));
            }

        }
    }

    void reportShowEvent() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("state", "1");
        EventTracker.trackEvent("app_force_upgrade", params);
        DevLogger.debug(tag, "强制升级弹窗展示事件上报");
    }

    void reportJumpEvent() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("state", "2");
        EventTracker.trackEvent("app_force_upgrade", params);
        DevLogger.debug(tag, "强制升级弹窗跳转事件上报");
    }
}
