/*
 * Handles the retry button of the login-failure dialog by calling reLogin again with the same
 * listener and showView forced to true.
 */
package com.common.common.login;

import android.content.DialogInterface;

public class RetryClickListener implements DialogInterface.OnClickListener {
    public final ThirdLoginCallback thirdLoginCallback;

    public RetryClickListener(ThirdLoginCallback thirdLoginCallback) {
        this.thirdLoginCallback = thirdLoginCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        thirdLoginCallback.manager.reLogin(true, thirdLoginCallback.listener);
    }
}
