/*
 * Wraps runtime-permission checks and requests so they are skipped below API 23, where the
 * platform grants permissions at install time. The helpers use filterDeniedPermissions to decide
 * what to ask for and requestPermissionsCompat to ask.
 */
package app.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;

public class PermissionUtils {
    /**
     * 检查某个权限是否已经授予
     *
     * @param context    上下文
     * @param permission 权限名称
     * @return true：已授予；false：未授予
     */
    public static boolean isPermissionGranted(Context context, String permission) {
        // 对于 Android 6.0 以下版本，默认认为权限已授予
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        // 使用 Context.checkSelfPermission 判断当前权限状态
        return (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
    }
    /**
     * Returns null both when every permission is granted and on devices below API 23, so callers
     * treat null as nothing to request. Otherwise it returns the denied permissions in input
     * order.
     */
    public static String[] filterDeniedPermissions(Context context, String[] permissions){
        if (Build.VERSION.SDK_INT >= 23) {
            ArrayList<String> permissionsToRequest = new ArrayList<>();
            for (String permission : permissions) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    permissionsToRequest.add(permission);
                }
            }
            if(permissionsToRequest.size() > 0) {
                return permissionsToRequest.toArray(new String[permissionsToRequest.size()]);
            }
        }
        return null;
    }

    /**
     * 是否可以写入外部存储空间
     *
     * @return true：可以写入；false：不可以写入
     */
    public static boolean canWriteExternalStorage(Context context) {
        // From Android 10 on, this returns true without checking any permission.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // 对于 Android 10 以下版本，检查 WRITE_EXTERNAL_STORAGE 权限
            return isPermissionGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return true;
    }

    /**
     * 请求权限
     *
     * @param activity    当前 Activity 引用
     * @param permissions 需要请求的权限列表
     * @param requestCode 自定义请求码，用于标识请求的权限
     */
    public static void requestPermissionsCompat(Activity activity, String[] permissions, int requestCode) {
        // Below API 23 nothing is requested and no result callback follows. The helpers here only
        // call this after filterDeniedPermissions returned a non-null array, which cannot happen
        // below API 23.
        if (Build.VERSION.SDK_INT >= 23) {
            activity.requestPermissions(permissions, requestCode);
        }
    }

}
