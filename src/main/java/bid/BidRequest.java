/*
 * Holds one mutable bid request whose public fields start as "", 0 or false, so an unset string
 * field reads as "" rather than null. Each setter writes a single field and returns this, so a
 * request can be built in one chained expression. A setter given null stores null and replaces
 * that default.
 */
package bid;

/**
 * One bidder's request in a bidding round: what the adapter tells the bid server about itself
 * (S2S/BKS) or what it preloaded (C2S). Setters return the request so they can be chained.
 */
public class BidRequest {
    public String platId = "";
    public String adzTag = "";
    public String zKey = "";
    /**
     * Plain int with no range check in this class; it stays 0 until setAdzType is called.
     */
    public int adzType;
    public String appId = "";
    public String placementId = "";
    public String token = "";
    public int instl;
    public String idVal = "";
    public int openRtb;
    public int materialType;
    public String sdkVer = "";
    /**
     * Starts at 0.0; any value, including a negative one, is stored as given.
     */
    public double bidFloor;
    public String bidFloorCur = "";
    /**
     * Starts false; its setter keeps the same underscored name, setS2s_return_floor_price.
     */
    public boolean s2s_return_floor_price;
    /**
     * Starts at 0 until set, so a request built without setTimestamp carries 0.
     */
    public long timestamp;

    public BidRequest setPlatId(String platId) {
        this.platId = platId;
        return this;
    }

    public BidRequest setAdzTag(String adzTag) {
        this.adzTag = adzTag;
        return this;
    }

    public BidRequest setzKey(String zKey) {
        this.zKey = zKey;
        return this;
    }

    public BidRequest setAdzType(int adzType) {
        this.adzType = adzType;
        return this;
    }

    public BidRequest setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public BidRequest setPlacementId(String placementId) {
        this.placementId = placementId;
        return this;
    }

    public BidRequest setToken(String token) {
        this.token = token;
        return this;
    }

    public BidRequest setInstl(int instl) {
        this.instl = instl;
        return this;
    }

    public BidRequest setIdVal(String idVal) {
        this.idVal = idVal;
        return this;
    }

    public BidRequest setOpenRtb(int openRtb) {
        this.openRtb = openRtb;
        return this;
    }

    public BidRequest setMaterialType(int materialType) {
        this.materialType = materialType;
        return this;
    }

    public BidRequest setSdkVer(String sdkVer) {
        this.sdkVer = sdkVer;
        return this;
    }

    public BidRequest setBidFloor(double bidFloor) {
        this.bidFloor = bidFloor;
        return this;
    }

    public BidRequest setBidFloorCur(String bidFloorCur) {
        this.bidFloorCur = bidFloorCur;
        return this;
    }

    public BidRequest setS2s_return_floor_price(boolean s2s_return_floor_price) {
        this.s2s_return_floor_price = s2s_return_floor_price;
        return this;
    }

    /** The time (ms) the request's bidding token was made for. */
    public BidRequest setTimestamp(long timestamp) {
        // Example: new BidRequest().setPlatId("a").setTimestamp(1000L) returns that same object
        // with platId "a" and timestamp 1000, while every other field keeps its default.
        this.timestamp = timestamp;
        return this;
    }
}
