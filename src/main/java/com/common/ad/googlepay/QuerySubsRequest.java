/*
 * Request body for a subscription-status query. Setters fill the app, build and device fields one
 * by one, and spList carries the QueryItem entries to check. PayManager.getOwnedItems builds such
 * a list: one item when it holds a stored token for the product id, or an empty list when it does
 * not.
 */
package com.common.ad.googlepay;

import java.util.List;

/**
 * The legacy subscription-status query: the app and device, and the subscriptions to check.
 */
public class QuerySubsRequest {
    private String pkg;
    /**
     * The list reference is stored, not copied, so any later change the caller makes to that list
     * shows up in this request.
     */
    private List<QueryItem> spList;
    private String appId;
    private String gameId;
    private String appVer;
    private String chnl;
    private String model;
    private String osVer;
    private String deviceId;
    private String instVer;

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setSpList(List<QueryItem> spList) {
        this.spList = spList;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public void setChnl(String chnl) {
        this.chnl = chnl;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOsVer(String osVer) {
        this.osVer = osVer;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setInstVer(String instVer) {
        this.instVer = instVer;
    }

    /** One owned subscription: its product id and purchase token. */
    public static class QueryItem {
        /**
         * Both fields are final and set only in the constructor, so a QueryItem cannot change
         * after it is built; the constructor accepts null values without checking them.
         */
        private final String subscriptionId;
        private final String purchaseToken;

        public QueryItem(String subscriptionId, String purchaseToken) {
            this.subscriptionId = subscriptionId;
            this.purchaseToken = purchaseToken;
        }

        public String getSubscriptionId() {
            return subscriptionId;
        }

        public String getPurchaseToken() {
            return purchaseToken;
        }
    }
}
