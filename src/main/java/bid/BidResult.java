/*
 * Stores one bid as plain public fields that default to "" or 0.0. Each getter returns its field
 * unchanged, so a bid that was never filled reports an empty platformId and a price of 0.0 rather
 * than null.
 */
package bid;

/**
 * One bid of the bid server's answer for a platform.
 */
public class BidResult {
    public String platformId = "";
    public double price;
    public String nurl = "";
    public String lurl = "";
    public String burl = "";
    public String payLoad = "";
    public String adm = "";
    public String bidId = "";

    public String getPlatformId() {
        return platformId;
    }

    public double getPrice() {
        return price;
    }

    public String getNurl() {
        return nurl;
    }

    public String getLurl() {
        return lurl;
    }

    public String getBurl() {
        return burl;
    }

    public String getPayLoad() {
        return payLoad;
    }

    public String getAdm() {
        return adm;
    }

    public String getBidId() {
        return bidId;
    }
}
