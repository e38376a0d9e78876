// Stand-in for the AppsFlyer SDK (outside code): the SDK's log levels.
package com.appsflyer;

public final class AFLogger {
    private AFLogger() {
    }

    public enum LogLevel {
        VERBOSE
    }
}
