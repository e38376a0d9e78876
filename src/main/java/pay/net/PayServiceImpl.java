package pay.net;

import android.content.Context;

import com.common.pay.PayNewOrderOut;

import pay.order.PayOrderManager;

/**
 * The default PayApi (online "enable_pay_api_v3" off). The legacy order server's protocol is not in
 * this code, so a new order is made on the device: a number from {@link #generateOrderNo()} and no
 * sign, as no server checks one. Every other call goes to the V3 order client it extends.
 */
public class PayServiceImpl extends PayOrderManager {
    @Override
    public void prepay(Context context, String productId, String productName, String productType, float productPrice,
                       String productChannel, String ext2, String businessInfo, NetCallback2 callBack) {
        PayNewOrderOut newOrderOut = new PayNewOrderOut();
        // The order number is made on the device.
        newOrderOut.setOrderNo(generateOrderNo());
        newOrderOut.setOrderSign("");
        // Answers synchronously, before prepay returns; this path never reports a failure.
        callBack.onSuccess(newOrderOut);
    }
}
