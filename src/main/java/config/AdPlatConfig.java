/*
 * Public-field holder for one platform entry of a slot; ChainAdController walks
 * AdzConfig.adPlatDistribConfigs in list order and maps each entry's platId to an adapter class.
 */
package config;

import java.util.ArrayList;
import java.util.List;

/**
 * One platform (network) in a slot's waterfall.
 */
public class AdPlatConfig {
    public int platId;
    public int priority;
    public int groupId;
    public int ensure;
    public int floorBidGroup;
    public int initBidGroup;
    public int showOutTime;
    public int rotaTimeout;
    public int sharePercent;
    public int closeAutoRetry;
    public int platType;
    public int adzPlat;
    /** Network ids, usually "appId,placementId". */
    public String adIdVals = "";
    public String timesLimit = "0,0,0,0";
    public double price;
    public double percent = 1;
    public double reqInter;
    public double rate;
    /**
     * Child placements of this platform; starts empty, not null.
     */
    public List<AdConfig2> admobPlatVirIds = new ArrayList<>();
}
