package com.common.common;

/**
 * The servers the app talks to; a request names its server by the business name, which the
 * request statistics use as the request tag.
 */
public enum HostConstants {
    REMOTECFG("remotecfg"),
    PAY("pay"),
    FENRIREX("fenrirex"),
    ATTRIBUTION("attribution"),
    CDN("cdn"),
    CDN_ARCHIVE("cdn_archive"),
    ANNOUNCEMENT("announcement");

    /**
     * Used as the request tag in statistics. Changing a bizName changes the tag its requests are
     * counted under.
     */
    private final String bizName;

    HostConstants(String bizName) {
        this.bizName = bizName;
    }

    public String getBizName() {
        return bizName;
    }
}
