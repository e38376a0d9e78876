/*
 * Lazy double-checked singleton that forwards payment events to the engine provider, which is
 * looked up once when the instance is built.
 */
package app.bridge;

import com.common.route.ge.GravityEngineProvider;

import app.router.ServiceLocator;

public class GravityEngineHelper {
    private static volatile GravityEngineHelper instance;
    /**
     * Static, but set only by the private constructor, so it stays null until getInstance first
     * runs, and a provider registered after that is never seen.
     */
    private static GravityEngineProvider provider;

    private GravityEngineHelper() {
        provider = ServiceLocator.getInstance().getProvider(GravityEngineProvider.class);
    }

    public static GravityEngineHelper getInstance() {
        if (instance == null) {
            synchronized (GravityEngineHelper.class) {
                if (instance == null) {
                    instance = new GravityEngineHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Calls the provider's eight-argument onPayEvent overload with the arguments unchanged.
     */
    public void onPayEventExtended(int payType, String orderId, String productId,
                                   String currency, String amount, int quantity,
                                   String channel, String extra) {
        if (provider != null) {
            provider.onPayEvent(payType, orderId, productId, currency, amount,
                    quantity, channel, extra);
        }
    }

    /**
     * Calls the five-argument overload; like the extended form, it does nothing without a
     * provider.
     */
    public void onPayEvent(int payType, String action, String product,
                           String currency, String amount) {
        if (provider != null) {
            provider.onPayEvent(payType, action, product, currency, amount);
        }
    }
}
