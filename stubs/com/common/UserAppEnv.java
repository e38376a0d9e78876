// Stand-in for the game's native library (the engine .so reached through com.common.UserAppEnv):
// no native code runs here. jniCall hands its data back unchanged, in the type the caller asks
// for; the client calls send nothing and answer false / "".
package com.common;

import android.content.Context;
import android.content.res.AssetManager;

public class UserAppEnv {
    private static final UserAppEnv APP_ENV = new UserAppEnv();
    private static Context appMain;

    public static UserAppEnv getAppEnv() {
        return APP_ENV;
    }

    public static void initStaticLibrary(Context context) {
        appMain = context;
    }

    public static Context getAppMain() {
        return appMain;
    }

    public static AssetManager getAssetManager() {
        return appMain == null ? null : appMain.getAssets();
    }

    @SuppressWarnings("unchecked")
    public <T> T jniCall(String action, Object data) {
        return (T) data;
    }

    public boolean sendDataByClient(String action, String pkg, String className, int appType) {
        return false;
    }

    public String sendAndRecvByClient(String action, String pkg, String className, int appType) {
        return "";
    }
}
