package com.common.common.announcement.net;

import com.common.pay.NetResultBean;

/**
 * The server's answer to an announcement query.
 */
public class AnnouncementGetInfoResponse extends NetResultBean {
}
