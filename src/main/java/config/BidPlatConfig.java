package config;

import java.util.ArrayList;
import java.util.List;

/**
 * One bidding platform of a slot, as configured; the controller turns it into an AdPlatConfig.
 */
public class BidPlatConfig {
    public int platformId;
    public int openRtb;
    public int materialType;
    public int adzType;
    public int showTimeOut;
    public int sharePercent;
    public int closeAutoRetry;
    public int platType;
    public int adzPlat;
    /**
     * rate is a string here but a double in AdPlatConfig, so the conversion must parse it.
     */
    public String rate = "";
    public String adIdVals = "";
    public String timesLimit = "0,0,0,0";
    public String floorPrice = "";
    public double reqInter;
    public List<AdConfig2> platVirIds = new ArrayList<>();
}
