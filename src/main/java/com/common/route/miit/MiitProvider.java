/*
 * Declares the MSA id service as a RouteService, with an init that takes a Context and an OAID
 * getter.
 */
package com.common.route.miit;

import android.content.Context;
import route.RouteService;

/**
 * MSA device ids (OAID).
 */
public interface MiitProvider extends RouteService {
    void initIds(Context context);
    String getOAID();
}
