package services;

import com.common.route.sensitiveword.SensitiveWordProvider;

import app.util4.DevLogger;
import app.util4.ResultCallback;

/**
 * The sensitive-word check. No outside checking service is reached from this app, so each check
 * answers at once with the text unchanged (nothing flagged).
 */
public class SensitiveWordProviderImpl implements SensitiveWordProvider {
    private static final String TAG = "COM-SensitiveWord";

    @Override
    public void init() {
        DevLogger.debug(TAG, "init");
    }

    @Override
    public void checkThirdSensitiveInfo(int type, String eventName, String sensitiveInfo, ResultCallback<String> callback) {
        DevLogger.debug(TAG, "check type " + type + " event " + eventName);
        if (callback != null) {
            // Answers synchronously with the text unchanged; with a null callback the check is
            // dropped.
            callback.onResult(sensitiveInfo);
        }
    }
}
