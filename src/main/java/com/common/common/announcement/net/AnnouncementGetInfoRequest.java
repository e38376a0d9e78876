/*
 * Query body for announcements, filled through setters that each set one field. Nothing here reads
 * the fields back, so an unset int or long stays 0 and an unset string stays null when the query
 * is sent.
 */
package com.common.common.announcement.net;

/**
 * An announcement query, sent as JSON.
 */
public class AnnouncementGetInfoRequest {
    private int announcementState;
    private String channelCode;
    private long ctime;
    private String aid;
    private String languageCode;
    private int versionNo;

    public void setAnnouncementState(int announcementState) {
        this.announcementState = announcementState;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public void setVersionNo(int versionNo) {
        this.versionNo = versionNo;
    }
}
