/*
 * Declares the advertising id service as a RouteService, with an init call and a String getter.
 */
package com.common.route.gaid;

import route.RouteService;

/**
 * Google advertising id.
 */
public interface GaidProvider extends RouteService {
    void initGaid();
    String getGAID();
}
