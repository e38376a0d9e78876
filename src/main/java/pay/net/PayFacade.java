/*
 * Static entry points of the pay module; most forward to one PayApi that PayApiFactory builds when
 * the class loads. It also resolves the environment mode and the pay base URL from
 * PayOrderManager.removeNewOrderEnabled and reads the cached login user. For order verification it
 * may swap in a PayOrderManager. The environment mode lives in a static field that setEnvMode can
 * override at any time.
 */
package pay.net;

import android.content.Context;
import android.text.TextUtils;

import com.common.common.login.UserInfo;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.pay.NetResultBean;
import com.common.pay.PayQryFixOrderOut;
import com.common.pay.PayVerifyOrderNoResponse;
import com.common.pay.bean.PayQryPendingOrderOutV3;
import com.common.pay.response.PayQryRefundProductOut;
import com.google.gson.Gson;

import app.net.api.PayApi;
import app.payment.config.UserAppHelper;
import app.util4.AesCipher;
import app.util4.CommonUtil;
import codec.StringDecoder;
import pay.api.PayApiFactory;
import pay.order.PayOrderManager;

public class PayFacade {
    private static final String cipherKey = StringDecoder.decode(new byte[]{},
            new byte[]{});

    private static int payEnvMode = -1;
    /**
     * Created once when the class initializes and not reassigned here, so every forwarding method
     * uses the same implementation.
     */
    private static PayApi channelImpl = PayApiFactory.createPayApi();

    /**
     * Shorthand for createOrder with callbackData set to the empty string.
     */
    public static void startPay(Context context, String userId, String goodsId, String orderId,
                                float price, String description, String cpCallbackInfo,
                                NetCallback2 callback){
        createOrder(context, userId, goodsId, orderId, price, description, cpCallbackInfo, "", callback);
    }

    /**
     * Overrides the lazily resolved mode. Any value other than -1 sticks, while -1 makes the next
     * getEnvMode call resolve it again.
     */
    public static void setEnvMode(final int envMode) {
        PayFacade.payEnvMode = envMode;
    }

    /**
     * Returns the empty string, never null, when no user is cached or the cached userId is empty.
     */
    public static String getUserId(Context context) {
        UserInfo userInfo = loadUserInfo(context);
        if (userInfo != null && !TextUtils.isEmpty(userInfo.userId)) {
            return userInfo.userId;
        } else {
            return "";
        }
    }

    /**
     * Reads the login_user_info preference, decrypts it and parses it into a UserInfo. An empty
     * entry, or any exception while decrypting or parsing, gives null.
     */
    private static UserInfo loadUserInfo(Context context){
        String cacheValue = SharedPreferencesUtil.getInstance().getString(context, "login_user_info", "");
        if (!TextUtils.isEmpty(cacheValue)) {
            try {
                String json = AesCipher.decrypt(cacheValue, cipherKey, "0000000000000000");
                return new Gson().fromJson(json, UserInfo.class);
            } catch (Exception e) {

            }
        }
        return null;
    }

    public static int getEnvMode(){
        // -1 means unresolved: a set flag maps to 2 and a clear flag to 1. The answer is cached,
        // so flipping the flag later changes getPayUrl but not this value.
        if(payEnvMode == -1){
            payEnvMode = PayOrderManager.removeNewOrderEnabled ? 2 : 1;
        }
        return payEnvMode;
    }

    /**
     * Reads the same flag as getEnvMode, but on every call.
     */
    public static String getPayUrl(){
        return PayOrderManager.removeNewOrderEnabled ? "https://payverify.service.example:8640" : "https://pay.service.example:8609";
    }

    public static String getDeviceId() {
        String channelId = CommonUtil.getGameId(UserAppHelper.getApplication());
        // Returns "0" instead of an empty or null game id.
        return TextUtils.isEmpty(channelId) ? "0" : channelId;
    }

    public static void submitPayInfo(String userId, String companyId, String goodsId, String gamesProdId,
                                     String orderExtInfo, NetCallback2<NetResultBean> callback) {
        channelImpl.submitBindInfo(userId, companyId, goodsId, gamesProdId, orderExtInfo, callback);
    }

    public static void queryPayStatus(String companyId, NetCallback2<NetResultBean> callback) {
        channelImpl.queryUserInfo(companyId, callback);
    }

    public static void queryOrderStatus(String cpOrderNo, String gameOrder, String transactionId, NetCallback2<NetResultBean> callback) {
        channelImpl.queryPayResult(cpOrderNo, gameOrder, transactionId, callback);
    }

    public static void queryFixOrder(Context context, NetCallback2<PayQryFixOrderOut> callback) {
        channelImpl.queryFixOrder(context, callback);
    }

    public static void payByChannel(String companyId, String userId, String goodId, String price, int counts,
                                    String currency, String description, float amount, String orderExt, String extraData,
                                    int version, NetCallback2<NetResultBean> callback) {
        channelImpl.submitPayOrder(companyId, userId, goodId, price, counts, currency,
                description, amount, orderExt, extraData, version, callback);
    }

    public static void queryRefundProducts(Context context, NetCallback2<PayQryRefundProductOut> callback) {
        channelImpl.queryRefundProduct(context, callback);
    }

    public static void queryOrderInfo(String payOrderNo, NetCallback2 callback) {
        // Query type 0 is passed unchanged to channelImpl.queryByType.
        channelImpl.queryByType(payOrderNo, 0, callback);
    }

    public static void queryPendingOrders(Context context, NetCallback2<PayQryPendingOrderOutV3> callback) {
        channelImpl.queryPendingOrder(context, callback);
    }

    public static void verifyOrder(String orderId, String channelId, String cpOrderId,
                                   String transactionId, int status, String valid, int planType,
                                   String callbackData, String merchantType, ResultCallback<PayVerifyOrderNoResponse> callback) {
        Logger2.log("PayModule-PayManagerCom", "COMPayUtil---verifyOrder purchaseType: " + merchantType);
        // Verification is routed by merchant type, unlike the other calls, which always use
        // channelImpl.
        PayApi api = selectChannel(merchantType);
        api.verifyOrder(orderId, channelId, cpOrderId, transactionId, status, valid, planType, callbackData, callback);
    }

    private static PayApi selectChannel(String merchantType) {
        PayApi api = channelImpl;
        // Merchant type "1" gets a new PayOrderManager only when channelImpl is a PayServiceImpl;
        // every other combination falls back to channelImpl.
        if (TextUtils.equals("1", merchantType) && channelImpl instanceof PayServiceImpl) {
             api = new PayOrderManager();
        }
        return api;
    }

    public static void createOrder(Context context, String companyId, String gameId,
                                   String userId, float amount, String description, String channelId,
                                   String callbackData, NetCallback2 callback) {
        channelImpl.prepay(context, companyId, gameId, userId, amount, description,
                channelId, callbackData, callback);
    }
}
