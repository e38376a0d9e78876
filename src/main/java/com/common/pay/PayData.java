package com.common.pay;

/**
 * One row of the local order table (see {@link PaySqliteHelper}).
 */
public class PayData {
    /** Order made, purchase flow open. */
    public static final int STATUS_CREATED = 0;
    /** Paid at the store (signature checked), not yet verified by the order server. */
    public static final int STATUS_PAID = 1;
    /** Verified and consumed or acknowledged: the game has the goods. */
    public static final int STATUS_DONE = 2;
    /** The purchase failed or was cancelled. */
    public static final int STATUS_FAILED = 3;

    public String orderNo;
    public String orderSign;
    public String productId;
    public int productType;
    /**
     * Taken from the item's price string. It is 0 when the product is unknown.
     */
    public float price;
    public int status;
    /**
     * Null until the store reports the purchase. Afterwards it is the key that ties a store
     * purchase back to its order.
     */
    public String purchaseToken;
    /** The store's own order id of the purchase. */
    public String platOrderNo;
    /**
     * Milliseconds at order creation. Every table query sorts newest first by it.
     */
    public long createTime;
}
