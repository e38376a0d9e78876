/*
 * Declares Firebase Cloud Messaging as a RouteService: an init, plus a validity check and a
 * receive call that both take an extras Bundle.
 */
package com.common.route.statistic.firebase;

import android.os.Bundle;
import route.RouteService;

/**
 * Firebase Cloud Messaging.
 */
public interface FCMProvider extends RouteService {
    void fcmInit();
    boolean isValidFCMBundle(Bundle extras);
    void receiveMessageFromBundle(Bundle extras);
}
