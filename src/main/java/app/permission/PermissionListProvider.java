/*
 * Copies the proxy instance's permission set into a new array sized to it. A HashSet gives no
 * fixed element order.
 */
package app.permission;

import java.util.Set;

public class PermissionListProvider {
    public static String[] getAllPermissions(){
        Set<String> permissionList = PermissionManagerProxy.getInstance().getPermissions();
        String[] permissionArr = new String[permissionList.size()];
        permissionList.toArray(permissionArr);
        return permissionArr;
    }
}
