// Stand-in for the AppsFlyer SDK (outside code): the type of the conversion listener AppsFlyerLib.init takes
// (the callers pass none; this stand-in has no conversion data to report).
package com.appsflyer;

public interface AppsFlyerConversionListener {
}
