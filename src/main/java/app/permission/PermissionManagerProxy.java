/*
 * Supplies a permission source. getInstance loads a named class by reflection and returns what
 * that class's static getInstance gives. If that fails, it falls back to a lazily created local
 * instance whose permission set is empty.
 */
package app.permission;

import app.util4.DevLogger;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

public class PermissionManagerProxy {
    public static final String TAG = "ReplaceManagerTemplate";
    public static final String ReplaceManager = "com.common.common.permission.ReplaceManager";
    public static final String ReplaceManagerTest = "com.common.common.permission.ReplaceManagerTest";
    public static String ReplaceClassName = "com.common.common.permission.ReplaceManager";
    public static volatile PermissionManagerProxy instance;

    public PermissionManagerProxy() {
    }

    public static PermissionManagerProxy getInstance() {
        // ReplaceManagerTest is chosen only if the debug log call throws.
        try {
            ReplaceClassName = ReplaceManager;
            DevLogger.debug(TAG, "");
        }catch (Exception e){
            ReplaceClassName = ReplaceManagerTest;
        }
        try {
            // This lookup runs on every call. The loaded instance must be a
            // PermissionManagerProxy; otherwise the cast fails and the local instance is returned.
            Class proxy = Class.forName(ReplaceClassName);
            Method method = proxy.getMethod("getInstance");
            return (PermissionManagerProxy) method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(instance == null){
            synchronized (PermissionManagerProxy.class){
                if(instance == null){
                    instance = new PermissionManagerProxy();
                }
            }
        }
        return instance;
    }

    public Set<String> getPermissions(){
        // Each call returns a new empty set.
        return new HashSet<>();
    }
}
