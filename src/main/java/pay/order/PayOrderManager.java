/*
 * Implements the payment API against a pay server's v3 order endpoints: getting an order number,
 * reporting payment results, verifying purchases, updating ship status and listing pending or
 * queried orders. Each request method builds a fresh HashMap of form fields and picks the aid from
 * the app type. It nests JSON strings made by the static build helpers and hands the map to
 * NetRequestHelper, DelayedRetrier or PayRequestClient, whose callbacks carry the result back. The
 * only shared state here is the static removeNewOrderEnabled flag. It lets prepay skip the server
 * and sends verifyOrder to purchaseOrder instead of verifyOrder. Both methods record the chosen
 * path with PayFacade.setEnvMode, 2 for the light path and 1 for the server path.
 */
package pay.order;

import app.payment.config.PayConstantReader;
import app.payment.config.UserAppHelper;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.statistic.EventFilter;

import com.android.volley.RequestStatusRecord;
import com.android.volley.toolbox.Volley;
import com.common.common.AppType;
import com.common.common.Channel;
import com.common.common.CommonEventSender;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.LocaleUtils;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.pay.ErrorCode;
import com.common.pay.NetResultBean;
import com.common.pay.PayManagerCom;
import com.common.pay.PayNewOrderOut;
import com.common.pay.PayQryFixOrderOut;
import com.common.pay.PayRequestClient;
import com.common.pay.PayVerifyOrderNoResponse;
import com.common.pay.bean.PayNewOrderOutV3;
import com.common.pay.bean.PayOrderInfoListOutV3;
import com.common.pay.bean.PayQryPendingOrderOutV3;
import com.common.pay.response.PayQryRefundProductOut;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.net.api.PayApi;

import pay.net.NetCallback2;
import pay.net.NetRequestHelper;
import pay.net.PayFacade;
import pay.net.DelayedRetrier;
import pay.net.ResultCallback;
import pay.net.Logger2;

import app.util4.AppIdentity;
import app.util4.StringUtils;
import app.util4.CommonUtil;
import app.util4.ChannelUtil;
import app.bridge.GaidHelper;
import app.domain.GameDomainConfig;

import app.remoteconfig.ConfigStore;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.security.SecureRandom;

public class PayOrderManager implements PayApi {

    /**
     * Key of the locally configured value used for the flag below; it is read only while the class
     * initializes.
     */
    private static String removeNewOrderKey = "enableRemoveNewOrder";
    /**
     * Computed once when the class loads. The online parameter enable_remove_new_order is parsed
     * as an int, with the local value under removeNewOrderKey (default 0) passed as parseInt's
     * second argument, and only a result of exactly 1 turns the flag on. The field is public and
     * not final, and prepay and verifyOrder read it on every call.
     */
    public static boolean removeNewOrderEnabled = StringUtils.parseInt(CommonEventSender.getOnlineConfigParams("enable_remove_new_order"), PayConstantReader.getInt(removeNewOrderKey, 0)) == 1;


    /**
     * Serializes the channel-specific proof of purchase, choosing fields by the pay channel
     * configured for productId. Google gives credentials plus the domain group, Amazon gives
     * userId and receiptId, Huawei gives credentials plus the Huawei app id, and Xiaomi gives only
     * uid. Any other channel yields "{}". For example, a Google product with orderId "tok" yields
     * credentials "tok" and the group. TextUtils.equals accepts a null channel and simply matches
     * nothing.
     */
    private static String buildThirdInfo(String productId, String orderId, String buyerId) {
        Map<String, Object> result = new HashMap<>();
        String payChnl = PayManagerCom.getInstance().getPayChannel(productId);
        if (TextUtils.equals(Channel.GOOGLE.getChannel(), payChnl)) {
            result.put("credentials", orderId);
            result.put("group", GameDomainConfig.getInstance().getGroup());
        } else if (TextUtils.equals(Channel.AMAZON.getChannel(), payChnl)) {
            result.put("userId", buyerId);
            result.put("receiptId", orderId);
        } else if (TextUtils.equals(Channel.HUAWEI.getChannel(), payChnl)) {
            result.put("credentials", orderId);
            result.put("appId", PayConstantReader.getStringOrWarn("HUAWEI_APP_ID", "huawei_app_id", "HUAWEI_APP_ID"));
        } else if (TextUtils.equals(Channel.XIAOMI.getChannel(), payChnl)) {
            result.put("uid", buyerId);
        }
        return new Gson().toJson(result);
    }

    /**
     * Hex MD5 of the string's bytes in the platform default charset, so the same order number
     * always gives the same sign; prepay pairs it with a locally generated number.
     */
    public static String buildOrderSign(String str) {
        return HexDigest.md5Hex(str.getBytes());
    }


    /**
     * Builds the extInfo JSON for purchaseOrder from the values loadExtInfo returns for this order
     * rather than from caller arguments; a missing ext2 or businessInfo becomes an empty string.
     * ext1 is the platform key and ext3 is itself a JSON string, so the result nests JSON inside a
     * string field, the same shape buildExtInfo produces.
     */
    private String buildExtInfoFromCache(String orderNo) {
        Map<String, String> values = loadExtInfo(orderNo);
        String ext2 = values.get("ext2");
        String bizInfo = values.get("businessInfo");
        if (TextUtils.isEmpty(ext2)) {
            ext2 = "";
        }
        if (TextUtils.isEmpty(bizInfo)) {
            bizInfo = "";
        }
        Map<String, String> result = new HashMap<>();
        result.put("ext1", com.common.pay.PayManagerCom.getPlatKeyStatic());
        result.put("ext2", ext2);
        Map<String, Object> ext3 = new HashMap<>();
        // Each game name falls back to "" when empty; modelLevel is put as returned, without that
        // check.
        ext3.put("mainGameName", TextUtils.isEmpty(EventFilter.getInstance().getMainGameName()) ? "" : EventFilter.getInstance().getMainGameName());
        ext3.put("gameName", TextUtils.isEmpty(EventFilter.getInstance().getGameName()) ? "" : EventFilter.getInstance().getGameName());
        ext3.put("modelName", TextUtils.isEmpty(EventFilter.getInstance().getModeName()) ? "" : EventFilter.getInstance().getModeName());
        ext3.put("modelLevel", EventFilter.getInstance().getModeLevel());
        result.put("ext3", new Gson().toJson(ext3));
        result.put("bizInfo", bizInfo);
        return new Gson().toJson(result);
    }

    /**
     * Posts a form to updateShipStatus carrying the aid, device id, order number and shipStatus,
     * with "3.0" under the apiVer key. queryPayResult and submitBindInfo send 10, and
     * queryUserInfo sends 12. The reply is parsed as a plain NetResultBean and goes straight to
     * callBack.
     */
    private void updateShipStatus(String orderNo, int shipStatus, NetCallback2<NetResultBean> callBack) {
        Logger2.log("PayModule-PayManagerCom", "COMPayUtil---updateShipStatus");
        Map<String, Object> params = new HashMap<>();
        // SDK-type apps identify themselves with AppIdentity's secondary value and all others with
        // the pay channel; every request in this class fills aid this way.
        if (AppType.SDK.equals(UserAppHelper.getAppTypeName())) {
            params.put("aid", AppIdentity.getSecondaryValue(UserAppHelper.getApplication()));
        } else {
            params.put("aid", UserAppHelper.getPayChannel());
        }
        params.put("deviceId", DevicesUtils.getDeviceIdentifier(false));
        params.put("orderNo", orderNo);
        params.put("shipStatus", shipStatus);
        Logger2.log("PayModule-PayManagerCom", "updateShipStatus params = " + params);
        NetRequestHelper.postForm(params, PayFacade.getPayUrl(), "/PayServer/api/v3/order/updateShipStatus", new TypeToken<NetResultBean>() {
        }.getType(), "3.0", "apiVer", callBack);
    }


    /**
     * Builds a local order number from the time (cached time if set) followed by two random 4-digit parts.
     */
    public static String generateOrderNo() {
        // 获取当前系统时间戳
        Calendar cal = Calendar.getInstance();
        // A non-zero cached time replaces the device clock, so order numbers follow the stored
        // time; 0 leaves Calendar at the current time.
        long cachedTime = ConfigStore.getCachedTime();
        if (cachedTime != 0) {
            cal.setTimeInMillis(cachedTime);
        }
        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so January reads 0 and becomes 1 here.
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        // Together with the two random parts, these fields are zero-padded to widths 4, 2, 2, 2,
        // 2, 2, 3, 4, 4, which gives a 25-digit string for four-digit years. The random suffix
        // tells apart numbers made in the same millisecond unless both parts repeat.
        int millisecond = cal.get(Calendar.MILLISECOND);

        // 生成4位随机数
        SecureRandom random = new SecureRandom();
        int randomPart1 = random.nextInt(10000); // 范围为0-9999
        int randomPart2 = random.nextInt(10000); // 范围为0-9999

        // 拼接字符串
        return String.format(Locale.ENGLISH, "%04d%02d%02d%02d%02d%02d%03d%04d%04d", year, month, day, hour, minute, second, millisecond, randomPart1, randomPart2);
    }



    /**
     * Device description sent as the userInfo JSON string by prepay, submitPayOrder and the
     * purchaseOrder branch of verifyOrder. os is fixed at "1", idfa is always empty, and osVer is
     * the SDK level as text, for example "33".
     */
    private static String buildUserInfo() {
        Map<String, Object> params = new HashMap<>();
        params.put("model", UserAppHelper.getOsVersion());
        params.put("os", "1");
        params.put("androidId", UserAppHelper.getDeviceName());
        params.put("idfa", "");
        params.put("osVer", String.valueOf(Build.VERSION.SDK_INT));
        params.put("lang", LocaleUtils.getInstance().getLanguageTag(UserAppHelper.getApplication()));
        params.put("gaid", GaidHelper.getGaid());
        params.put("oaid", DevicesUtils.getUniqueId());
        return new Gson().toJson(params);
    }

    /**
     * Maps the third-party result code to the server payStatus: "1" gives 20, "2" gives 10, and
     * "0", null or any other text gives 0. For example, a thirdCode of "2" is sent as payStatus
     * 10.
     */
    private static int toPayStatus(String status) {
        if (TextUtils.equals("0", status)) {
            return 0;
        } else if (TextUtils.equals("1", status)) {
            return 20;
        } else if (TextUtils.equals("2", status)) {
            return 10;
        }

        return 0;
    }

    /**
     * Builds the extInfo JSON for the preOrder request. The caller's ext2 and businessInfo are
     * passed through unchanged, next to the platform key as ext1 and a nested ext3 JSON string of
     * game names and model level.
     */
    private static String buildExtInfo(String ext2, String businessInfo) {
        Map<String, Object> params = new HashMap<>();
        params.put("ext1", com.common.pay.PayManagerCom.getPlatKeyStatic());
        params.put("ext2", ext2);

        Map<String, Object> ext3 = new HashMap<>();
        ext3.put("mainGameName", TextUtils.isEmpty(EventFilter.getInstance().getMainGameName()) ? "" : EventFilter.getInstance().getMainGameName());
        ext3.put("gameName", TextUtils.isEmpty(EventFilter.getInstance().getGameName()) ? "" : EventFilter.getInstance().getGameName());
        ext3.put("modelName", TextUtils.isEmpty(EventFilter.getInstance().getModeName()) ? "" : EventFilter.getInstance().getModeName());
        ext3.put("modelLevel", EventFilter.getInstance().getModeLevel());

        params.put("ext3", new Gson().toJson(ext3));
        try {
            params.put("bizInfo", businessInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Gson().toJson(params);
    }

    /**
     * Channel and attribution data sent as the bizInfo JSON string. Each request that carries
     * bizInfo rebuilds it at call time, so changed channel values or ids show up on the next
     * request.
     */
    private static String buildBizInfo() {
        Map<String, Object> params = new HashMap<>();

        params.put("gameId", PayFacade.getDeviceId());

        params.put("appVer", UserAppHelper.getChannelId(UserAppHelper.getApplication()));

        params.put("instVer", CommonEventSender.getInstallVersion(UserAppHelper.getApplication()));

        params.put("chnlFlag", ChannelUtil.getInstance().getStoredGroup());

        params.put("chnlCountry", ChannelUtil.getInstance().getRegion());

        params.put("chnlAb", ChannelUtil.getInstance().getChannelIdCode());

        params.put("chnlAzb", ChannelUtil.getInstance().getChannelCode());

        params.put("afid", AppIdentity.getAppsFlyerId(UserAppHelper.getApplication()));

        params.put("adid", CommonUtil.getDauAppId());

        params.put("chnl", UserAppHelper.getAppSecret());
        return new Gson().toJson(params);
    }

    /**
     * Returns the ext values stored as JSON for orderNo under the pay_module_ext_info tag. When
     * orderNo is empty, nothing is stored, or parsing throws, it returns a map holding only
     * businessInfo from the pay_module_strong_net_biz_info preference. ext2 is then absent and
     * becomes "" in buildExtInfoFromCache.
     */
    private Map<String, String> loadExtInfo(String orderNo) {
        if (!TextUtils.isEmpty(orderNo)) {
            String json = SharedPreferencesUtil.getInstance().getStringWithTag("pay_module_ext_info", orderNo, "");
            if (!TextUtils.isEmpty(json)) {
                try {
                    return new Gson().fromJson(json, Map.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        String businessInfo = SharedPreferencesUtil.getInstance().getString("pay_module_strong_net_biz_info", "");
        Map<String, String> result = new HashMap<>();
        result.put("businessInfo", businessInfo);
        return result;
    }

    /**
     * Reports a payment outcome to payResult. The server's orderNo field gets orderId, while the
     * orderNo argument is used only to look up the product type. payStatus comes from thirdCode
     * and failResult from thirdResult. The app context must be an Activity, since the cast below
     * throws ClassCastException otherwise.
     */
    @Override
    public void submitPayOrder(String orderId, String orderNo, String thirdOrderNo, String thirdCode, int thirdStatus, String thirdResult, String buyerId, float price, String currencyCode, String payChnl, int prodNum, NetCallback2<NetResultBean> callBack) {
        Logger2.log("PayModule-PayManagerCom", "COMPayUtil---upResendResult");
        Map<String, Object> params = new HashMap<>();
        params.put("amount", price);
        params.put("apiVer", "3.0");
        params.put("currency", currencyCode);
        if (AppType.SDK.equals(UserAppHelper.getAppTypeName())) {
            params.put("aid", AppIdentity.getSecondaryValue(UserAppHelper.getApplication()));
        } else {
            params.put("aid", UserAppHelper.getPayChannel());
        }
        params.put("orderNo", orderId);
        params.put("payStatus", toPayStatus(thirdCode));
        params.put("prodNum", 1);
        // The product type looked up by orderNo is converted by toProductType, so any type other
        // than 1, 2 or 3 is reported as 20.
        params.put("prodType", toProductType(PayManagerCom.getInstance().getProductType(orderNo)));
        params.put("bizInfo", buildBizInfo());
        params.put("userInfo", buildUserInfo());
        // -1 means no failure code, so failCode is then left out, while failResult is always put.
        if (thirdStatus != -1) {
            params.put("failCode", thirdStatus);
        }
        params.put("failResult", thirdResult);
        Logger2.log("PayModule-PayManagerCom", "upSendStatus params = " + params);
        ((Activity) UserAppHelper.getInstance().getAppContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DelayedRetrier.getInstance().postDelay(params, PayFacade.getPayUrl(), "/PayServer/api/v3/order/payResult", new TypeToken<NetResultBean>() {
                }.getType(), "3.0", "apiVer", 10, callBack);
            }
        });
    }

    /**
     * Delegates to updateShipStatus with status 10 for orderId.
     */
    @Override
    public void queryPayResult(String orderId, String orderNo, String queryOrderId, NetCallback2<NetResultBean> callBack) {
        updateShipStatus(orderId, 10, callBack);
    }

    /**
     * Sends the same status-10 update as queryPayResult, keyed by orderId.
     */
    @Override
    public void submitBindInfo(String orderId, String orderNo, String thirdOrderNo, String payChnl, String value, NetCallback2<NetResultBean> callBack) {
        Logger2.log("PayModule-PayManagerCom", "COMPayUtil---upSendStatus");
        updateShipStatus(orderId, 10, callBack);
    }

    /**
     * Gets an order number either locally or from the server. When Volley's most recent request
     * succeeded and removeNewOrderEnabled is on, it builds the number and its MD5 sign itself and
     * calls onSuccess synchronously without any request. Otherwise it posts preOrder, and the
     * callback later receives a PayNewOrderOutV3. The two paths hand back different output
     * classes, and callBack is checked for null only on the local path.
     */
    @Override
    public void prepay(Context context, String productId, String productName, String productType, float productPrice, String productChannel, String ext2, String businessInfo, NetCallback2 callBack) {
        RequestStatusRecord.RecentStatus status = Volley.getRecentRequestInfo();
        // A null status means no recent request info, and it sends the order to the server even
        // when the flag is on.
        if (status != null && status.getRequestSuccess() && removeNewOrderEnabled) {
            Logger2.log("PayModule-IPayExperience", "最近一次请求的网络质量状态良好_在线参数配置:" + removeNewOrderEnabled + "命中验单轻量化");
            // Mode 2 marks the light path; verifyOrder sets it again whenever the flag is on.
            PayFacade.setEnvMode(2);
            PayNewOrderOut newOrderOut = new PayNewOrderOut();
            String orderNo = generateOrderNo();
            String orderSign = buildOrderSign(orderNo);
            newOrderOut.setOrderNo(orderNo);
            newOrderOut.setOrderSign(orderSign);
            if (callBack != null) {
                callBack.onSuccess(newOrderOut);
            }
        } else {
            Logger2.log("PayModule-IPayExperience", "最近一次请求的网络质量状态不佳_在线参数配置:" + removeNewOrderEnabled + "命中预下单");
            PayFacade.setEnvMode(1);
            Map<String, Object> params = new HashMap<>();
            params.put("amount", productPrice);
            params.put("apiVer", "3.0");
            params.put("bizInfo", buildBizInfo());
            // Currency is always sent as CNY and prodNum as the string "1", while submitPayOrder
            // and verifyOrder send prodNum as a number.
            params.put("currency", "CNY");
            if (AppType.SDK.equals(UserAppHelper.getAppTypeName())) {
                params.put("aid", AppIdentity.getSecondaryValue(UserAppHelper.getApplication()));
            } else {
                params.put("aid", UserAppHelper.getPayChannel());
            }
            params.put("deviceId", UserAppHelper.getNetworkType(false));
            // extInfo takes ext2 and businessInfo from the caller, unlike verifyOrder's purchase
            // branch, which reads them back per order through loadExtInfo.
            params.put("extInfo", buildExtInfo(ext2, businessInfo));
            params.put("payChnl", productChannel);
            params.put("pkg", UserAppHelper.getApplication().getPackageName());
            params.put("prodId", productId);
            params.put("prodName", productName);
            params.put("prodNum", "1");
            params.put("regionCode", DevicesUtils.getBuildDeviceInfo(UserAppHelper.getApplication()));
            params.put("userId", PayFacade.getUserId(context));
            params.put("userInfo", buildUserInfo());
            Logger2.log("PayModule-PayManagerCom", "newOrder params : " + params);
            NetRequestHelper.postForm(params, PayFacade.getPayUrl(), "/PayServer/api/v3/order/preOrder", new TypeToken<PayNewOrderOutV3>() {
            }.getType(), "3.0", "apiVer", callBack);
        }
    }

    /**
     * Queries orders by a comma-separated list of order numbers. Empty input fails at once with
     * PARAM_ERR through callBack, so callBack must not be null. A queryType above 0 goes through
     * DelayedRetrier's delayed query, which receives queryType; 0 or less sends a single encrypted
     * request. Both parse the reply as PayOrderInfoListOutV3.
     */
    @Override
    public void queryByType(String orderNos, int queryType, NetCallback2 callBack) {
        Logger2.log("PayModule-PayManagerCom", "COMPayUtil---qryPayStatus");
        if (TextUtils.isEmpty(orderNos)) {
            callBack.onFailed(ErrorCode.PARAM_ERR.code, ErrorCode.PARAM_ERR.msg);
            return;
        }
        Map<String, Object> params = new HashMap<>();
        if (AppType.SDK.equals(UserAppHelper.getAppTypeName())) {
            params.put("aid", AppIdentity.getSecondaryValue(UserAppHelper.getApplication()));
        } else {
            params.put("aid", UserAppHelper.getPayChannel());
        }
        // payChnl is the channel returned for an empty product id, one value for the whole list.
        params.put("payChnl", PayManagerCom.getInstance().getPayChannel(""));
        params.put("pkg", UserAppHelper.getApplication().getPackageName());
        // The list is sent as a String array: "A1,B2" becomes ["A1","B2"], and split drops
        // trailing empty entries, so "A1," gives ["A1"].
        params.put("orderNos", !TextUtils.isEmpty(orderNos) ? orderNos.split(",") : new String[0]);
        Logger2.log("PayModule-PayManagerCom", "qryPayStatus params = " + params + ",retryCount " + queryType);
        if (queryType > 0) {
            DelayedRetrier.getInstance().postDelayQuery(params, PayFacade.getPayUrl(), "/PayServer/api/v3/order/list/queryOrderInfoListByOrderNos", new TypeToken<PayOrderInfoListOutV3>() {
            }.getType(), "3.0", "apiver", queryType, callBack);
        } else {
            NetRequestHelper.postEncrypted(params, PayFacade.getPayUrl(), "/PayServer/api/v3/order/list/queryOrderInfoListByOrderNos", new TypeToken<PayOrderInfoListOutV3>() {
            }.getType(), callBack);
        }
    }

    /**
     * Confirms a completed purchase. With removeNewOrderEnabled on, it posts purchaseOrder with
     * the full order: price, name and channel looked up by thirdInfo, plus bizInfo, userInfo and
     * extInfo loaded per order. Otherwise it posts verifyOrder with a shorter field set. The
     * branch depends on the flag alone, not on which prepay path produced the number. Both
     * branches log each outcome and skip a null callBack.
     */
    @Override
    public void verifyOrder(String linkedOrderNo, String orderNo, String thirdOrderNo, String thirdInfo, int prodType, String productId, int prodNum, String userId, ResultCallback<PayVerifyOrderNoResponse> callBack) {
        if (removeNewOrderEnabled) {
            PayFacade.setEnvMode(2);
            Map<String, Object> params = new HashMap<>();
            params.put("apiVer", "3.0");
            // thirdInfo serves as the product id in every field and lookup here; linkedOrderNo and
            // orderNo both receive orderNo.
            params.put("prodId", thirdInfo);
            params.put("currency", "CNY");
            params.put("prodNum", prodNum);
            params.put("prodType", toProductType(prodType));
            // payStatus is fixed at 20, the value toPayStatus gives for "1".
            params.put("payStatus", 20);
            params.put("orderNo", orderNo);
            params.put("linkedOrderNo", orderNo);
            params.put("thirdOrderNo", thirdOrderNo);
            params.put("pkg", UserAppHelper.getApplication().getPackageName());
            params.put("deviceId", UserAppHelper.getNetworkType(false));
            params.put("userId", PayFacade.getUserId(UserAppHelper.getApplication()));
            params.put("amount", PayManagerCom.getInstance().getProductPrice(thirdInfo));
            params.put("payChnl", PayManagerCom.getInstance().getPayChannel(thirdInfo));
            params.put("prodName", PayManagerCom.getInstance().getProductName(thirdInfo));
            if (AppType.SDK.equals(UserAppHelper.getAppTypeName())) {
                params.put("aid", AppIdentity.getSecondaryValue(UserAppHelper.getApplication()));
            } else {
                params.put("aid", UserAppHelper.getPayChannel());
            }
            params.put("bizInfo", buildBizInfo());
            params.put("userInfo", buildUserInfo());
            // extInfo comes from what loadExtInfo returns for this orderNo, falling back to the
            // saved businessInfo alone.
            params.put("extInfo", buildExtInfoFromCache(orderNo));
            // buildThirdInfo receives thirdInfo as its product, this method's productId as the
            // order credential and userId as the buyer.
            params.put("thirdInfo", buildThirdInfo(thirdInfo, productId, userId));
            Logger2.log("PayModule-IPayExperience", "verifyOrder params = " + params);
            // The anonymous callback only logs and forwards, so callers get the server's response
            // object or error code and message unchanged.
            new PayRequestClient().post(PayFacade.getPayUrl(), "/PayServer/api/v3/order/purchaseOrder", params, new ResultCallback<PayVerifyOrderNoResponse>() {
                @Override
                public void onResult(PayVerifyOrderNoResponse outV3) {
                    Logger2.log("PayModule-IPayExperience", "verifyOrder onOrderSuccess--- code = " + outV3.getCode() + ", msg = " + outV3.getMsg());
                    if (callBack != null) {
                        callBack.onResult(outV3);
                    }
                }

                @Override
                public void onError(String errCode, String errMsg) {
                    Logger2.log("PayModule-IPayExperience", "verifyOrder onOrderFailed--- code = " + errCode + ", errorMsg = " + errMsg);
                    if (callBack != null) {
                        callBack.onError(errCode, errMsg);
                    }
                }
            });
        } else {
            // Mode 1 marks the server path, matching prepay's preOrder branch.
            PayFacade.setEnvMode(1);
            Map<String, Object> params = new HashMap<>();
            params.put("amount", PayManagerCom.getInstance().getProductPrice(thirdInfo));
            params.put("apiVer", "3.0");
            params.put("currency", "CNY");
            if (AppType.SDK.equals(UserAppHelper.getAppTypeName())) {
                params.put("aid", AppIdentity.getSecondaryValue(UserAppHelper.getApplication()));
            } else {
                params.put("aid", UserAppHelper.getPayChannel());
            }
            params.put("linkedOrderNo", orderNo);
            params.put("orderNo", orderNo);
            params.put("payChnl", PayManagerCom.getInstance().getPayChannel(thirdInfo));
            params.put("pkg", UserAppHelper.getApplication().getPackageName());
            params.put("prodNum", prodNum);
            params.put("prodType", toProductType(prodType));
            params.put("productId", thirdInfo);
            params.put("thirdInfo", buildThirdInfo(thirdInfo, productId, userId));
            params.put("thirdOrderNo", thirdOrderNo);
            Logger2.log("PayModule-PayManagerCom", "verifyOrder params = " + params);
            new PayRequestClient().post(PayFacade.getPayUrl(), "/PayServer/api/v3/order/verifyOrder", params, new ResultCallback<PayVerifyOrderNoResponse>() {
                @Override
                public void onResult(PayVerifyOrderNoResponse response) {
                    Logger2.log("PayModule-PayManagerCom", "verifyOrder onOrderSuccess--- code = " + response.getCode() + ", msg = " + response.getMsg());
                    if (callBack != null) {
                        callBack.onResult(response);
                    }
                }

                @Override
                public void onError(String errCode, String errMsg) {
                    Logger2.log("PayModule-PayManagerCom", "verifyOrder onOrderFailed--- code = " + errCode + ", errorMsg = " + errMsg);
                    if (callBack != null) {
                        callBack.onError(errCode, errMsg);
                    }
                }
            });
        }
    }

    /**
     * Sends a status-12 update through updateShipStatus, passing its productId argument as the
     * orderNo field.
     */
    @Override
    public void queryUserInfo(String productId, NetCallback2<NetResultBean> callback) {
        Logger2.log("PayModule-PayManagerCom", "COMPayUtil---upyRefundProductResult");
        updateShipStatus(productId, 12, callback);
    }

    /**
     * Lists pending orders for this device and user by posting aid, deviceId and userId; the reply
     * is parsed as PayQryPendingOrderOutV3 and passed to callBack as is.
     */
    @Override
    public void queryPendingOrder(Context context, NetCallback2<PayQryPendingOrderOutV3> callBack) {
        Logger2.log("PayModule-PayManagerCom", "COMPayUtil---queryPendingOrder");
        Map<String, Object> params = new HashMap<>();
        if (AppType.SDK.equals(UserAppHelper.getAppTypeName())) {
            params.put("aid", AppIdentity.getSecondaryValue(UserAppHelper.getApplication()));
        } else {
            params.put("aid", UserAppHelper.getPayChannel());
        }
        params.put("deviceId", DevicesUtils.getDeviceIdentifier(false));
        params.put("userId", PayFacade.getUserId(context));
        Logger2.log("PayModule-PayManagerCom", "queryPendingOrder params = " + params);
        NetRequestHelper.postForm(params, PayFacade.getPayUrl(), "/PayServer/api/v3/order/list/pending", new TypeToken<PayQryPendingOrderOutV3>() {
        }.getType(), "3.0", "apiVer", callBack);
    }

    @Override
    public void queryFixOrder(Context context, NetCallback2<PayQryFixOrderOut> callback) {

    }
    @Override
    public void queryRefundProduct(Context context, NetCallback2<PayQryRefundProductOut> callback) {

    }

    /**
     * Maps the local product type to the server prodType: 1 gives 20, 2 gives 10 and 3 gives 30.
     * Any other value, such as 0, falls back to 20, the same as type 1.
     */
    private static int toProductType(int productType) {
        if (productType == 1) {
            return 20;
        } else if (productType == 2) {
            return 10;
        } else if (productType == 3) {
            return 30;
        }

        return 20;
    }
}
