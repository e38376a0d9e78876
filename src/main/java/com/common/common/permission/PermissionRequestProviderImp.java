package com.common.common.permission;

import android.app.Activity;

import com.common.route.permission.PermissionRequestProvider;

import app.payment.config.UserAppHelper;
import app.permission.CommonPermissionHelper;
import app.permission.PermissionCallback;
import app.permission.PermissionFallback;
import app.permission.PermissionListProvider;

/**
 * Runtime permissions: asks the callback's permissions one after another from the top activity,
 * which hands the results back through {@link #onRequestPermissionsResult}.
 */
public class PermissionRequestProviderImp implements PermissionRequestProvider {
    private CommonPermissionHelper helper;

    @Override
    public void requestPermission(PermissionCallback callback) {
        // When no top activity is known, the callback completes at once with an empty list of
        // denied permissions.
        request(UserAppHelper.getTopActivity(), callback);
    }

    private void request(Activity activity, PermissionCallback callback) {
        if (activity == null) {
            // Nothing can be asked without an activity.
            callback.onComplete(new String[0]);
            return;
        }
        // Only the latest helper is kept. A request made while another is still open replaces it,
        // and results are delivered to the new one only.
        helper = new CommonPermissionHelper(activity, callback);
        helper.requestPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The helper is dropped only when it reports a result as handled. Until then it stays to
        // receive later results.
        if (helper != null && helper.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            helper = null;
        }
    }

    /**
     * Asks the app's permissions from {@code activity}, then falls back to the caller.
     */
    @Override
    public void checkRequestPermission(Activity activity, PermissionFallback fallback) {
        request(activity, new PermissionCallback() {
            @Override
            public String[] getPermissions() {
                return PermissionListProvider.getAllPermissions();
            }

            @Override
            public String[] getRetryPermissions() {
                return new String[0];
            }

            @Override
            public void onComplete(String[] deniedPermissions) {
                // The fallback runs whatever was denied. A null fallback simply ends the request.
                if (fallback != null) {
                    fallback.onFallback();
                }
            }
        });
    }
}
