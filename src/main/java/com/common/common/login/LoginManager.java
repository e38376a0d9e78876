/*
 * Singleton that retries a third-party login. reLogin may cover the top activity with a
 * full-screen view that swallows touches, dismisses any dialog still showing, and then hands a
 * ThirdLoginCallback to PayManagerHelper. That callback reads and replaces the manager's dialog
 * and writes to its log through the static accessors setDialog, getDialog and logMessage, which
 * expose the private dialog field and logger to other classes. getLoginType reads a configured
 * login type and forces it to zero when a stat-id flag asks to hide the login button.
 */
package com.common.common.login;

import app.payment.config.PayConstantReader;
import app.payment.config.UserAppHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.common.common.helper.PayManagerHelper;

import app.util4.DevLogger;
import listener.LoginListener;

public class LoginManager {

    /**
     * Set at most once, because nothing in this class clears it: only the first reLogin that has
     * showView set and a live activity adds the blocker.
     */
    private View blockerView;
    private AlertDialog dialog;

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile LoginManager instance;

    private LoginManager() {
    }

    public static AlertDialog setDialog(LoginManager manager, AlertDialog dialog) {
        manager.dialog = dialog;
        return dialog;
    }

    public static AlertDialog getDialog(LoginManager manager) {
        return manager.dialog;
    }

    public static void logMessage(LoginManager manager, String msg) {
        manager.log(msg);
    }

    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    public static int getLoginType(Context context) {
        // Defaults to 30 when AppLoginType is not configured; under the hidden-button flag every
        // type except 2 becomes 0, so 5 turns into 0 while 2 stays 2.
        int loginType = PayConstantReader.getInt("AppLoginType", 30);
        if (UserAppHelper.getStatId().contains("HIDDEN_LOGIN_BTN")){
            if (loginType!=2){
                // 满足隐藏登录按钮条件，登录类型置为0
                loginType = 0;
            }
        }
        return loginType;
    }


    private void log(String msg) {
        DevLogger.debug("COM-Login", msg);
    }

    public void reLogin(boolean showView, LoginListener listener) {
        log("reLoginThirdSDK");
        Activity activity = UserAppHelper.getTopActivity();
        if (blockerView == null && showView && activity!=null&&!activity.isFinishing()) {
            blockerView = new View(activity);
            // 拦截触摸事件，阻止用户在登录期间操作界面
            blockerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            activity.addContentView(
                    blockerView,
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT
                    )
            );
        }

        if (dialog != null&&dialog.isShowing()) {
            dialog.dismiss();
        }

        // The activity passed on may be null or finishing; the callback checks it before building
        // any dialog.
        PayManagerHelper.getInstance().thirdUserLogin(new ThirdLoginCallback(this, listener, showView, activity));
    }

}
