/*
 * Wraps TradPlus banner mediation in the banner base, in either waterfall mode or client-side
 * bidding mode as chosen by isBidding. startRequestAd reads an app key and a placement id from
 * adIdVals. If the SDK is not yet initialised, the call only starts initialisation; otherwise it
 * attaches a listener, sends the request reports and loads. The load callback turns the SDK's
 * per-thousand ecpm into a per-impression price, may replace it with a floor price, and then
 * reports success, with the price in bidding mode and without it in waterfall mode. The mediated
 * source that filled decides the reporting flags and fills the map returned by
 * getExtraReportParameter. On impression, revenue goes to AdRevenueReporter and the price goes to
 * a reporting path chosen by source; startShowAd saves the bidding result and attaches the
 * TPBanner on the UI thread.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.banner.BannerAdListener;
import com.tradplus.ads.open.banner.TPBanner;

import java.util.HashMap;

import ads.callback.BidAdListener;
import config.AdConfig2;
import config.AdPlatConfig;
import config.AdzConfig2;
import ad.policy.AdRevenueReporter;
import ad.policy.BiddingReportManager;
import ad.policy.LogUtil;
import ads.report.TradplusReportManager;
import app.util4.StringUtils;

public class TradPlusBanner extends BannerAdapterBase{
    // 广告渠道平台id
    public static final int ADPLAT_ID = 744;
    public static final int ADPLAT_C2S_ID = 284;
    private TPBanner tpBanner;
    private String adNetWorkName = "";
    /**
     * A per-impression price, computed in onAdLoaded by dividing the SDK's per-thousand ecpm by
     * 1000.
     */
    private double ecpm = 0;
    /**
     * The placement id from the config, reused for child-price lookups, virtual-id lookups and
     * price reports.
     */
    private String mPid;
    /**
     * The placement id of the mediated source that filled; it is resolved in onAdLoaded and reused
     * in getFloorPrice and startShowAd.
     */
    private String childPlacementId;

    /**
     * Filled by setBidPlatformId from the virtual-id record of the filling source, and returned as
     * it is by getExtraReportParameter.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();
    /**
     * The virtual-id record matched to the filling source, or null when the lookup finds none.
     */
    private AdConfig2 mVirIds;

    public TradPlusBanner(ViewGroup viewGroup, Context context, AdzConfig2 adzConfig, AdPlatConfig adPlatConfig, BidAdListener adListener) {
        super(viewGroup, context, adzConfig, adPlatConfig, adListener);
    }

    private void log( String text) {
        // The tag is chosen on each call, because the mode comes from isBidding.
        String TAG = isBidding() ? "------Tradplus C2S Banner " : "------Tradplus Banner ";
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + text);
    }

    @Override
    public int getMediationType() {
        return 6;
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    private void setBidPlatformId(String sourceName) {
        // Sources named Adx or Advalue turn canReportData on. Any other source turns it off, and
        // bidding reports then depend on the virtual-id record's bidding flag, with false when
        // there is no record. A matched record also adds its ids to the extra report parameters.
        if (TextUtils.equals(sourceName, "Adx") || TextUtils.equals(sourceName, "Advalue")) {
            canReportData = true;
        } else {
            canReportData = false;
            if (mVirIds == null) {
                canReportBidding = false;
            } else {
                canReportBidding = mVirIds.bidding == 1;
                extraReportParameter.put("platformId", mVirIds.platformId);
                extraReportParameter.put("adzPlat", mVirIds.adzPlat);
                extraReportParameter.put("adIdVals", mVirIds.virId);
                extraReportParameter.put("isSubPlat", getMediationType());
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
            }
        }
    }

    private void setWFPlatformId(String sourceName) {
        // In waterfall mode, an Adx or Advalue fill also sends the request report at once; for
        // other fills nothing is sent here, and onAdLoadFailed sends it on failure.
        if (TextUtils.equals(sourceName, "Adx") || TextUtils.equals(sourceName, "Advalue")) {
            canReportData = true;
            reportRequestAd();
        } else {
            canReportData = false;
        }
    }

    private double getFloorPrice(String adNetworkId,double price) {
        // For network ids "1" and "2", the real price goes to reportFilledValueEvent,
        // adNetWorkName is set to that id, and the floor is returned instead; for example, in
        // waterfall mode with config price 0.5 and ecpm 0.3 from network "1", the result is 0.5.
        // Other networks keep their own price.
        double floorPrice = isBidding() ? this.floorPrice : this.adPlatConfig.price;
        if ("2".equalsIgnoreCase(adNetworkId) || "1".equalsIgnoreCase(adNetworkId)) {
            reportFilledValueEvent(adNetworkId, childPlacementId, price);
            this.adNetWorkName = adNetworkId;
            return floorPrice;
        }
        return price;
    }

    @Override
    public String getAdNetworkName() {
        return adNetWorkName;
    }

    private double getChildPrice(TPAdInfo info) {
        // Only network id "2" has a child price, looked up by its placement id under mPid; every
        // other network gives 0.
        double childPrice = 0;
        if ("2".equalsIgnoreCase(info.adNetworkId)) {
            String placementId = TradPlusInitManager.getInstance().getTpPlacementId(info, adzConfig.adzType);
            childPrice = TradplusReportManager.getInstance().getChildPrice(placementId, mPid);
        }
        return childPrice;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // The banner is detached and destroyed, but the field keeps its reference until the next
        // request replaces it.
        if (rootView != null && tpBanner != null) {
            rootView.removeView(tpBanner);
            tpBanner.onDestroy();
        }
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        //id,id2
        String[] adIdArr = adPlatConfig.adIdVals.split(",");
        // Two entries are required, for example "key,pid"; mPid is stored before the emptiness
        // check runs.
        if (adIdArr.length < 2) {
            return false;
        }
        String appKey = adIdArr[0];
        String pid = adIdArr[1];
        log("appkey : " + appKey);
        log("pid : " + pid);
        mPid = pid;
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(pid)) {
            return false;//配置错误。
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // The first call only starts initialisation and returns false; a later request does the
        // load.
        if (!TradPlusInitManager.getInstance().isInit()) {
            TradPlusInitManager.getInstance().initSDK(ctx, appKey, null);
            return false;
        }
        log("start load");
        // Cleared so that the name and price from the previous fill do not carry over into this
        // load.
        adNetWorkName = "";
        ecpm = 0;
        tpBanner = new TPBanner((Activity) ctx);
        tpBanner.setAdListener(new BannerAdListener() {

            @Override
            public void onAdLoaded(TPAdInfo tpAdInfo) {
                // A load callback that has no ad info is treated as a failure.
                if (tpAdInfo == null) {
                    notifyRequestAdFail("");
                } else {
                    log(" onAdLoaded adSourceName " + tpAdInfo.adSourceName + " adSourceId "
                            + tpAdInfo.adSourceId + " ecpm " + tpAdInfo.ecpm + " isBiddingNetwork "
                            + tpAdInfo.isBiddingNetwork + " networkType " + tpAdInfo.networkType);
                    childPlacementId = TradPlusInitManager.getInstance().getTpPlacementId(tpAdInfo, adzConfig.adzType);
                    mVirIds = BiddingReportManager.getInstance().getTpVirIdsByUnionId(childPlacementId, pid);
                    // The ecpm string is per thousand, and an unparsable value becomes 0; for
                    // example, "1500" with a child price of 1200 takes the max 1500, which gives
                    // ecpm 1.5.
                    double width = StringUtils.toDouble(tpAdInfo.ecpm, 0);
                    width = Math.max(width, getChildPrice(tpAdInfo));
                    ecpm = width / 1000;
                    if (isBidding()) {
                        // Only prices at or below the floor go through getFloorPrice, and that
                        // raises them only for network "1" or "2".
                        if (ecpm <= floorPrice) {
                            ecpm = getFloorPrice(tpAdInfo.adNetworkId, ecpm);
                        }
                        setBidPlatformId(tpAdInfo.adSourceName);
                        // In bidding mode, success carries the price and is followed by the union
                        // bid-success report; waterfall success carries no price.
                        notifyRequestAdSuccess(ecpm);
                        reportUnionBidRequestSuccess(ecpm);
                    } else {
                        if (ecpm <= adPlatConfig.price) {
                            ecpm = getFloorPrice(tpAdInfo.adNetworkId, ecpm);
                        }
                        setWFPlatformId(tpAdInfo.adSourceName);
                        notifyRequestAdSuccess();
                    }

                }

            }

            @Override
            public void onAdLoadFailed(TPAdError error) {
                String errMsg = " onAdLoadFailed 请求失败 code:" + error.getErrorCode() + " msg " + error.getErrorMsg();
                log(errMsg);
                // In waterfall mode the request report is sent on failure; in bidding mode the
                // failure only goes to notifyRequestAdFail.
                if (!isBidding()) {
                    reportRequestAd();
                }
                notifyRequestAdFail(errMsg);

            }

            @Override
            public void onAdClicked(TPAdInfo tpAdInfo) {
                log(" onAdClicked ");
                notifyClickAd();
            }

            @Override
            public void onAdImpression(TPAdInfo tpAdInfo) {
                log(" onAdImpression ");
                notifyShowAd();
                // For example, an ecpm of "2000" gives 2.0; a missing, zero or unparsable ecpm
                // falls back to getAdPrice.
                double price = StringUtils.toDouble(tpAdInfo.ecpm, 0) / 1000;
                if (!(price > 0)) {
                    price = getAdPrice();
                }
                reportAdRevenue(tpAdInfo, price);
            }

            @Override
            public void onAdClosed(TPAdInfo tpAdInfo) {
                log(" onAdClosed ");
            }

            @Override
            public void onAdShowFailed(TPAdError tpAdError, TPAdInfo tpAdInfo) {
                log(" onAdShowFailed ");
                notifyShowAdError(tpAdError.getErrorCode(), tpAdError.getErrorMsg());
            }

            @Override
            public void onBannerRefreshed() {
                log(" onBannerRefreshed ");
            }

        });
        // Bidding sends the child and union bid-request reports, while waterfall sends the union
        // request report.
        if (isBidding()) {
            reportChildBidRequest();
            reportUnionBidRequest();
        } else {
            reportUnionRequest();
        }
        log("isOpenAutoRefresh : " + tpBanner.isOpenAutoRefresh());
        // The request time is recorded just before loadAd is called.
        setRotaRequestTime();
        tpBanner.loadAd(pid);
        return true;
    }

    public void reportAdRevenue(TPAdInfo tpAdInfo, double price) {
        // Nothing is reported when the info is null or the price is not positive; the negated
        // comparison also catches NaN.
        if (tpAdInfo == null || !(price > 0)) return;
        String sourceName = tpAdInfo.adSourceName;
        AdRevenueReporter.AdRevenueData data = new AdRevenueReporter.AdRevenueData(price, adPlatConfig.platId, adzConfig.adzCode, sourceName);
        data.setPrecisionTypeStr(tpAdInfo.ecpmPrecision);
        data.setRotaMessage(adzConfig.setId,adzConfig.flowGroupId, adzConfig.rotaId);
        data.setSecond_price_max(this.getMaxSecondPrice());
        data.setSecond_price_backup(this.getMaxSecondPriceBackUp());

        AdRevenueReporter.getInstance().reportTradplusAppPurchase(data);
        // The price is multiplied by 1,000,000 before formatting; for example, 0.0015 becomes 1500
        // before StringUtils.formatDouble.
        String n_price =  StringUtils.formatDouble(price * 1000000);
        // Adx and Advalue go to reportAdvPrice, Max goes to neither source-specific report, and
        // all other sources go to the TradPlus manager by child placement; every source also goes
        // to reportUnionAdvPrice.
        if (TextUtils.equals(sourceName, "Adx") || TextUtils.equals(sourceName, "Advalue")) {
            reportAdvPrice(n_price,1);
        } else if (!TextUtils.equals(sourceName, "Max")) {
            String child_pid= TradPlusInitManager.getInstance().getTpPlacementId(tpAdInfo, adzConfig.adzType);
            TradplusReportManager.getInstance().reportPrice(child_pid, n_price, mPid);
        }
        reportUnionAdvPrice(n_price);
    }

    @Override
    public double getSDKPrice() {
        // Never returns a negative value; it is 0 before any fill.
        return this.ecpm > 0 ? this.ecpm:0;
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // The won price, the losing price and the losing platform are saved for the filled
        // placement before the view is attached.
        TradplusReportManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(),getLosePlat());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log(" showBannerView");
                if(tpBanner!=null){
                    // TPBanner is a view and can have only one parent, so it is detached from any
                    // earlier parent before addAdView.
                    ViewGroup parent = (ViewGroup) tpBanner.getParent();
                    if (parent != null) {
                        parent.removeView(tpBanner);
                    }
                    addAdView(tpBanner);
                }
            }
        });
    }

}
