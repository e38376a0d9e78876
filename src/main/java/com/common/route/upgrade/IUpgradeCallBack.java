package com.common.route.upgrade;

/**
 * Told how the upgrade dialog ended.
 */
public interface IUpgradeCallBack {
    /**
     * result is an int code for how the dialog ended.
     */
    void showDialogCallback(int result);
}
