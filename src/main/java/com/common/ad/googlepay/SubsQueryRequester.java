/*
 * Sends a subscription status query for a list of purchases to the pay server and hands the parsed
 * reply to a RequestCallback. querySubs picks one of two request formats from the static
 * PayApiFactory.usePayApiV3 flag. The V3 path posts a map, with one entry per purchase, and parses
 * a QuerySubsResponseV3. The legacy path posts a QuerySubsRequest bean and parses a
 * QuerySubsResponse. Both fill the app id the same way, from the app type.
 */
package com.common.ad.googlepay;

import net.NetRequestSender;

import net.RequestCallback;

import app.payment.config.UserAppHelper;

import android.os.Build;

import com.common.ad.googlepay.bean.QuerySubsResponseV3;
import com.common.common.AppType;
import com.common.common.CommonEventSender;
import com.common.pay.PayManagerCom;
import com.google.gson.reflect.TypeToken;

import pay.net.PayFacade;
import pay.net.Logger2;

import app.util4.AppIdentity;

import app.domain.GameDomainConfig;

import pay.api.PayApiFactory;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查询订阅状态
 */
public class SubsQueryRequester {

    /**
     * Each QueryItem becomes one map holding its purchase token and subscription id, and these go
     * into params under "subscribeList".
     */
    public static void querySubsV3(List<QuerySubsRequest.QueryItem> spList, RequestCallback callback) {
        Map<String, Object> params = new HashMap<>();
        // SDK builds send the secondary value from AppIdentity as "aid"; all other app types send
        // the pay channel.
        if (AppType.SDK.equals(UserAppHelper.getAppTypeName())) {
            params.put("aid", AppIdentity.getSecondaryValue(UserAppHelper.getApplication()));
        } else {
            params.put("aid", UserAppHelper.getPayChannel());
        }
        params.put("pkg", UserAppHelper.getApplication().getPackageName());
        params.put("payChnl", PayManagerCom.getInstance().getPayChannel(""));
        params.put("group", GameDomainConfig.getInstance().getGroup());

        List<Map<String, Object>> subscribeList = new ArrayList<>();
        // A null spList throws NullPointerException here before any request is sent. An empty list
        // still sends a request, with an empty subscribeList.
        for (QuerySubsRequest.QueryItem sp : spList){
            Map<String, Object> subscribe = new HashMap<>();
            subscribe.put("purchaseToken", sp.getPurchaseToken());
            subscribe.put("prodId", sp.getSubscriptionId());
            subscribeList.add(subscribe);
        }
        params.put("subscribeList", subscribeList);
        Logger2.log2("PayModule-PayManagerCom", "querySubsStatus params : " + params);

        final String url = "/PayServer/api/v3/order/querySubscriptions";
        // The anonymous TypeToken subclass keeps the generic type at runtime, so the reply can be
        // parsed into QuerySubsResponseV3.
        final Type TYPE = new TypeToken<QuerySubsResponseV3>() {}.getType();
        NetRequestSender.sendRequest(params, PayFacade.getPayUrl(), url, TYPE, callback);
    }

    /**
     * The older endpoint takes a QuerySubsRequest bean. The helpers' names do not say what they
     * return: PayFacade.getDeviceId gives the game id and UserAppHelper.getNetworkType the device id.
     */
    public static void querySubsLegacy(List<QuerySubsRequest.QueryItem> subscriptionList, RequestCallback callback){
        // Unlike querySubsV3, the list is passed as-is into the bean instead of being copied into
        // maps.
        QuerySubsRequest request = new QuerySubsRequest();
        request.setPkg(UserAppHelper.getApplication().getPackageName());
        request.setSpList(subscriptionList);

        if (AppType.SDK.equals(UserAppHelper.getAppTypeName())) {
            request.setAppId(AppIdentity.getSecondaryValue(UserAppHelper.getApplication()));
        } else {
            request.setAppId(UserAppHelper.getPayChannel());
        }

        request.setGameId(PayFacade.getDeviceId());
        request.setAppVer(UserAppHelper.getChannelId(UserAppHelper.getApplication()));
        request.setChnl(UserAppHelper.getAppSecret());
        // The model field is filled from getOsVersion, while osVer takes the numeric API level
        // from Build.VERSION.SDK_INT.
        request.setModel(UserAppHelper.getOsVersion());
        request.setOsVer(String.valueOf(Build.VERSION.SDK_INT));
        request.setDeviceId(UserAppHelper.getNetworkType(false));
        request.setInstVer(CommonEventSender.getInstallVersion(UserAppHelper.getApplication()));

        // Hits the older endpoint and parses the reply as QuerySubsResponse, a different type from
        // the V3 reply.
        final String url = "/PayServer/publish/querySubStatus.do";
        final Type TYPE = new TypeToken<QuerySubsResponse>() {}.getType();
        NetRequestSender.sendRequest(request, PayFacade.getPayUrl(), url, TYPE, callback);
    }

    /**
     * The flag is read on every call, and the same callback gets either a QuerySubsResponse or a
     * QuerySubsResponseV3. The callback must therefore handle the type chosen by the flag's
     * current value.
     */
    public static void querySubs(List<QuerySubsRequest.QueryItem> subscriptionList, RequestCallback callback) {
        if (PayApiFactory.usePayApiV3){
            querySubsV3(subscriptionList, callback);
        } else {
            querySubsLegacy(subscriptionList, callback);
        }
    }
}
