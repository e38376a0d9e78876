package pay.google.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * 说明:<br/>
 * 应用可以定制实现这个类，进行具体的处理
 */
public interface PurchaseCallback {

    /**
     * 谷歌正常返回商品类型(IAP)已经购买的商品和(SUBS)订阅商品
     * @param history
     */
    void onPurchasesQueried(List<Purchase> history);

    /**
     * 操作状态流程的回调
     * @param purchaseToken
     * @param responseCode
     */
    void onPurchaseTokenResult(String purchaseToken,BillingResult responseCode);

    /**
     * 启动billingClient显示成功
     */
    void onSetupSucceeded();

    /**
     * 启动billingClient显示错误
     */
    void onSetupFailed();

}
