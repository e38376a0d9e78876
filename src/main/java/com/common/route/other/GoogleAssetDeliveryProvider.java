/*
 * Declares Play Asset Delivery access as a RouteService, keyed by pack name: the asset path, the
 * downloaded and total sizes as long, and a download whose failures come back through
 * GoogleAssetDownloadCallBack.
 */
package com.common.route.other;

import route.RouteService;

/**
 * Play Asset Delivery packs.
 */
public interface GoogleAssetDeliveryProvider extends RouteService {
    String getGoogleAssetPath(String packName);
    long getGoogleAssetDownloadSize(String packName);
    void downloadGoogleAsset(String packName, GoogleAssetDownloadCallBack callback);
    long getGoogleAssetTotalSize(String packName);
}
