// Stand-in for the AppsFlyer SDK (outside code): the outcome of start() and logEvent().
package com.appsflyer.attribution;

public interface AppsFlyerRequestListener {
    void onSuccess();

    void onError(int errorCode, String errorMessage);
}
