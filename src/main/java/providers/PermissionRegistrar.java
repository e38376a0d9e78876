/*
 * Binds PermissionRequestProviderImp to PermissionRequestProvider in the ServiceLocator through
 * plain register, with a fresh instance on each call.
 */
package providers;

import com.common.common.permission.PermissionRequestProviderImp;
import com.common.route.permission.PermissionRequestProvider;

import app.router.ServiceLocator;

public final class PermissionRegistrar {
    public void register() {
        ServiceLocator.getInstance().register(PermissionRequestProvider.class, new PermissionRequestProviderImp());
    }
}
