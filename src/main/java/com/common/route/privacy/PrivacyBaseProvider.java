package com.common.route.privacy;

import route.RouteService;

/**
 * Base privacy service, registered for lookup by its interface.
 */
public interface PrivacyBaseProvider extends RouteService {
}
