package config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One ad slot of the ad config (keyed by adzCode), as read from the local or remote ad config.
 * The slot kinds extend it; the controllers build adapters by reflecting on these very classes.
 */
public class AdzConfig {
    public String adzId = "";
    public String adzCode = "";
    /** Adapter list key the controller uses ("inters", "video", "banner", ...). */
    public String AdType = "";
    /** 0 banner, 1 interstitial, 2 splash, 3 native, 4 video, 7 icon. */
    public int adzType;
    /** Mediation that serves the slot: 0 own (DAU), 1 AdMob, 2 GDT, 3 MAX, 5 ironSource, 6 TradPlus. */
    public int adzUnionType;
    public int setId;
    public int flowGroupId;
    public int rotaId;
    public int reqOpzRule;
    public int timesShow;
    public int customReqTiming;
    public String adzReserved = "";
    public String setReserved = "";
    public String flowGroupReserved = "";
    public String rotaReserved = "";
    public HashMap<String, String> customParams = new HashMap<>();
    public String resetPeriod = "";
    public double timeLimit;
    public double delayTime;
    public double dayDelayTime;
    public double spaceTime;
    public double skipOutTime;
    /**
     * Unlike the other times, this defaults to 10 when the config omits it.
     */
    public double bidTimeOut = 10;
    public List<String> ecpmLevels = new ArrayList<>();
    /** Request caps "day,week,month,all"; 0 = no cap. */
    public String timesLimit = "0,0,0,0";
    /**
     * Empty, not null, when the config sets no filter.
     */
    public HashMap<String, AdPriceInfo> priceFilterMap = new HashMap<>();
    /**
     * The waterfall: ChainAdController requests these platforms in this list's order.
     */
    public List<AdPlatConfig> adPlatDistribConfigs = new ArrayList<>();
    public List<AdPlatConfig> outAdPlatDistribConfigs = new ArrayList<>();
    /**
     * The bidders as configured; the controller turns each into an AdPlatConfig.
     */
    public List<BidPlatConfig> bidPlatVirIds = new ArrayList<>();
}
