/*
 * Public-field holder of one child placement's ids and settings; AdPlatConfig and BidPlatConfig
 * each keep a list of these, and the four getters return their fields unchanged.
 */
package config;

/**
 * Child (virtual id) config of one mediation unit: which slot and platform a child placement
 * reports as.
 */
public class AdConfig2 {
    /**
     * String fields start empty rather than null.
     */
    public String virId = "";
    public String adzId = "";
    public String adzCode = "";
    /**
     * Defaults to the same four-zero caps string as AdzConfig.timesLimit.
     */
    public String timesLimit = "0,0,0,0";
    public String apiCreativeId = "";
    public String adzReserved = "";
    public String setReserved = "";
    public String flowGroupReserved = "";
    public String rotaReserved = "";
    public int platformId;
    public int adzPlat;
    public int bidding;
    public int pPlatId;
    public int adzType;
    public int adzUnionType;
    public int setId;
    public int flowGroupId;
    public int rotaId;
    public int showTimeOut;
    public boolean canOnlineInstall;

    public String getVirId() {
        return virId;
    }

    public int getPlatformId() {
        return platformId;
    }

    public int getAdzPlat() {
        return adzPlat;
    }

    public int getBidding() {
        return bidding;
    }
}
