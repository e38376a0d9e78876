/*
 * Declares the privacy recall page as a RouteService, with a boolean check and an opener.
 */
package com.common.route.privacy;

import route.RouteService;

/**
 * Privacy recall page.
 */
public interface PrivacyRecallProvider extends RouteService {
    boolean showPrivacyRecall();
    void openPrivacyRecallAct();
}
