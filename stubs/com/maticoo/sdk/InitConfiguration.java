/*
 * logEnable and localExtra drop their arguments; the built settings keep only the app key.
 */
package com.maticoo.sdk;

import java.util.Map;

/** Stand-in for the Maticoo (zMaticoo) SDK's init settings: app key, logging and local extras. */
public class InitConfiguration {
    final String appKey;

    InitConfiguration(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public static class Builder {
        private String appKey;

        public Builder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder logEnable(boolean enable) {
            return this;
        }

        public Builder localExtra(Map<String, Object> extras) {
            return this;
        }

        public InitConfiguration build() {
            return new InitConfiguration(appKey);
        }
    }
}
