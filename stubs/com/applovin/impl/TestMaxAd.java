package com.applovin.impl;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;

import java.util.Map;

/**
 * Part of the MAX stand-in: the ad a test-mode load fills with, served by AppLovin itself. Its
 * revenue is the floor price the request carried in its extra parameter "floor_price" (the ad
 * pays exactly the floor); a request without a floor reports 0.
 */
public class TestMaxAd implements MaxAd {
    public static final String FLOOR_PRICE_KEY = "floor_price";
    private final String adUnitId;
    private final double revenue;

    public TestMaxAd(String adUnitId, Map<String, String> extraParameters) {
        this.adUnitId = adUnitId;
        double floor = 0;
        try {
            String value = extraParameters.get(FLOOR_PRICE_KEY);
            floor = value == null ? 0 : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            floor = 0;
        }
        this.revenue = floor;
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    @Override
    public String getNetworkName() {
        return "AppLovin";
    }

    @Override
    public String getNetworkPlacement() {
        return adUnitId;
    }

    @Override
    public double getRevenue() {
        return revenue;
    }

    @Override
    public String getRevenuePrecision() {
        return "exact";
    }

    /** The creative id the stand-in reports for this ad. */
    public String getCreativeId() {
        return "test-creative-" + adUnitId;
    }

    public static MaxError error(final int code, final String message) {
        return new MaxError() {
            @Override
            public int getCode() {
                return code;
            }

            @Override
            public String getMessage() {
                return message;
            }

            @Override
            public String toString() {
                return code + " " + message;
            }
        };
    }

    public static MaxReward reward() {
        return new MaxReward() {
        };
    }
}
