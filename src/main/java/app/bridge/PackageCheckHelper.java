/*
 * Asks the package-completeness provider whether required splits are missing and can have it
 * disable the app; both calls answer false when no provider is registered.
 */
package app.bridge;

import android.content.Context;

import com.common.route.packagecheck.IPackageCompleteCheckProvider;

import app.router.ServiceLocator;

public class PackageCheckHelper {
    public static boolean isMissingRequiredSplits(Context context) {
        IPackageCompleteCheckProvider provider =
                ServiceLocator.getInstance().getProvider(IPackageCompleteCheckProvider.class);
        return provider != null ? provider.isMissingRequiredSplits(context) : false;
    }

    public static boolean disableAppIfMissingSplits(Context context) {
        IPackageCompleteCheckProvider provider =
                ServiceLocator.getInstance().getProvider(IPackageCompleteCheckProvider.class);
        // With no provider this returns false, the same as the check above, and nothing is
        // disabled.
        return provider != null ? provider.disableAppIfMissingRequiredSplits(context) : false;
    }
}
