/*
 * Requests all of the callback's not-yet-granted permissions in one system dialog under the
 * callback's request code, then calls onAllGranted or onDenied. For each answer it keeps two
 * values through UserAppHelper: a count of how often the dialog was actually shown for that
 * permission, and a flag saying whether the next request can show it again. Each grant also fires
 * an app_permission_agree event.
 */
package app.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import app.payment.config.UserAppHelper;
import app.util4.CommonInfoPageConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.common.common.CommonEventSender;

/**
 * 权限辅助类，给权限请求的UI处理公共使用
 */
public class LegacyPermissionHelper {
    public static String showNumKeyPrefix = "showNum_"; // 记录当前权限请求次数
    public static String canResetKeyPrefix = "canReset_"; // 当前权限能否再次申请
    private Activity activity;
    private PermissionRequestCallback callback;

    public LegacyPermissionHelper(@NonNull Activity activity, PermissionRequestCallback callback) {
        this.activity = activity;
        this.callback = callback;
        logDebug("");
    }

    /**
     * A later answer counts as a shown dialog only if the flag stored at the previous answer said
     * the permission could still be asked. For example, with count 1 and flag true, the user
     * denies and blocks further dialogs: the count becomes 2 and the flag false, so the next
     * answer leaves the count at 2.
     */
    private void handlePermissionResult(String permission, int grantResult) {
        int showNum = getRequestCount(permission); //获取该权限请求的次数, 一次展示授权弹框行为
        boolean canRepeatLast =   ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        // 第一次申请权限, 一定是展示了权限弹框
        if (showNum == 0) {
            logDebug("第一次申请 一定是弹出了权限弹框");
            showNum++;
            saveRequestCount(permission, showNum);
            // 第一次申请有可能就永久拒绝了
            if ( canRepeatLast) {
                logDebug("能否再次申请： " + canRepeatLast);
                UserAppHelper.putBoolean(canResetKeyPrefix + permission, true);
            }
        } else {
            // 不是第一次
            boolean canResetLast = UserAppHelper.getBoolean2(canResetKeyPrefix + permission, false);
            logDebug("上次记录的能再次申请： " + canResetLast);
            // 判断上次是否能再次申请，如果能申请，此次就弹窗了
            if(canResetLast){
                showNum++;
                saveRequestCount(permission, showNum);
            }
            logDebug("记录此次申请后能否再次申请：" + canRepeatLast);
            // 记录此次申请后能否再次申请, 以备下次再申请的时候判断
            UserAppHelper.putBoolean(canResetKeyPrefix + permission, canRepeatLast);


        }
        if(grantResult == PackageManager.PERMISSION_GRANTED){
            logDebug("触发了app_permission_agree 权限："+permission+""+showNum);
            Map<String, Object> eventMap = new HashMap<>();
            eventMap.put("name", permission);
            eventMap.put("count", showNum);
            CommonEventSender.onNewEvent("app_permission_agree", eventMap);
        }
    }
    public static void logDebug(String message) {
        UserAppHelper.log2("COM-PermissionHelper", message);
    }

    public static int getRequestCount(String permission){
        return UserAppHelper.getInt2(showNumKeyPrefix + permission, 0);
    }
    public static void saveRequestCount(String permission, int count) {
        logDebug(""+permission+""+count);
        UserAppHelper.setInt2(showNumKeyPrefix + permission, count);
    }
    public void requestPermissions() {
        // Null means nothing is denied or the device is below API 23, and it leads straight to
        // onAllGranted.
        String[] permissionsToRequest = PermissionUtils.filterDeniedPermissions(activity, callback.getPermissions());
       if(CommonInfoPageConfig.isUseAppCommonInfoPage() && permissionsToRequest != null){
            List<String> permList = Arrays.asList(permissionsToRequest);
            // Arrays.asList returns a fixed-size list, so the removal needs this ArrayList copy.
            List<String> permList2 = new ArrayList<>(permList) ;
            if (permList2.contains(Manifest.permission.CAMERA)) {
               permList2.remove(Manifest.permission.CAMERA);
               permissionsToRequest = permList2.toArray(new String[permList2.size()]);
           }
        }
        if (permissionsToRequest != null && permissionsToRequest.length > 0) {
            PermissionUtils.requestPermissionsCompat(activity, permissionsToRequest, callback.getRequestCode());
        } else {
            callback.onAllGranted();
        }
    }

    public boolean onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        logDebug("申请权限回调回来");
        if (requestCode != callback.getRequestCode()) return false;
        // Starting from length > 0 makes an empty, interrupted result count as denied.
        boolean allGranted = grantResults.length > 0;
        for(int i = 0; i < grantResults.length; i++){
            if(grantResults[i] == PackageManager.PERMISSION_DENIED){
                allGranted = false;
            }
            handlePermissionResult(permissions[i], grantResults[i]);
        }
        if (allGranted) {
            callback.onAllGranted();
        } else {
            callback.onDenied();
        }
        // Returns true for any result that carries the callback's request code, whether granted or
        // not.
        return true;
    }
}
