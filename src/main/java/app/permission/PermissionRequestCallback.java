package app.permission;

public interface PermissionRequestCallback {
    /**
     * Get the permissions that need to be requested
     */
    String[] getPermissions();
    /**
     * Get the permission request code
     */
    int getRequestCode();
    /**
     * All permissions have been granted
     */
    void onAllGranted();

    /**
     * Some permissions have been denied
     */
    void onDenied();
}
