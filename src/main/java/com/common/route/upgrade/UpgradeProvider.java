/*
 * Declares app upgrade as a RouteService; the upgrade dialog reports how it ended through
 * IUpgradeCallBack.
 */
package com.common.route.upgrade;

import route.RouteService;

/**
 * App upgrade.
 */
public interface UpgradeProvider extends RouteService {
    void onWelcomeLoadConfig();
    void showUpgradeDialog(IUpgradeCallBack callback);
}
