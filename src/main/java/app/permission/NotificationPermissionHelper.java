/*
 * Handles the POST_NOTIFICATIONS runtime permission, which exists from API 33.
 * checkNotificationPermission acts only when the permission is not granted and no rationale is
 * due. In that case it asks for the permission if the app also targets API 33 or higher, and
 * otherwise creates a default-importance channel. Below API 33 it only logs.
 */
package app.permission;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.util4.DevLogger;

public class NotificationPermissionHelper {

    public static String TAG = "NotificationHelper";

    /**
     * 适配通知权限，仅适用于Android 13及以上版本
     */
    public static void requestNotificationPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= 33) {
            // -1 is PackageManager.PERMISSION_DENIED. The dialog is requested with code 100 only
            // while no rationale is due, so after a denial that calls for a rationale nothing is
            // asked.
            if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.POST_NOTIFICATIONS) == -1
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.POST_NOTIFICATIONS)) {
                ActivityCompat.requestPermissions(activity, new String[] {android.Manifest.permission.POST_NOTIFICATIONS}, 100);
            }
        }
    }

    /**
     * 创建通知渠道，仅适用于Android 8.0以上版本
     */
    private static void createNotificationChannel2(Activity activity) {
        // The channel id and its visible name use the same string, and the description is left
        // empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "NOTICIFICATION_ACTIVATE";
            CharSequence name = "NOTICIFICATION_ACTIVATE"; //渠道名称
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            channel.setDescription("");//渠道描述
            NotificationManager notificationManager = activity.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * 检查通知权限逻辑，流程如下：
     * 1.检查是否满足申请运行时通知权限的条件，条件为1.targetSdk >= 33，2.部署版本 >= 33
     * 2.如果满足申请运行时权限的条件，检查权限状态和权限是否曾经申请过，没有的话就弹一次对应的权限框，否则就是已经处理过此弹窗或者被禁止申请了
     * 3.同种，如果不满足弹框的条件，就按照一般流程去创建一个通知渠道，后续可以实现发送通知等操作，如果没有通知渠道是没法发送通知的
     */
    public static void checkNotificationPermission(Activity activity) {
        // True only when both the device and the app's targetSdkVersion are at API 33 or higher.
        final boolean enableNotification = Build.VERSION.SDK_INT >= 33 && activity.getApplication().getApplicationInfo().targetSdkVersion >= 33 ? true : false;
        if (Build.VERSION.SDK_INT >= 33) {
            if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED && !ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.POST_NOTIFICATIONS)) {
                if(enableNotification) {
                    NotificationPermissionHelper.requestNotificationPermission(activity);
                    DevLogger.debug(TAG, "当前满足申请权限的条件，使用正常权限申请的方式处理");
                } else {
                    // An app targeting below API 33 cannot request this permission itself. On such
                    // devices the platform shows its notification prompt when the app creates its
                    // first channel.
                    NotificationPermissionHelper.createNotificationChannel2(activity);
                    DevLogger.debug(TAG, "当前满足申请权限的条件，部署版本较低，使用通知渠道方式开启");
                }
            }
        } else {
            DevLogger.debug(TAG, "当前不满足申请权限的条件");
        }
    }

}
