/*
 * Requests an activity's missing runtime permissions one system dialog at a time, under request
 * code 2433, and passes the permissions that came back denied to PermissionCallback.onComplete.
 * requestPermissions builds the queue in deniedPermissions and sends the first request through
 * requestPermission. The activity must then route each result to onRequestPermissionsResult, whose
 * handleNextRequest records the answers and either sends the next request or finishes. The queue,
 * its index and the collected denials are instance state that each requestPermissions call resets,
 * so one helper runs one sequence at a time.
 */
package app.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.common.common.utils.SharedPreferencesUtil;

import app.util4.DevLogger;
import app.util4.EventTracker;
import app.util4.CommonInfoPageConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 权限管理类，activity页面需要使用的模块
 */
public class CommonPermissionHelper {
    private final Activity activity;
    private final PermissionCallback callback;
    /**
     * Holds the permissions whose answer was PERMISSION_DENIED, plus the current permission when
     * its request came back with no results. This list is what onComplete receives.
     */
    private final List<String> grantedPermissions = new ArrayList<>();
    private int requestIndex = 0;
    private String currentPermission;
    /**
     * These flags record which members of each pair were queued before the pair is collapsed, so
     * requestPermission can still ask for both members together.
     */
    private boolean hasWriteStorage;
    private boolean hasReadStorage;
    private boolean hasFineLocation;
    private boolean hasCoarseLocation;
    /**
     * Request queue, in the order callback.getPermissions lists the permissions, after filtering
     * and pair collapsing.
     */
    private final ArrayList<String> deniedPermissions = new ArrayList<>();
    /**
     * Preference key prefix for the per-permission answer counter, for example showNum_ followed
     * by the full permission name.
     */
    public static String showNumPrefix = "showNum_";

    public CommonPermissionHelper(@NonNull Activity activity, PermissionCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Returns true when another queued request was sent and false when the queue is done. The next
     * request is sent before the previous answers are recorded. A result that arrives after the
     * index has passed the end records nothing and also returns false.
     */
    private boolean handleNextRequest(@NonNull String permissions[], @NonNull int[] grantResults) {
        if (grantResults.length == 0) {
            // An interrupted request answers with empty arrays: its permission was not granted.
            grantedPermissions.add(currentPermission);
        }
        // 继续当前请求队列
        logDebug("开始 doRequestPermis：" + (requestIndex) + "<deniedPermissions.size>"+deniedPermissions.size());
        if(++requestIndex < deniedPermissions.size()) {
            logDebug(""+deniedPermissions.get(requestIndex));
            requestPermission(deniedPermissions.get(requestIndex));
            // Only denied answers go into grantedPermissions, but every answer, granted or not,
            // raises the stored count through recordGrant.
            for(int i = 0; i < grantResults.length; i++){
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    grantedPermissions.add(permissions[i]);
                }
                recordGrant(permissions[i], grantResults[i]);
            }
            return true;
        } else if (requestIndex == deniedPermissions.size()) {
            for(int i = 0; i < grantResults.length; i++){
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    grantedPermissions.add(permissions[i]);
                }
                recordGrant(permissions[i], grantResults[i]);
            }
        }
        return false;
    }
    private void logDebug(String message) {
        DevLogger.debug("COM-"+CommonPermissionHelper.class.getSimpleName(), message);
    }


    /**
     * Sets currentPermission and expands one queued entry into the system request. For example,
     * with READ and WRITE storage both queued, WRITE was removed from the queue, so the READ entry
     * sends both. With only WRITE queued, only WRITE is sent. Location works the same way with
     * FINE and COARSE. The code 2433 must match the check in onRequestPermissionsResult.
     */
    private void requestPermission(String permission) {
        String[] permissionsToRequest;
        currentPermission = permission;
        if (permission.contains("_EXTERNAL_STORAGE")) {
            if (hasWriteStorage && hasReadStorage) {
                permissionsToRequest = new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            } else if (hasWriteStorage) {
                permissionsToRequest = new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            } else {
                permissionsToRequest = new String[] {Manifest.permission.READ_EXTERNAL_STORAGE};
            }
        } else if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)
                || permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            if (hasCoarseLocation && hasFineLocation) {
                permissionsToRequest = new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            } else if (hasCoarseLocation) {
                permissionsToRequest = new String[] {Manifest.permission.ACCESS_COARSE_LOCATION};
            } else {
                permissionsToRequest = new String[] {Manifest.permission.ACCESS_FINE_LOCATION};
            }
        } else {
            permissionsToRequest = new String[] {permission};
        }
        PermissionUtils.requestPermissionsCompat(activity, permissionsToRequest, 2433);
    }
    private String[] getGrantedPermissionsArray() {
        return grantedPermissions.toArray(new String[0]);
    }
    private void saveRequestCount(String permission, int count) {
        logDebug(""+permission+""+count);
        SharedPreferencesUtil.getInstance().setInt(showNumPrefix + permission, count);
    }
    /**
     * 记录权限请求情况
     */
    private void recordGrant(String permission, int grantResult) {
        // Counts every answer received for the permission. A stored 2 becomes 3, and a grant then
        // reports count 3 in the app_permission_agree event.
        int showNum = getRequestCount(permission) + 1;
        saveRequestCount(permission, showNum);
        if(grantResult == PackageManager.PERMISSION_GRANTED){
            logDebug("触发了app_permission_agree 权限："+permission+""+showNum);
            Map<String, Object> eventMap = new HashMap<>();
            eventMap.put("name", permission);
            eventMap.put("count", showNum);
            EventTracker.trackEvent("app_permission_agree", eventMap);
        }
    }

    private int getRequestCount(String permission) {
        return SharedPreferencesUtil.getInstance().getInt(showNumPrefix + permission, 0);
    }
    public String getCurrentPermission() {
        if (currentPermission == null || TextUtils.isEmpty(currentPermission)) return "";
        return currentPermission;
    }

    /**
     * Returns true only when the sequence finished and onComplete was called. A 2433 result that
     * started the next request returns false, and so does any other request code.
     */
    public boolean onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        logDebug("申请权限回调回来1");
        if (requestCode == 2433) {
            if ( handleNextRequest(permissions, grantResults)) {
                logDebug("申请权限回调回来2");
                return false;
            }
            logDebug("申请权限回调回来3");
            callback.onComplete(getGrantedPermissionsArray());
            return true;
        }
        return false;
    }

    public void requestPermissions() {
        // Resetting the index, the current permission and the collected denials here lets the same
        // helper start a new sequence.
        requestIndex = 0;
        currentPermission ="";
        grantedPermissions.clear();
        String[] permissionsToRequest = getPermissionsToRequest();

        // Null means nothing is denied or the device is below API 23. Because the collected list
        // was just cleared, onComplete receives an empty array.
        if (permissionsToRequest == null || permissionsToRequest.length == 0) {
            callback.onComplete(getGrantedPermissionsArray());
            return;
        }
        deniedPermissions.clear();
        deniedPermissions.addAll( Arrays.asList(permissionsToRequest));
        if(CommonInfoPageConfig.isUseAppCommonInfoPage()){
            // When the common info page is in use, CAMERA is dropped from the queue, so it is
            // never requested or reported here.
            deniedPermissions.remove(Manifest.permission.CAMERA);
        }
        hasWriteStorage = deniedPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        hasReadStorage = deniedPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE);
        hasFineLocation = deniedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION);
        hasCoarseLocation = deniedPermissions.contains(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Only one member of each pair stays queued. requestPermission uses the flags above to ask
        // for both members in one dialog.
        if (hasWriteStorage && hasReadStorage) {
            deniedPermissions.remove(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (hasFineLocation && hasCoarseLocation) {
            deniedPermissions.remove(Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        if(deniedPermissions.size() > 0){
            requestPermission(deniedPermissions.get(0));
        }else{
            callback.onComplete(getGrantedPermissionsArray());
        }
    }

    /**
     * Returns null when nothing is denied. Otherwise it returns the denied permissions minus those
     * asked for at least once before (stored count nonzero) for which
     * shouldShowRequestPermissionRationale now returns false, as the platform does once the user
     * has blocked further dialogs. The result may be empty.
     */
    public String[] getPermissionsToRequest() {
        // Filter to only denied permissions
        String[] deniedPermissions = PermissionUtils.filterDeniedPermissions(activity, callback.getPermissions());
        if (null == deniedPermissions) return null;

        List<String> deniedList = new ArrayList<>(Arrays.asList(deniedPermissions));


        List<String> toRemoveIndex = new ArrayList<>();
        for(int i = 0; i < deniedList.size(); i++){
            String permission = deniedList.get(i);
            boolean canRepeatLast =   ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            int showNum = getRequestCount(permission);
            logDebug("canRepeatLast..>"+permission + "<..>" + canRepeatLast + "<>" + showNum);
            /**
             * showNum不为0 且 不需要显示rationale, 跳过不管
             */
            if(showNum != 0 && !canRepeatLast){
                toRemoveIndex.add(permission);
            }
        }
        deniedList.removeAll(toRemoveIndex);

        String[] left = deniedList.toArray(new String[0]);
        logDebug("left..size...>"+left.length);
        return left;
    }
}
