/*
 * Moves each order through the statuses of the local table. pay creates the order on the server,
 * and startPurchase stores it as CREATED and opens the store flow. onPurchase marks it PAID and
 * calls verify, whose success asks payManager to finish the purchase; onPurchaseTokenResult then
 * marks it DONE and hands it to the game. init must run first, since the other calls use the
 * activity and payManager it sets. Failed verifications and failed finishes both go through
 * schedulePendingCheck, which re-runs checkPendingOrders on the main thread while retries remain.
 */
package com.common.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.Purchase;
import com.common.ad.PayManager;
import com.common.ad.googlepay.PayConstant$PayItem;
import com.common.ad.googlepay.SubsQueryRequester;
import com.common.ad.googlepay.bean.QuerySubsResponseV3;
import com.common.common.Channel;
import com.common.pay.bean.PayNewOrderOutV3;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import app.util4.StringUtils;
import callback.BillingPeriodFormatter;
import net.RequestCallback;
import pay.google.billing.PayCallback;
import pay.net.Logger2;
import pay.net.NetCallback2;
import pay.net.PayFacade;
import pay.net.ResultCallback;
import pay.order.PayPerformanceTracker;

/**
 * The pay centre. A purchase of a PayConstant$PayItem product makes an order (PayFacade), keeps it in
 * the local order table, tells the game the new order and has the Google pay manager open the
 * purchase; a purchase the store reports is given to the game only after the order server verified
 * it and the store consumed or acknowledged it. Failures reach the game with their code, and are
 * reported to the order server. Paid orders the server could not verify stay pending and are
 * verified again every minute, at most PENDING_RETRY_TIMES times per start.
 */
public class PayManagerCom implements PayCallback {
    private static final String TAG = "PayModule-PayManagerCom";
    private static final long PENDING_RETRY_DELAY_MS = 60 * 1000;
    private static final int PENDING_RETRY_TIMES = 10;
    private static final PayManagerCom INSTANCE = new PayManagerCom();

    /**
     * Bound to the main looper, so delayed pending checks run on the main thread whatever thread
     * reported the failure.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One Runnable kept in a field, so that removeCallbacks can drop an already posted check
     * before a new one is posted.
     */
    private final Runnable pendingCheck = this::checkPendingOrders;
    private Activity activity;
    private PayManager payManager;
    /**
     * Set to PENDING_RETRY_TIMES by init and lowered by each scheduled check; at 0 no check is
     * posted, so pending orders then wait for the next init.
     */
    private int pendingRetriesLeft;

    public static PayManagerCom getInstance() {
        return INSTANCE;
    }

    /** The pay platform's key that goes with each order (ext1): the pay channel. */
    public static String getPlatKeyStatic() {
        // getPayChannel ignores the product id, so an empty one is enough.
        return getInstance().getPayChannel("");
    }

    /** This build pays through Google Play only. */
    public String getPayChannel(String productId) {
        return Channel.GOOGLE.getChannel();
    }

    public int getProductType(String productId) {
        PayConstant$PayItem item = PayConstant$PayItem.getItemByPayId(productId);
        return item == null ? 0 : item.type;
    }

    public float getProductPrice(String productId) {
        PayConstant$PayItem item = PayConstant$PayItem.getItemByPayId(productId);
        // An unknown product gives 0; a price text of "0.99" gives 0.99f.
        return item == null ? 0f : Float.parseFloat(item.price);
    }

    public String getProductName(String productId) {
        PayConstant$PayItem item = PayConstant$PayItem.getItemByPayId(productId);
        return item == null ? "" : item.title;
    }

    /** Starts pay in the game activity: connects the store, then verifies the orders left pending. */
    public void init(Activity activity) {
        this.activity = activity;
        // This object is handed to PayManager as its PayCallback before init, so store results
        // come back here.
        payManager = new PayManager(this);
        payManager.init(activity);
        // Each init restores the full retry budget.
        pendingRetriesLeft = PENDING_RETRY_TIMES;
        // Orders already PAID in the table are verified again at once, without waiting for a
        // failure.
        checkPendingOrders();
    }

    public void onResume() {
        if (payManager != null) {
            payManager.onResume();
        }
    }

    /** The game buys a product. */
    public void pay(String productId) {
        final PayConstant$PayItem item = PayConstant$PayItem.getItemByPayId(productId);
        // An unknown product is a parameter error; a known product before init is a pay failure.
        // Either way the game hears of it with an empty order number, and no order is made.
        if (item == null || payManager == null) {
            ErrorCode error = item == null ? ErrorCode.PARAM_ERR : ErrorCode.PAY_FAIL;
            Logger2.error(TAG, "pay " + productId + " refused: " + error.msg);
            tellFailure("", error.code, error.msg);
            return;
        }
        PayPerformanceTracker.startPayFlow();
        PayPerformanceTracker.finishCreateOrderPre();
        PayPerformanceTracker.startCreateOrder();
        PayFacade.createOrder(activity, item.payId, item.title, String.valueOf(item.type), getProductPrice(item.payId),
                getPayChannel(item.payId), "", "", new NetCallback2<NetResultBean>() {
                    @Override
                    public void onSuccess(NetResultBean data) {
                        // The answer comes either as a V3 wrapper holding the order in getData or
                        // as the order itself; a V3 answer without data, or a null answer, ends in
                        // onFailed as a server error.
                        PayNewOrderOut order = data instanceof PayNewOrderOutV3
                                ? ((PayNewOrderOutV3) data).getData() : (PayNewOrderOut) data;
                        if (order == null) {
                            onFailed(ErrorCode.SERVER_ERR.code, ErrorCode.SERVER_ERR.msg);
                        } else {
                            startPurchase(item, order);
                        }
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger2.error(TAG, "create order failed: " + errorCode + " " + errorMsg);
                        PayPerformanceTracker.finishCreateOrderWithId(false, "");
                        tellFailure("", errorCode, errorMsg);
                    }
                });
    }

    private void startPurchase(PayConstant$PayItem item, PayNewOrderOut newOrder) {
        PayData order = new PayData();
        order.orderNo = newOrder.getOrderNo();
        order.orderSign = newOrder.getOrderSign();
        order.productId = item.payId;
        order.productType = item.type;
        order.price = getProductPrice(item.payId);
        order.status = PayData.STATUS_CREATED;
        order.createTime = System.currentTimeMillis();
        // The row is stored as CREATED before the store flow opens, so onPurchase can later find
        // it as an open order of the product.
        PaySqliteHelper.getInstance(activity).insertOrder(order);
        PayPerformanceTracker.finishCreateOrderWithId(true, order.orderNo);
        BillingPeriodFormatter.getInstance().onAccountInfoReceived(order.orderNo);
        PayPerformanceTracker.setPayResultId(order.orderNo);
        PayPerformanceTracker.startCallPaySdk();
        // This object is passed as the purchase's PayCallback, so a failure comes back through
        // onFail with this order number.
        payManager.pay(activity, order.orderNo, item.payId, this);
        PayPerformanceTracker.finishBeforePay(true, order.orderNo);
    }

    /** The purchase of an order failed or was cancelled: nothing is given. */
    @Override
    public void onFail(String orderNo, int code, String title, String msg) {
        Logger2.error(TAG, "order " + orderNo + " failed: " + code + " " + msg);
        // Marked FAILED first; with a null token, updateStatus leaves the purchase columns as they
        // were.
        PaySqliteHelper.getInstance(activity).updateStatus(orderNo, PayData.STATUS_FAILED, null, null);
        BillingPeriodFormatter.getInstance().onChannelResult(orderNo, code, msg);
        List<PayData> orders = PaySqliteHelper.getInstance(activity).queryOrdersByOrderNum(orderNo);
        // Only an order found in the local table is reported to the order server with its product
        // and price; an unknown order number reaches the game but not the server.
        if (!orders.isEmpty()) {
            PayData order = orders.get(0);
            PayFacade.payByChannel(orderNo, order.productId, "0", "", code, msg, "", order.price, "",
                    getPayChannel(order.productId), 1, null);
        }
    }

    /** A purchase the store reported (signature checked): its order is verified, unless already given. */
    public void onPurchase(Purchase purchase) {
        PaySqliteHelper db = PaySqliteHelper.getInstance(activity);
        // A purchase seen before is found by its token: a DONE order is ignored, so a purchase
        // delivered twice is given once, while a PAID order goes straight to verify again.
        List<PayData> known = db.queryOrdersByToken(purchase.getPurchaseToken());
        PayData order;
        if (!known.isEmpty()) {
            order = known.get(0);
            if (order.status == PayData.STATUS_DONE) {
                return;
            }
        } else {
            // A new token is matched to the newest CREATED order of the purchase's first product,
            // since queryOpenOrders sorts by create_time DESC; with two open orders for one
            // product, the older one stays CREATED.
            List<PayData> open = db.queryOpenOrders(purchase.getProducts().get(0));
            if (open.isEmpty()) {
                Logger2.error(TAG, "no open order for purchase " + purchase.getOrderId());
                return;
            }
            order = open.get(0);
            // The in-memory row is updated along with the table, so verify sends the token and
            // store order number just stored.
            order.status = PayData.STATUS_PAID;
            order.purchaseToken = purchase.getPurchaseToken();
            order.platOrderNo = purchase.getOrderId();
            db.updateStatus(order.orderNo, PayData.STATUS_PAID, order.purchaseToken, order.platOrderNo);
            PayPerformanceTracker.finishPayResult(true, order.orderNo);
        }
        verify(order);
    }

    /** Asks the order server to verify a paid order; only its yes lets the store finish the purchase. */
    private void verify(final PayData order) {
        PayPerformanceTracker.setOrderVerifyId(order.orderNo);
        PayFacade.verifyOrder(order.orderNo, order.orderNo, order.platOrderNo, order.productId, order.productType,
                order.purchaseToken, 1, PayFacade.getUserId(activity), "",
                new ResultCallback<PayVerifyOrderNoResponse>() {
                    @Override
                    public void onResult(PayVerifyOrderNoResponse result) {
                        PayPerformanceTracker.finishOrderVerify(true, order.orderNo);
                        // Only a successful verification asks the store to finish the purchase by
                        // product type; until onPurchaseTokenResult, the row stays PAID.
                        payManager.finishPurchase(order.purchaseToken, order.productType);
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        Logger2.error(TAG, "verify " + order.orderNo + " failed: " + errorCode + " " + errorMessage);
                        PayPerformanceTracker.finishOrderVerify(false, order.orderNo);
                        // The order stays PAID in the table, so the scheduled checkPendingOrders
                        // will verify it again.
                        schedulePendingCheck();
                    }
                });
    }

    /** The store consumed or acknowledged a verified purchase: the game gets the goods. */
    public void onPurchaseTokenResult(String purchaseToken, boolean success) {
        List<PayData> orders = PaySqliteHelper.getInstance(activity).queryOrdersByToken(purchaseToken);
        // Only a PAID order is finished: an unknown token, or an order already DONE from a
        // repeated answer, changes nothing.
        if (orders.isEmpty() || orders.get(0).status != PayData.STATUS_PAID) {
            return;
        }
        PayData order = orders.get(0);
        if (!success) {
            // On a failed finish, the token is handed to removePendingToken and the order stays
            // PAID, so the next pending check verifies it and tries to finish again.
            payManager.removePendingToken(purchaseToken);
            schedulePendingCheck();
            return;
        }
        // DONE is written before the goods go to the game, so a repeated answer for the same token
        // stops at the status check above.
        PaySqliteHelper.getInstance(activity).updateStatus(order.orderNo, PayData.STATUS_DONE, null, null);
        PayPerformanceTracker.setSendPropertyId(order.orderNo);
        // The row object was read before the update, so its JSON still carries status 1 (PAID),
        // not 2.
        BillingPeriodFormatter.getInstance().onEventPair(order.orderNo, new Gson().toJson(order));
        PayPerformanceTracker.finishSendProperty(true, order.orderNo);
        PayPerformanceTracker.finishCreateOrder(true, order.orderNo, "");
        PayFacade.submitPayInfo(order.orderNo, "", "", "", "", null);
    }

    private void checkPendingOrders() {
        // Each PAID row gets its own verify call; with no PAID rows, nothing runs and no retry is
        // spent.
        for (PayData order : PaySqliteHelper.getInstance(activity).queryOrdersByStatus(PayData.STATUS_PAID)) {
            Logger2.log(TAG, "verify pending order " + order.orderNo);
            verify(order);
        }
    }

    private void schedulePendingCheck() {
        // Several failures in a row collapse into one pending check: the earlier post is removed,
        // but each call still spends one retry.
        handler.removeCallbacks(pendingCheck);
        if (pendingRetriesLeft > 0) {
            pendingRetriesLeft--;
            handler.postDelayed(pendingCheck, PENDING_RETRY_DELAY_MS);
        }
    }

    /** The game asks whether a subscription is active: 1 with its end time, else 0. */
    public void querySubscription(final String productId) {
        // Before init there is no payManager, so an empty list of owned items is sent.
        SubsQueryRequester.querySubs(payManager == null ? new ArrayList<>() : payManager.getOwnedItems(productId),
                new RequestCallback<NetResultBean>() {
                    @Override
                    public void onSuccess(NetResultBean data) {
                        QuerySubsResponseV3.DataDTO subs = data instanceof QuerySubsResponseV3
                                ? ((QuerySubsResponseV3) data).getData() : null;
                        if (subs != null && subs.getPayOrderDtoList() != null) {
                            for (QuerySubsResponseV3.DataDTO.PayOrderDtoListDTO sub : subs.getPayOrderDtoList()) {
                                // The first entry for this product with isExpired 0 reports 1 with
                                // its period end. Anything else, including a non-V3 answer,
                                // reports 0 with an empty time.
                                if (productId.equals(sub.getProdId()) && sub.getIsExpired() == 0) {
                                    BillingPeriodFormatter.getInstance().onSubscriptionResult(productId, 1,
                                            sub.getEndTimeOfPeriod());
                                    return;
                                }
                            }
                        }
                        BillingPeriodFormatter.getInstance().onSubscriptionResult(productId, 0, "");
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger2.error(TAG, "query subscription failed: " + errorCode + " " + errorMsg);
                        BillingPeriodFormatter.getInstance().onSubscriptionResult(productId, 0, "");
                    }
                });
    }

    private static void tellFailure(String orderNo, String errorCode, String errorMsg) {
        // Codes arrive as text and are turned into ints with -1 as the fallback, so "-3" from
        // PARAM_ERR reaches the game as -3.
        BillingPeriodFormatter.getInstance().onChannelResult(orderNo, StringUtils.parseInt(errorCode, -1), errorMsg);
    }
}
