/*
 * Wraps the Google Play Billing client. It connects to the service, loads product details and
 * prices, lists owned purchases, launches purchase flows, acknowledges or consumes purchase
 * tokens, and reports results to a PurchaseCallback, with failures going to a PayCallback on the
 * main thread. Every billing call goes through executeServiceRequest. It runs at once when
 * connected, is queued while a connection is in progress, or starts a new connection otherwise.
 * Purchase results, whether from the client or from a purchase query, pass through
 * onPurchasesUpdated to handlePurchasesUpdated, which checks each signature against the key stored
 * by init. init must run first, because it builds the client and sets the context and callback.
 */
package pay.google.billing;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.InAppMessageParams;
import com.android.billingclient.api.InAppMessageResponseListener;
import com.android.billingclient.api.InAppMessageResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.common.ad.PayManager;
import com.common.ad.ProductInfo;
import com.common.pay.PayData;
import com.common.pay.PaySqliteHelper;
import com.common.pay.PayStatisticUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.billing.ProductDetailsListener;
import app.billing.ProductInfoListener;
import app.billing.PurchaseListener;
import pay.net.Logger2;
import service.BillingService;
import service.BillingServiceImpl;
import pay.order.PayPerformanceTracker;

/**
 * 说明:谷歌支付封装 <br/>
 * <p>
 * 所有操作都是异步处理，回调函数里面处理相应的数据
 * </p>
 */
public class GooglePayHelper implements PurchasesUpdatedListener {
    /**
     * Set from the Activity passed to init; used to open assets and cast back to Activity in
     * showInAppMessages.
     */
    private Context context;
    /**
     * Built once in init with this object as its purchases-updated listener; every other method
     * assumes init has already run.
     */
    private BillingClient billingClient;
    /**
     * Created afresh on each successful setup, so it is null until the first OK connection;
     * runnables that use it run only after that point.
     */
    private BillingService billingService;

    /**
     * Holds the verified purchases from the latest update; handlePurchasesUpdated clears it on
     * each update, and the same list instance is handed to callback.onPurchasesQueried.
     */
    private final List<Purchase> purchases = new ArrayList<>();

    // 会话级别的rsa公钥
    private static String publicKey = "";
    /**
     * Receives setup results, purchase lists and acknowledge or consume results; set in init.
     */
    private PurchaseCallback callback;
    /**
     * Requests that arrive while a connection is in progress; they run in arrival order and are
     * cleared after an OK setup, and they stay queued if setup fails.
     */
    private List<Runnable> pendingRunnables = new ArrayList<>();
    // billingClient 是否正在连接
    private volatile boolean serviceConnecting;
    // billingClient 是否已连接，未连接时操作会等待startConnect连接后再执行
    private volatile boolean serviceConnected;
    /**
     * Latest setup response code, starting as disconnected; onResume queries purchases only when
     * this is OK.
     */
    private int billingResponseCode = BillingClient.BillingResponseCode.SERVICE_DISCONNECTED;

    /**
     * Created lazily and shared by acknowledgePurchase2 and consumePurchase, so a token scheduled
     * by either one is skipped by both until removePendingToken drops it.
     */
    private Set<String> pendingConsumeTokens;
    //支付api_type对应表
    private Map<String, String> currencyApiMap;
    /**
     * An empty value means no purchase flow was launched, and in that case handlePurchasesUpdated
     * reports no failure.
     */
    private String currentProductId = "";//当前操作的商品ID
    //支付失败回调
    private PayCallback failCallback;

    /**
     * Maps product id to its details object; filled by queryProductInfo, read through
     * getProductDetailsMap, and concurrent so it can be read from other threads.
     */
    private final Map<String, Object> productDetailsMap = new ConcurrentHashMap<>();

    /**
     * Sends every message to the debug logger under one fixed tag.
     */
    private void logMessage(String message) {
        Logger2.debug("PayModule-PayManagerGoogle-GooglePayHelper", message);
    }

    /**
     * 以通用失败码回调发起支付callback.onFail
     */
    public static void notifyPayFailed(String productId, String title, String message, PayCallback callback) {
        // Uses the generic failure code 30001; deliverFailure handles null callbacks and the hop
        // to the main thread.
        deliverFailure(productId, 30001, title, message, callback);
    }

    /**
     * 回调发起支付callback.onFail
     */
    public static void deliverFailure(final String productId, final int resultCode, final String title, final String message, final PayCallback callback) {
        // A null callback means the failure is dropped without any report.
        if (callback != null) {
            // onFail always runs on the main thread: it is called directly when already there and
            // posted otherwise.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                //已经是主线程了，直接调用
                callback.onFail(productId, resultCode, title, message);
            } else {
                //不是主线程，需要加入主线程的队列
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs later on the main thread, using the final parameters captured at
                        // posting time.
                        callback.onFail(productId, resultCode, title, message);
                    }
                });
            }
        }
    }

    /**
     * 执行操作，未连接时先连接服务，连接中则缓存等待连接完成后执行
     *
     * @param runnable
     */
    private void executeServiceRequest(Runnable runnable) {
        // When connected the request runs synchronously on the caller's thread.
        if (serviceConnected) {
            runnable.run();
        } else if (serviceConnecting) {
            // 如果当前是服务正在连接中
            logMessage("executeServiceRequest is service connecting");
            // Queued here; onBillingSetupFinished runs it after the connection succeeds.
            pendingRunnables.add(runnable);
        } else {
            // If billing service was disconnected, we try to reconnect 1 time
            PayStatisticUtil.getInstance().reconnectBillingServiceEvent();
            // With neither flag set, a statistics event is recorded and a new connection is
            // started that runs this request once setup succeeds.
            connectBillingClient(runnable);
        }
    }

    /**
     * 连接谷歌支付服务，连接成功后执行操作
     *
     * @param runnable
     */
    public void connectBillingClient(final Runnable runnable) {
        // Set before startConnection so that requests arriving during the handshake are queued
        // instead of starting a second connection.
        serviceConnecting = true;
        billingClient.startConnection(new BillingClientStateListener() {
            // Per-listener guard: after the initial runnable has run once, any later setup result
            // from the same listener only updates the response code.
            public boolean alreadyRun = false;

            @Override
            public void onBillingServiceDisconnected() {
                logMessage("onBillingServiceDisconnected");
                // Resets both flags so the next request through executeServiceRequest starts a
                // fresh connection.
                billingResponseCode = BillingClient.BillingResponseCode.SERVICE_DISCONNECTED;
                serviceConnected = false;
                serviceConnecting = false;
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                logMessage("Setup finished. Response code: " + billingResult.getResponseCode());
                // Recorded before the alreadyRun check, so later setup results still update
                // getBillingResponseCode.
                billingResponseCode = billingResult.getResponseCode();
                if (alreadyRun) {
                    logMessage("onBillingSetupFinished. alReadyRun, return.");
                    return;
                }
                // 表示初始化成功和谷歌服务连接成功，回调初始化成功
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The service object exists only after an OK result, which is why all requests
                    // wait for this branch.
                    billingService = new BillingServiceImpl();
                    // 设置状态值能够在购买的时候判断
                    serviceConnected = true;
                    serviceConnecting = false;

                    if (runnable != null) {
                        // The runnable passed in runs before any queued requests.
                        runnable.run();
                        alreadyRun = true;
                    }
                    if (!pendingRunnables.isEmpty()) {
                        logMessage(" run cache runnable  ");
                        // 执行缓存操作
                        for (Runnable r : pendingRunnables) {
                            r.run();
                        }
                        // 执行完成清除
                        pendingRunnables.clear();
                    }
                } else {
                    // On a failed setup both flags are cleared and onSetupFailed is called;
                    // neither the runnable nor the queued requests run, and the next request tries
                    // to connect again.
                    serviceConnected = false;
                    serviceConnecting = false;
                    if (GooglePayHelper.this.callback != null) {
                        GooglePayHelper.this.callback.onSetupFailed();
                    }
                }
            }
        });
    }

    /**
     * 创建Helper
     *
     * @param activity           Activity对象，必填
     * @param base64PublicKey    谷歌支付公钥，用于校验签名
     * @param purchaseLisitener  监听器对象，必填
     */
    public void init(final Activity activity,
                     String base64PublicKey,
                     PurchaseCallback purchaseLisitener) {
        // Stores the Activity as the context; showInAppMessages later casts it back to Activity.
        this.context = activity;
        // The key is static, so every instance shares it and the latest init call overwrites it
        // for all signature checks.
        GooglePayHelper.publicKey = base64PublicKey;
        this.callback = purchaseLisitener;

        // Enables pending purchases for one-time products and automatic service reconnection, and
        // registers this object to receive purchase updates.
        billingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .enableAutoServiceReconnection()//重连接
                .setListener(this)
                .build();
        // The initial connection's runnable reports onSetupSucceeded, which happens only when
        // setup returns OK.
        connectBillingClient(new Runnable() {
            @Override
            public void run() {
                logMessage("Setup successful. Querying inventory.");
                GooglePayHelper.this.callback.onSetupSucceeded();
            }
        });
    }

    public boolean areSubscriptionsSupported2() {
        // Calls the client directly without waiting for a connection; the result is OK only when
        // subscriptions are supported.
        BillingResult billingResult = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            logMessage("areSubscriptionsSupported() got an error response: " + billingResult);
        }
        return billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    /**
     * 获取商品信息
     */
    public void queryProductInfo(final String skuType,
                                 final List<String> productId,
                                 final ProductInfoListener pInfoListener) {

        // Converts the returned details into ProductInfo objects; the listener is called only when
        // the response is OK and non-empty, and otherwise nothing is reported.
        queryProductDetails(skuType, productId, new ProductDetailsListener() {
            @Override
            public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> productDetailsList) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK &&
                        productDetailsList != null && !productDetailsList.isEmpty()) {
                    Logger2.debug("PayModule-PayManagerGoogle-GooglePayHelper", "加载查询商品详情成功 ： queryProductDetails onProductDetailsResponse ");
                    // 转化需要的对象，并缓存利用
                    List<ProductInfo> productInfos = new ArrayList<ProductInfo>();
                    for (ProductDetails productDetails : productDetailsList) {
                        String price = "";//商品价格
                        String priceCountryCode = "";//当前商品地区
                        //初始化缓存ProductDetails
                        putProductDetails(productDetails.getProductId(), productDetails);

                        //获取商品类型。如果是非订阅产品，调用getOneTimePurchaseOfferDetails方法，否则，就调用getSubscriptionOfferDetails方法
                        if (BillingClient.ProductType.INAPP.equals(productDetails.getProductType()) && productDetails.getOneTimePurchaseOfferDetails() != null) {
                            // For one-time products the price and currency come from the single
                            // one-time offer.
                            price = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                            priceCountryCode = productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                        } else if (BillingClient.ProductType.SUBS.equals(productDetails.getProductType()) && productDetails.getSubscriptionOfferDetails() != null) {
                            // 查询订阅商品第一个优惠方案的价格阶段
                            long max_price = 0;
                            // Only the first subscription offer is used; its pricing phases supply
                            // the price and currency.
                            List<ProductDetails.PricingPhase> pricingPhases = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList();
                            //遍历找到最大价格的商品
                            for (ProductDetails.PricingPhase pricingPhase : pricingPhases) {
                                // Keeps the highest-priced phase, and `<=` lets a later phase win
                                // a tie; with phases of 0 and 4990000 micros, price becomes the
                                // second phase's formatted price.
                                if (max_price <= pricingPhase.getPriceAmountMicros()) {
                                    max_price = pricingPhase.getPriceAmountMicros();
                                    price = pricingPhase.getFormattedPrice();
                                }
                            }

                            // 获取周期类型
                            String period = pricingPhases.get(0).getBillingPeriod();
                            // The billing period of the first phase is formatted only for the log
                            // line below.
                            String Date = android.text.TextUtils.isEmpty(period) ? "未知订阅周期" : BillingPeriodFormatter.formatPeriod(period);
                            logMessage("订阅商品ID ： " + productDetails.getProductId() + ",订阅周期： " + Date);
                            if (TextUtils.isEmpty(price)) {
                                // Falls back to the first phase's formatted price when the loop
                                // left price empty.
                                price = pricingPhases.get(0).getFormattedPrice();
                            }
                            // Currency is taken from the first phase even when a later phase
                            // supplied the price.
                            priceCountryCode = pricingPhases.get(0).getPriceCurrencyCode();
                        }
                        logMessage("onProductDetailsResponse---priceNum :" + price + ", priceCountryCode : " + priceCountryCode);
                        //过滤货币单位只显示数值部分。
                        Pattern patten = Pattern.compile("(\\d.*\\d)");
                        Matcher matcher = patten.matcher(price);
                        if (matcher.find()) {
                            price = matcher.group(1);
                        }

                        ProductInfo productInfo = new ProductInfo();
                        productInfo.setSku(productDetails.getProductId());
                        productInfo.setTitle(productDetails.getTitle());
                        productInfo.setDescription(productDetails.getDescription());
                        productInfo.setPrice(price);
                        productInfo.setPriceCountryCode(priceCountryCode);
                        // The same currency code is stored as both the country code and the api
                        // code.
                        productInfo.setPriceCountryApiCode(priceCountryCode);
                        // The api type comes from the asset table, and an unknown code gives an
                        // empty string.
                        productInfo.setPriceCountryApiType(queryCountryApiTypeByCode(priceCountryCode));

                        productInfos.add(productInfo);
                    }
                    // A null listener is allowed; the conversion and caching still happen.
                    if (pInfoListener != null) {
                        pInfoListener.onProductInfoLoaded(productInfos);
                    }
                }
            }
        });
    }

    /**
     * Loads the asset JSON map once per instance and then looks up the api type for a currency
     * code, returning an empty string when the code is absent.
     */
    private String queryCountryApiTypeByCode(String priceCountryApiCode) {
        Logger2.debug("PayModule-PayManagerGoogle-GooglePayHelper", "queryCountryApiTypeByCode priceCountryApiCode = " + priceCountryApiCode);
        if (currencyApiMap == null) {
            StringBuilder sb = new StringBuilder();
            try {
                AssetManager am = context.getResources().getAssets();
                // Lines are joined without separators, which leaves JSON content unchanged.
                InputStream is = am.open("google-currency.json");
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader reader = new BufferedReader(isr);
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                reader.close();
                isr.close();
                is.close();
            } catch (Exception e) {
                // On a read error the builder keeps whatever text was read before the error, and
                // that text is what gets parsed.
                e.printStackTrace();
                Logger2.debug("PayModule-PayManagerGoogle-GooglePayHelper", "queryCountryApiTypeByCode read google-currency.json exception");
            }
            String json = sb.toString();
            // Parses the text as a string-to-string map and caches it for all later lookups.
            currencyApiMap = new Gson().fromJson(json, new TypeToken<Map<String, String>>() {
            }.getType());
        }

        // Codes missing from the table give an empty string rather than null.
        if (currencyApiMap.containsKey(priceCountryApiCode)) {
            return currencyApiMap.get(priceCountryApiCode);
        }
        return "";
    }


    /**
     * 获取商品(支持SKU)相关信息,使用观察者模式回调
     */
    public void queryProductDetails(final String skuType,
                                    final List<String> productId,
                                    final ProductDetailsListener productDetailsListener) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                // Runs only once connected, so billingService is set; results go straight to the
                // caller's listener.
                billingService.queryProductDetails(billingClient, skuType, productId, productDetailsListener);
            }
        });
    }


    public void onResume() {
        logMessage("onResume the manager.");
        // Refreshes owned purchases only if the last setup finished OK; before init, billingClient
        // is null and nothing happens.
        if (billingClient != null && getBillingResponseCode() == BillingClient.BillingResponseCode.OK) {
            queryPurchases();
        }
    }

    public int getBillingResponseCode() {
        return billingResponseCode;
    }

    /**
     * 校验签名
     *
     * @param signedData        购买原始JSON数据
     * @param signature         签名数据
     * @return true:成功 ，false:失败
     */
    private boolean validatePurchase(String signedData, String signature) {
        try {
            // Checks the purchase JSON and signature against the shared static key; an IOException
            // counts as a failed check.
            return SignatureVerifier.verifyPurchase(publicKey, signedData, signature);
        } catch (IOException e) {
            Log.e("PayModule-PayManagerGoogle-GooglePayHelper", "Got an exception trying to validate a purchase: " + e);
            return false;
        }
    }

    //response状态回调
    public static void forwardQueryPurchases(GooglePayHelper googlePayHelper, BillingResult billingResult,
                                             List queryPurchaseList) {
        // Static bridge that lets the query listener pass results to the private handler.
        googlePayHelper.handleQueryPurchases(billingResult, queryPurchaseList);
    }

    // 监听queryPurchases历史数据回调
    private void handleQueryPurchases(BillingResult billingResult,
                                      List<Purchase> queryPurchaseList) {
        logMessage("已拥有商品查询结束 queryPurchases ");
        // On an OK result the list is sent through onPurchasesUpdated with a new OK result, so
        // owned purchases get the same main-thread hop, signature check and callback as new
        // purchases.
        if (billingClient != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            logMessage("Query inventory was successful.");

            // handlePurchasesUpdated clears the list again, so the verified list is rebuilt from
            // the query result alone.
            purchases.clear();
            onPurchasesUpdated(
                    BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                    queryPurchaseList);
        } else {
            logMessage(
                    "Billing client was null or result code (" + billingResult.getResponseCode()
                            + ") was bad - quitting");
        }
    }

    /**
     * 查询已拥有商品
     */
    public void queryPurchases() {
        logMessage("queryPurchases");
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                // Waits for a connection first, then hands results to handleQueryPurchases through
                // forwardQueryPurchases.
                billingService.queryPurchases(billingClient, new PurchaseListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult result, List<Purchase> list) {
                        GooglePayHelper.forwardQueryPurchases(GooglePayHelper.this, result, list);
                    }

                    @Override
                    public boolean isConnected() {
                        // Connection state is reported through subscription support, which is OK
                        // only while the client can answer that query.
                        return areSubscriptionsSupported2();
                    }
                });
            }
        });
    }

    /**
     * 发起支付
     *
     * @param activity      Activity对象
     * @param productId     商品ID
     * @param productDetails 商品
     * @param callback      支付回调
     */
    public void initiatePurchaseFlow2(final Activity activity,
                                      final String productId,
                                      final Object productDetails,
                                      PayCallback callback) {

        //根据SkuDetails进行拉起谷歌支付，且SkuDetails不能为空
        if (productDetails == null) {
            // A null details object is only logged: no callback fires and neither the failure
            // callback nor the current product id is changed.
            logMessage("initiatePurchaseFlow()根据产品详情想谷歌发起购买失败，参数skuDetails为空");
            return;
        }

        // Stored so that handlePurchasesUpdated can report a failure or cancellation for this
        // flow.
        this.failCallback = callback;
        currentProductId = productId;

        // Looks up local orders by the product id; the first record's orderSign goes to the flow,
        // or an empty string if there is none.
        List<PayData> orders = PaySqliteHelper.getInstance(activity).queryOrdersByOrderNum(productId);
        String orderSign = orders.size() > 0 ? orders.get(0).orderSign : "";
        logMessage("initiatePurchaseFlow---accountId:" + orderSign);
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                // Only launches the flow; the outcome arrives later through onPurchasesUpdated.
                billingService.launchBillingFlow(billingClient, activity, productId, productDetails, orderSign);
            }
        });
    }

    /**
     * 购买回调函数
     *
     * @param billingResult
     * @param purchases
     */
    private void handlePurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        logMessage("doOnPurchasesUpdated---billingResult:" + billingResult.getResponseCode());
        // Clears the previous result before handling the new one, so callback.onPurchasesQueried
        // sees only purchases from this update.
        this.purchases.clear();
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // An OK result with no purchase list is treated as a generic failure for the current
            // product.
            if (purchases == null) {
                //没有商品更新，回调支付失败
                if (!currentProductId.equals("")) {
                    PayPerformanceTracker.finishPayResult(false, currentProductId);
                    PayPerformanceTracker.finishCreateOrder(false, currentProductId, PayPerformanceTracker.payResult);
                    notifyPayFailed(currentProductId, PayManager.PAY_FAILED_TIPS, PayManager.PAY_FAILED_TIPS, failCallback);
                }
                return;
            }
            for (Purchase purchase : purchases) {
                // Purchases that fail the signature check are logged and left out, with no failure
                // callback.
                verifyAndAddPurchase(purchase);
            }
            // Runs even when every purchase failed verification, passing an empty list.
            callback.onPurchasesQueried(this.purchases);
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Logger2.error("PayModule-PayManagerGoogle-GooglePayHelper", "支付失败:用户取消支付 onPurchasesUpdated() - user cancelled ");
            if (!currentProductId.equals("")) {
                PayPerformanceTracker.finishPayResult(false, currentProductId);
                PayPerformanceTracker.finishCreateOrder(false, currentProductId, PayPerformanceTracker.payResult);
                // Cancellation is reported with code 30003 and the user-cancelled tips as both
                // title and message.
                deliverFailure(currentProductId, 30003, PayManager.USER_CANCELED_TIPS, PayManager.USER_CANCELED_TIPS, failCallback);
            }
        } else {
            Logger2.error("PayModule-PayManagerGoogle-GooglePayHelper", "支付失败:具体原因参照 google error code " + billingResult.getResponseCode());
            if (!currentProductId.equals("")) {
                // Other codes use the generic 30001 failure, with the code in the message, for
                // example "unknown resultCode:7".
                notifyPayFailed(currentProductId, PayManager.PAY_FAILED_TIPS, "unknown resultCode:" + billingResult.getResponseCode(), failCallback);
                PayPerformanceTracker.finishPayResult(false, currentProductId);
                PayPerformanceTracker.finishCreateOrder(false, currentProductId, PayPerformanceTracker.payResult);
            }
        }
    }

    /**
     * Verifies that the purchase was signed correctly for this developer's public key.
     */
    private void verifyAndAddPurchase(Purchase purchase) {
        // Both the original JSON and the signature from the purchase are checked against the
        // static public key.
        if (!validatePurchase(purchase.getOriginalJson(), purchase.getSignature())) {
            Logger2.error("PayModule-PayManagerGoogle-GooglePayHelper", "支付失败: 支付商品验签失败 ，请检查项目中Base64EncodedPublicKey值是否正确");
            logMessage("Got a purchase: " + purchase + "; but signature is bad. Skipping...");
            return;
        }
        logMessage("Got a verified purchase: " + purchase);
        purchases.add(purchase);
    }

    /**
     * 通知非消耗商品
     *
     * @param purchaseToken
     */
    public void acknowledgePurchase2(final String purchaseToken) {
        logMessage("开始通知此非消耗商品 acknowledgePurchase---purchaseToken:" + purchaseToken);
        // A token already scheduled by this method or by consumePurchase is skipped, and no result
        // callback fires for it.
        if (pendingConsumeTokens == null) {
            //初始化
            pendingConsumeTokens = new HashSet<String>();
        } else {
            // 判断存储的purchaseToken 是否存在
            if (pendingConsumeTokens.contains(purchaseToken)) {
                logMessage("Token was already scheduled to be consumed - skipping...");
                return;
            }
        }
        // The token stays in the set after the response, so repeat calls are skipped until
        // removePendingToken is called.
        pendingConsumeTokens.add(purchaseToken);


        final AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener =
                new AcknowledgePurchaseResponseListener() {

                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        logMessage("onAcknowledgePurchaseResponse---billingResult.getResponseCode():" + billingResult.getResponseCode());
                        // The result always reaches callback.onPurchaseTokenResult on the main
                        // thread, whatever thread the client replies on.
                        if (Looper.myLooper() == Looper.getMainLooper()) {
                            //已经是主线程了，直接调用
                            callback.onPurchaseTokenResult(purchaseToken, billingResult);
                        } else {
                            //不是主线程，需要加入主线程的队列
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onPurchaseTokenResult(purchaseToken,billingResult);
                                }
                            });
                        }
                    }
                };

        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchaseToken)
                                .build();
                // Deferred through executeServiceRequest, so it waits for or triggers a
                // connection.
                billingClient.acknowledgePurchase(acknowledgePurchaseParams,
                        acknowledgePurchaseResponseListener);
            }
        });

    }

    /**
     * 消耗消耗类型商品
     *
     * @param purchaseToken
     */
    public void consumePurchase(final String purchaseToken) {
        logMessage("开始消耗此一次性商品 consumeAsync---purchaseToken:" + purchaseToken);
        // Shares the token set with acknowledgePurchase2, so each token is handled at most once
        // until it is removed.
        if (pendingConsumeTokens == null) {
            pendingConsumeTokens = new HashSet<String>();
        } else {
            if (pendingConsumeTokens.contains(purchaseToken)) {
                logMessage("当前商品已被消耗 Token was already scheduled to be consumed - skipping...");
                return;
            }
        }

        pendingConsumeTokens.add(purchaseToken);
        final ConsumeResponseListener listener = new ConsumeResponseListener() {

            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    //已经是主线程了，直接调用
                    callback.onPurchaseTokenResult(purchaseToken, billingResult);
                } else {
                    //不是主线程，需要加入主线程的队列
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onPurchaseTokenResult(purchaseToken, billingResult);
                        }
                    });
                }
            }
        };

        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchaseToken)
                                .build();
                // Deferred until connected; the listener posts the result to the main thread.
                billingClient.consumeAsync(consumeParams, listener);
            }
        });
    }

    public void removePendingToken(String token) {
        // Removing a token lets a later acknowledge or consume call for it go ahead again.
        if (pendingConsumeTokens != null && pendingConsumeTokens.contains(token)) {
            pendingConsumeTokens.remove(token);
        }
    }

    @Override
    public void onPurchasesUpdated(final BillingResult billingResult, @Nullable final List<Purchase> purchases) {
        // Called by the client and by handleQueryPurchases; either way handlePurchasesUpdated runs
        // on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            //已经是主线程了，直接调用
            handlePurchasesUpdated(billingResult, purchases);
        } else {
            //不是主线程，需要加入主线程的队列
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    GooglePayHelper.this.handlePurchasesUpdated(billingResult, purchases);
                }
            });
        }
    }

    public void putProductDetails(String productId, Object productDetails) {
        // An empty id or null details is only logged, and the map is left unchanged.
        if (TextUtils.isEmpty(productId) || productDetails == null) {
            logMessage("putProductDetails fail, sku or productDetails is invalid.");
            return;
        }

        productDetailsMap.put(productId, productDetails);
    }

    public Map<String, Object> getProductDetailsMap() {
        // Returns a read-only view backed by the live map, so later puts show up in it.
        return Collections.unmodifiableMap(productDetailsMap);
    }

    /**
     * 展示谷歌应用内消息
     */
    public void showInAppMessages() {
        logMessage("开始展示内购信息 showInAppMessages.");
        // Only transactional messages are requested; context must be the Activity given to init.
        int targetInAppMessageCategory = InAppMessageParams.InAppMessageCategoryId.TRANSACTIONAL;
        InAppMessageParams inAppMessageParams = InAppMessageParams
                .newBuilder()
                .addInAppMessageCategoryToShow(targetInAppMessageCategory)
                .build();
        billingClient.showInAppMessages((Activity) context, inAppMessageParams, new InAppMessageResponseListener() {
            @Override
            public void onInAppMessageResponse(@NonNull InAppMessageResult inAppMessageResult) {
                int inAppMessageResultCode = inAppMessageResult.getResponseCode();
                logMessage("onInAppMessageResponse---inAppMessageResult.getResponseCode():" + inAppMessageResultCode);
                // When the message updated a subscription's status, a statistics event is recorded
                // and owned purchases are queried again so the callback gets fresh data.
                if (inAppMessageResultCode == InAppMessageResult.InAppMessageResponseCode.SUBSCRIPTION_STATUS_UPDATED) {
                    // 通知谷歌订阅信息展示成功，且更新订阅商品状态
                    PayStatisticUtil.getInstance().inAppMessagingSubsEvent(inAppMessageResultCode);
                    //有订阅信息更新，刷新订阅信息
                    queryPurchases();
                }
            }
        });
    }

}
