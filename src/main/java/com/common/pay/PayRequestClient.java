/*
 * Adapts the NetCallback2 of NetRequestHelper.postForm to a ResultCallback: a parsed answer goes
 * to onResult, and a failure goes to onError with its code and message unchanged. The client holds
 * no state, so one instance can serve any number of requests.
 */
package com.common.pay;

import java.util.Map;

import pay.net.NetCallback2;
import pay.net.NetRequestHelper;
import pay.net.ResultCallback;

/**
 * Sends an order verification to the order server (V3 form, apiVer 3.0) and hands its verdict to a
 * ResultCallback.
 */
public class PayRequestClient {
    public void post(String baseUrl, String action, Map<String, Object> params,
                     final ResultCallback<PayVerifyOrderNoResponse> callback) {
        NetRequestHelper.postForm(params, baseUrl, action, PayVerifyOrderNoResponse.class, "3.0", "apiVer",
                new NetCallback2<PayVerifyOrderNoResponse>() {
                    @Override
                    public void onSuccess(PayVerifyOrderNoResponse data) {
                        callback.onResult(data);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        callback.onError(errorCode, errorMsg);
                    }
                });
    }
}
