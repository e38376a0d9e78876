package app.bridge;

import app.service.ServiceLocator;
import app.util4.ResultCallback;

import com.common.route.sensitiveword.SensitiveWordProvider;

public class SensitiveWordHelper {
    /**
     * Without a provider the callback is never invoked.
     */
    public static void checkSensitiveInfo(int type, String content, String tag,
                                          ResultCallback<String> callback) {
        SensitiveWordProvider provider =
                ServiceLocator.getInstance().getProvider(SensitiveWordProvider.class);
        if (provider != null) {
            provider.checkThirdSensitiveInfo(type, content, tag, callback);
        }
    }
}
