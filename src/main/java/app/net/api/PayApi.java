/*
 * Declares the payment network operations: submitting, prepaying and verifying orders; querying
 * payment results, fixed, pending and refund orders, user info and records by type; and binding
 * account details. Each method returns nothing and reports its outcome asynchronously through a
 * callback parameterized with the expected response bean.
 */
package app.net.api;

import android.content.Context;

import com.common.pay.NetResultBean;
import com.common.pay.PayQryFixOrderOut;
import com.common.pay.PayVerifyOrderNoResponse;
import com.common.pay.bean.PayQryPendingOrderOutV3;
import com.common.pay.response.PayQryRefundProductOut;

import pay.net.NetCallback2;
import pay.net.ResultCallback;

public interface PayApi {
    void submitPayOrder(String appId, String userId, String orderNo, String productId, int payType, String productName, String productDesc, float amount, String currency, String extra, int quantity, NetCallback2<NetResultBean> callback);

    void queryPayResult(String appId, String userId, String orderNo, NetCallback2<NetResultBean> callback);

    void queryFixOrder(Context context, NetCallback2<PayQryFixOrderOut> callback);

    void submitBindInfo(String appId, String userId, String account, String name, String extra, NetCallback2<NetResultBean> callback);

    /**
     * prepay and queryByType take a raw NetCallback2, so the compiler does not check the type of
     * the result they deliver.
     */
    void prepay(Context context, String productId, String productName, String payChannel, float amount, String currency, String orderNo, String extra, NetCallback2 callback);

    void queryByType(String userId, int type, NetCallback2 callback);

    /**
     * verifyOrder is the only operation here that reports through ResultCallback rather than
     * NetCallback2.
     */
    void verifyOrder(String appId, String userId, String orderNo, String productId, int payType, String payChannel, int status, String extra, ResultCallback<PayVerifyOrderNoResponse> callback);

    void queryRefundProduct(Context context, NetCallback2<PayQryRefundProductOut> callback);

    void queryUserInfo(String userId, NetCallback2<NetResultBean> callback);

    void queryPendingOrder(Context context, NetCallback2<PayQryPendingOrderOutV3> callback);
}
