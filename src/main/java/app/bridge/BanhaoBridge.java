/*
 * Two static calls look up BanhaoProvider on each use. One asks it to display the banhao, and the
 * other returns its in-game banhao text, or an empty string when no provider is registered.
 */
package app.bridge;

import android.app.Activity;
import android.content.Context;

import com.common.route.banhao.BanhaoProvider;

import app.router.ServiceLocator;

/**
 * 版号
 */
public class BanhaoBridge {
    public static void showBanhao(Context activity) {
        BanhaoProvider certificationProvider = ServiceLocator.getInstance().getService(BanhaoProvider.class);
        if (certificationProvider != null) {
            certificationProvider.showBanhao(activity);
        }
    }

    public static String getBanhaoInGame(Activity activity) {
        BanhaoProvider banhaoProvider = ServiceLocator.getInstance().getService(BanhaoProvider.class);
        if (banhaoProvider != null) {
            return banhaoProvider.getBanhaoInGame(activity);
        }
        return "";
    }
}
