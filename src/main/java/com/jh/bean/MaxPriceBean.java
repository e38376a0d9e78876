package com.jh.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Second prices of a MAX auction as read from a loaded ad: the networks that filled with their
 * revenue, the best losing price and the best losing price of another price group.
 */
public class MaxPriceBean {
    private final int priceAdzPlat;
    private final int platId;
    /**
     * Final but mutable: callers add entries through the getter; the list itself is never
     * replaced.
     */
    private final List<HashMap<String, Object>> maxPriceSuccessPlat = new ArrayList<>();
    /**
     * 0.0 until set, so an unset price reads the same as a zero price.
     */
    private double secondBidPrice;
    private double secondBidPriceBackUp;

    public MaxPriceBean(int adzPlat, int platId) {
        this.priceAdzPlat = adzPlat;
        this.platId = platId;
    }

    public List<HashMap<String, Object>> getMaxPriceSuccessPlat() {
        return maxPriceSuccessPlat;
    }

    public double getSecondBidPrice() {
        return secondBidPrice;
    }

    public void setSecondBidPrice(double secondBidPrice) {
        this.secondBidPrice = secondBidPrice;
    }

    public double getSecondBidPriceBackUp() {
        return secondBidPriceBackUp;
    }

    public void setSecondBidPriceBackUp(double secondBidPriceBackUp) {
        this.secondBidPriceBackUp = secondBidPriceBackUp;
    }

    public int getPriceAdzPlat() {
        return priceAdzPlat;
    }

    public int getPlatId() {
        return platId;
    }
}
