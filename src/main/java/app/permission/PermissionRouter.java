/*
 * Forwards permission requests, results and checks to the PermissionRequestProvider that
 * ServiceLocator returns, looked up again on each call. Without a provider, requests complete at
 * once with an empty array, checks run the fallback, and results are dropped.
 */
package app.permission;

import android.app.Activity;

import com.common.route.permission.PermissionRequestProvider;

import app.router.ServiceLocator;

public class PermissionRouter {


    public static void requestPermissions(PermissionCallback callback) {
        PermissionRequestProvider provider = ServiceLocator.getInstance().getService(PermissionRequestProvider.class);
        if (provider != null) {
            provider.requestPermission(callback);
        } else if (callback != null) {
            // An empty array tells the callback that no permission was denied. With a null
            // callback and no provider, nothing happens.
            callback.onComplete(new String[0]);
        }
    }

    public static void dispatchPermissionResult(int requestCode,
                                                String[] permissions,
                                                int[] grantResults) {
        PermissionRequestProvider provider = ServiceLocator.getInstance().getService(PermissionRequestProvider.class);
        if (provider != null) {
            provider.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public static void checkPermissions(Activity activity,
                                        PermissionFallback fallback) {
        PermissionRequestProvider provider = ServiceLocator.getInstance().getService(PermissionRequestProvider.class);
        if (provider != null) {
            provider.checkRequestPermission(activity, fallback);
        } else if (fallback != null) {
            fallback.onFallback();
        }
    }
}
