package com.common.route.other;

/**
 * Progress of an asset pack download.
 */
public interface GoogleAssetDownloadCallBack {
    /**
     * Only failure is reported, with the pack name and an error code.
     */
    void downloadFailCallBack(String packName, int errorCode);
}
