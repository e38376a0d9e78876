/*
 * Creates a PayApi, returning PayOrderManager when usePayApiV3 is true and PayServiceImpl
 * otherwise.
 */
package pay.api;

import app.net.api.PayApi;

import app.payment.config.PayConstantReader;

import app.util4.StringUtils;

import com.common.common.CommonEventSender;

import pay.net.PayServiceImpl;

import pay.order.PayOrderManager;

public class PayApiFactory {

    /**
     * Read once at class load from the online parameter, with the local enablePayApiV3 constant
     * (default 0) passed as the second argument. Only the value 1 enables V3, and later config
     * changes have no effect unless the field is reassigned.
     */
    public static boolean usePayApiV3 = StringUtils.toInt(CommonEventSender.getOnlineConfigParams("enable_pay_api_v3"), PayConstantReader.getInt("enablePayApiV3", 0)) == 1;

    public static PayApi createPayApi() {
        if (usePayApiV3) {
            return new PayOrderManager();
        } else {
            return new PayServiceImpl();
        }
    }
}
