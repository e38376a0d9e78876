package app.permission;

public interface PermissionCallback {
    /**
     * Get all permissions that need to be requested
     */
    String[] getPermissions();

    String[] getRetryPermissions();
    /**
     * Complete the request and return denied permissions
     */
    void onComplete(String[] deniedPermissions);
}
