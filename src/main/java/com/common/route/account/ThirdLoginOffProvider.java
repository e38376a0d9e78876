/*
 * Declares third-party account log-off as a RouteService, reached through the route lookup.
 */
package com.common.route.account;

import route.RouteService;

/**
 * Third-party account log-off.
 */
public interface ThirdLoginOffProvider extends RouteService {
    void doLogOffSuccess();
    void doLogOff();
}
