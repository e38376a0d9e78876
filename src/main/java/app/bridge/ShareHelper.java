/*
 * Forwards share requests and share setup to the share provider, looked up on each call and
 * skipped when none is registered.
 */
package app.bridge;

import com.common.route.share.ShareProvider;

import app.router.ServiceLocator;

public class ShareHelper {
    /**
     * The extended form adds the extra int and calls the provider's six-argument shareApp
     * overload; shareApp below calls the five-argument one.
     */
    public static void shareAppExtended(int shareType, String title, String content,
                                        String imagePath, String[] imagePaths, int extra) {
        ShareProvider provider =
                ServiceLocator.getInstance().getProvider(ShareProvider.class);
        if (provider != null) {
            provider.shareApp(shareType, title, content, imagePath, imagePaths, extra);
        }
    }

    public static void shareApp(int shareType, String title, String content,
                                String imagePath, String[] imagePaths) {
        ShareProvider provider =
                ServiceLocator.getInstance().getProvider(ShareProvider.class);
        if (provider != null) {
            provider.shareApp(shareType, title, content, imagePath, imagePaths);
        }
    }

    /**
     * Calls the provider's init; the share methods here do not check that it ran first.
     */
    public static void initShare() {
        ShareProvider provider =
                ServiceLocator.getInstance().getProvider(ShareProvider.class);
        if (provider != null) {
            provider.init();
        }
    }
}
