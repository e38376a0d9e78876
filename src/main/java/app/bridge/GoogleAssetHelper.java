/*
 * Bridges asset-pack queries and downloads to the asset delivery provider from the service
 * locator, looking it up per call. Without a provider, paths are empty, sizes are 0 and downloads
 * fail through the callback.
 */
package app.bridge;

import com.common.route.other.GoogleAssetDeliveryProvider;
import com.common.route.other.GoogleAssetDownloadCallBack;

import app.router.ServiceLocator;

public class GoogleAssetHelper {
    public static String getGoogleAssetPath(String packName) {
        GoogleAssetDeliveryProvider provider =
                ServiceLocator.getInstance().getProvider(GoogleAssetDeliveryProvider.class);
        // An empty path is returned when no provider is registered.
        return provider != null ? provider.getGoogleAssetPath(packName) : "";
    }

    public static long getGoogleAssetDownloadSize(String packName) {
        GoogleAssetDeliveryProvider provider =
                ServiceLocator.getInstance().getProvider(GoogleAssetDeliveryProvider.class);
        // 0L download size without a provider, matching the total-size fallback below.
        return provider != null ? provider.getGoogleAssetDownloadSize(packName) : 0L;
    }

    public static void downloadGoogleAsset(String packName,
                                           GoogleAssetDownloadCallBack callback) {
        GoogleAssetDeliveryProvider provider =
                ServiceLocator.getInstance().getProvider(GoogleAssetDeliveryProvider.class);
        if (provider != null) {
            provider.downloadGoogleAsset(packName, callback);
        } else if (callback != null) {
            // -100 is the failure code reported when no provider is registered; the callback still
            // gets the pack name it asked for.
            callback.downloadFailCallBack(packName, -100);
        }
    }

    public static long getGoogleAssetTotalSize(String packName) {
        GoogleAssetDeliveryProvider provider =
                ServiceLocator.getInstance().getProvider(GoogleAssetDeliveryProvider.class);
        return provider != null ? provider.getGoogleAssetTotalSize(packName) : 0L;
    }
}
