/*
 * Fallback ConfigDecoder that returns a fixed "SDK info missing" message and version "0.0" instead
 * of real platform data.
 */
package providers;

import ad.policy.ConfigDecoder;

public final class EmptyPlatformInfo implements ConfigDecoder {
    @Override
    public String getPlatformMessage() {
        return "SDK信息缺失";
    }

    @Override
    public String getPlatformVersion() {
        return "0.0";
    }
}
