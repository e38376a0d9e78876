/*
 * No-op SensitiveWordProvider: init does nothing, and checkThirdSensitiveInfo never invokes its
 * callback, so a caller waiting for that result gets no answer.
 */
package providers;

import com.common.route.sensitiveword.SensitiveWordProvider;

import app.util4.ResultCallback;

public final class EmptySensitiveWordProvider implements SensitiveWordProvider {
    @Override
    public void init() {
    }

    @Override
    public void checkThirdSensitiveInfo(int type, String eventName, String sensitiveInfo, ResultCallback<String> callback) {
    }
}
