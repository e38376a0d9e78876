/*
 * Declares device and telephony identifier lookup as a RouteService; all eleven getters take no
 * argument and return a String.
 */
package com.common.route.deviceinfo;

import route.RouteService;

/**
 * Telephony and device identifiers.
 */
public interface DeviceInfoProvider extends RouteService {
    String getSimOperatorName();
    String getSubscriberId();
    String getDeviceId();
    String getNetworkOperatorName();
    String getAndroidId();
    String getHardwareSerialNumber();
    String getSimOperator();
    String getSimSerialNumber();
    String getOsCountryCode();
    String getMac();
    String getIpAddress();
}
