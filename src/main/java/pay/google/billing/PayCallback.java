package pay.google.billing;

/**
 * Told when a purchase flow of an order fails; a purchase that succeeds goes to PurchaseCallback.
 */
public interface PayCallback {
    /**
     * orderNo is the order whose purchase flow failed.
     */
    void onFail(String orderNo, int code, String title, String msg);
}
