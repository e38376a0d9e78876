/*
 * Declares runtime permission requests as a RouteService. onRequestPermissionsResult takes the
 * same parameters as the Activity callback of that name, so the host activity can forward its
 * permission results here.
 */
package com.common.route.permission;

import android.app.Activity;
import app.permission.PermissionCallback;
import app.permission.PermissionFallback;
import route.RouteService;

/**
 * Runtime permission requests.
 */
public interface PermissionRequestProvider extends RouteService {
    void requestPermission(PermissionCallback callback);
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    void checkRequestPermission(Activity activity, PermissionFallback fallback);
}
