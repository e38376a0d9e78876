/*
 * Static front for photo picking. Each call looks up a PhotoPickProvider through ServiceLocator,
 * caches it, and forwards camera, album and launcher registration calls to it. When no provider
 * can be found, every call does nothing.
 */
package app.statistic;

import android.app.Activity;

import com.common.route.photopick.PhotoPickCallBack;
import com.common.route.photopick.PhotoPickProvider;

import app.router.ServiceLocator;

public class PhotoPickHelper {

    private static PhotoPickProvider provider;

    public static void pickFromCamera(Activity context, PhotoPickCallBack callBack) {
        if (getProvider() != null) {
            provider.pickPicFromCamera(context, true, callBack);
        }
    }

    public static void pickFromAlbum(Activity context, PhotoPickCallBack callBack) {
        if (getProvider() != null) {
            provider.pickPicFromAlbum(context, true, callBack);
        }
    }

    /**
     * A null result is not cached, so the lookup is tried again on the next call.
     */
    private static PhotoPickProvider getProvider() {
        if (provider == null) {
            provider = ServiceLocator.getInstance().getService(PhotoPickProvider.class);
        }
        return provider;
    }

    public static void registerLauncher(Activity context) {
        if (getProvider() != null) {
            provider.registerPickLauncher(context);
        }
    }

    public static void unregisterLauncher(Activity context) {
        if (getProvider() != null) {
            provider.unregisterPickLauncher(context);
        }
    }
}
