/*
 * Handles the exit button of the login-failure dialog by showing a short toast with the given
 * message on the callback's activity, then posting an ExitRunnable that ends the app.
 */
package com.common.common.login;

import android.content.DialogInterface;
import android.os.Handler;

import app.util4.ToastUtils;

public class ExitClickListener implements DialogInterface.OnClickListener {
    public final ThirdLoginCallback thirdLoginCallback;
    public final String exitMessage;

    public ExitClickListener(ThirdLoginCallback thirdLoginCallback, String exitMessage) {
        this.thirdLoginCallback = thirdLoginCallback;
        this.exitMessage = exitMessage;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ToastUtils.getInstance().showShortToast(thirdLoginCallback.activity, exitMessage);

        // Posting with zero delay queues the exit on this thread's looper, so it runs only after
        // this click callback has returned.
        new Handler().postDelayed(new ExitRunnable(this), 0);
    }
}
