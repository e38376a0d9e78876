/*
 * Bridges Java calls to native code through three native methods, an action dispatcher and two
 * client send calls. Each instance helper calls this object's own native method when the app type
 * is SDK. For any other app type it forwards to the environment returned by
 * com.common.UserAppEnv.getAppEnv(). The static accessors forward to that same-named class in the
 * com.common package.
 */
package com.common.common;

import app.payment.config.UserAppHelper;

import android.content.Context;
import android.content.res.AssetManager;

import androidx.annotation.Keep;

@Keep
public class UserAppEnv {
    public final static String TAG = "COM-UserAppEnv";
    public static UserAppEnv appJni;
    public static Context appContext;

    public native Object jniCall(final String action, Object data);

    public native boolean sendDataByClient(final String action, final String pkg,
                                           final String className, final int appType);

    public native String sendAndRecvByClient(final String action, final String pkg,
                                             final String className, final int appType);

    /**
     * Returns the com.common.UserAppEnv instance, not this class's type. The synchronized lock
     * here is this class's monitor.
     */
    public static synchronized com.common.UserAppEnv getAppEnv() {
        return com.common.UserAppEnv.getAppEnv();
    }

    public static void initStaticLibrary(Context context) {
        com.common.UserAppEnv.initStaticLibrary(context);
    }

    public Object jniCallHelper(final String action, Object data) {
        // The SDK branch calls a native method on this object, so the matching native library must
        // already be loaded.
        if (AppType.SDK.equals(UserAppHelper.getAppTypeName())) {
            return jniCall(action, data);
        } else {
            return com.common.UserAppEnv.getAppEnv().jniCall(action, data);
        }
    }

    public Object sendDataByClientHelper(final String action, final String pkg,
                                           final String className, final int appType) {
        if (AppType.SDK.equals(UserAppHelper.getAppTypeName())) {
            return sendDataByClient(action, pkg, className, appType);
        } else {
            return com.common.UserAppEnv.getAppEnv().sendDataByClient(action, pkg, className, appType);
        }
    }

    public Object sendAndRecvByClientHelper(final String action, final String pkg,
                                             final String className, final int appType) {
        if (AppType.SDK.equals(UserAppHelper.getAppTypeName())) {
            return sendAndRecvByClient(action, pkg, className, appType);
        } else {
            return com.common.UserAppEnv.getAppEnv().sendAndRecvByClient(action, pkg, className, appType);
        }
    }

    /**
     * get AppMain
     */
    public static Context getAppMain() {
        // Delegates to com.common.UserAppEnv; this class keeps no state of its own for it.
        return com.common.UserAppEnv.getAppMain();
    }

    /**
     * get AssetManager
     */
    public static AssetManager getAssetManager() {
        return com.common.UserAppEnv.getAssetManager();
    }
}
