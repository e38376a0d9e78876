/*
 * Callback that PermissionRouter.checkPermissions runs when no permission provider is registered.
 */
package app.permission;

public interface PermissionFallback {
    void onFallback();
}
