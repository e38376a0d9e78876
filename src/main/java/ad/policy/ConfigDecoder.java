package ad.policy;

import route.RouteService;

/**
 * Information about the ad platform SDK in use.
 */
public interface ConfigDecoder extends RouteService {
    /**
     * Each implementation describes one ad platform SDK. The message and the version are read
     * separately.
     */
    String getPlatformMessage();

    String getPlatformVersion();
}
