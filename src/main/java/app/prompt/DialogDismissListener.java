/*
 * When the force-update dialog is dismissed, this listener reports the jump event through the
 * runnable's provider. It then opens the page for the configured upgrade app ID, or the app's own
 * store page if none is set.
 */
package app.prompt;

import android.content.DialogInterface;
import android.text.TextUtils;

import app.util4.CommonUtil;
import app.util4.DevLogger;
import util.FastAppSdkManager;

class DialogDismissListener implements DialogInterface.OnDismissListener {
    private final ShowDialogRunnable runnable;

    public DialogDismissListener(ShowDialogRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        runnable.provider.reportJumpEvent();
        // upgradeAppId is read from UpgradeAppID during startCheck; a null or empty value falls
        // back to the store.
        if (!TextUtils.isEmpty(runnable.provider.getUpgradeAppId())) {
            DevLogger.debug(ForceUpdateProviderImpl.getTag(), "onDismiss: 跳转指定的页面 " + runnable.provider.getUpgradeAppId());
            FastAppSdkManager.openPage(runnable.activity, runnable.provider.getUpgradeAppId(), CommonUtil.getChannel(), false);
        } else {
            DevLogger.debug(ForceUpdateProviderImpl.getTag(), "onDismiss:  跳转自己的商店页面 ");
            FastAppSdkManager.openStore(runnable.activity);
        }
    }
}
