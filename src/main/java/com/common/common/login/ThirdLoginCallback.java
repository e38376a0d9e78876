/*
 * Receives the outcome of a third-party login started by LoginManager.reLogin. On failure it first
 * dismisses any dialog the manager holds. If showView is set and the activity is still alive, it
 * builds a non-cancelable dialog offering retry or exit, stores that dialog in the manager and
 * shows it. Otherwise it passes the code and message to the caller's listener, so with showView
 * set the caller is never told of the failure here.
 */
package com.common.common.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.Build;

import listener.LoginListener;

public class ThirdLoginCallback implements LoginListener {
    public final LoginManager manager;
    public final LoginListener listener;
    public final boolean showView;
    /**
     * Null when reLogin found no top activity, which is why it is checked before use.
     */
    public final Activity activity;

    public ThirdLoginCallback(LoginManager manager, LoginListener listener, boolean showView, Activity activity) {
        this.manager = manager;
        this.listener = listener;
        this.showView = showView;
        this.activity = activity;
    }

    @Override
    public void onLoginFailed(int code, String msg) {
        LoginManager.logMessage(manager, "onLoginFailed");
        if (LoginManager.getDialog(manager) != null && LoginManager.getDialog(manager).isShowing()) {
            LoginManager.getDialog(manager).dismiss();
        }

        if (showView) {
            if (activity!=null&&!activity.isFinishing()) {

                Resources r = activity.getResources();
                // Strings are resolved by name at runtime; a missing name gives id 0, and
                // getString then throws Resources.NotFoundException.
                int loginTitleId = r.getIdentifier("login_title", "string", activity.getPackageName());
                String loginTitle = activity.getString(loginTitleId);
                int loginHintId = r.getIdentifier("login_hint", "string", activity.getPackageName());
                String loginHint = activity.getString(loginHintId);
                int loginAgainId = r.getIdentifier("login_again", "string", activity.getPackageName());
                String loginAgain = activity.getString(loginAgainId);
                int exitAppId = r.getIdentifier("exit_app", "string", activity.getPackageName());
                String exitApp = activity.getString(exitAppId);
                int loginFailedHintId = r.getIdentifier("login_failed_hint", "string", activity.getPackageName());
                String loginFailedHint = activity.getString(loginFailedHintId);

                AlertDialog.Builder builder;
                // From API 21 the dialog uses the Material light alert theme; older devices get
                // the default theme.
                if (Build.VERSION.SDK_INT >= 21) {
                    builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(activity);
                }

                builder.setTitle(loginTitle)
                        .setMessage(loginHint)
                        .setPositiveButton(loginAgain, new RetryClickListener(this))
                        .setNegativeButton(exitApp, new ExitClickListener(this, loginFailedHint));
                // Back presses and outside touches cannot close the dialog, so the user must
                // choose retry or exit.
                builder.setCancelable(false);
                // Kept in the manager so the next reLogin or failure can dismiss it before a new
                // one appears.
                LoginManager.setDialog(manager, builder.create());
                LoginManager.getDialog(manager).show();
            }

        } else {
            if (listener != null) {
                listener.onLoginFailed(code, msg);
            }
        }
    }


}
