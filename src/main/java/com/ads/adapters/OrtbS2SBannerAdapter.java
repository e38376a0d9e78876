/*
 * Serves a server-to-server OpenRTB banner through a WebView. preLoadBid builds the bid request
 * from platform and zone config, and onBidResult keeps the winning bid and its markup and notifies
 * the share-adjusted price. startRequestAd needs that markup, creates the WebView on the UI thread
 * and notifies success 500 ms later. startShowAd attaches the view and loads the HTML. The stored
 * bid's nurl, lurl and burl drive the win, loss and display notices.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;

import bid.BidRequest;
import bid.BidResult;
import ads.callback.BidAdListener;
import config.AdPlatConfig;
import config.AdzConfig2;
import ad.policy.AdShowManager;
import ad.policy.LogUtil;
import app.util4.StringUtils;
import web.HtmlAdViewHelper;

import java.util.Map;

public class OrtbS2SBannerAdapter extends BannerAdapterBase {

    public static final int ADPLAT_S2S_ID = 1;
    private WebView mWebView;
    /**
     * Stays empty until onBidResult, and startRequestAd refuses to run while it is empty.
     */
    private String html = "";
    private BidResult resultBidder;
    private static final String TAG = "------Ortb S2S banner ";

    public OrtbS2SBannerAdapter(ViewGroup vg, Context ctx, AdzConfig2 bannerAdConfig, AdPlatConfig adPlatConfig2, BidAdListener bannerAdAdapterListener) {
        super(vg, ctx, bannerAdConfig, adPlatConfig2, bannerAdAdapterListener);
    }


    private void log(String text) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + text);
    }

    @Override
    public BidRequest preLoadBid() {
        log(" prLoadBid");
        return new BidRequest()
                .setPlatId(adPlatConfig.platType + "")
                .setAdzTag(StringUtils.valueOf(adPlatConfig.platId))
                .setAdzType(adzConfig.adzType)
                .setzKey(adzConfig.adzCode)
                .setOpenRtb(1)
                .setMaterialType(1)
                .setIdVal(adPlatConfig.adIdVals);
    }

    @Override
    public void onBidResult(BidResult bidder) {
        log("onBidResult ");
        html = bidder.getAdm();
        resultBidder = bidder;
        // Unescapes quotes in the markup, e.g. <a href=\"x\"> becomes <a href="x">.
        html = html.replace("\\\"", "\"");
        // 通知竞价价格
        notifyBidPrice(AdShowManager.getInstance().getAdRealPrice(bidder.getPrice(), adPlatConfig.sharePercent));
    }


    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        if (ctx == null || ((Activity) ctx).isFinishing())
            return false;

        if (TextUtils.isEmpty(html))
            return false;

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView = HtmlAdViewHelper.createView(ctx, new HtmlAdViewHelper.HtmlAdListener() {
                    @Override
                    public void onViewClick() {
                        log("onViewClick ");
                        notifyClickAd();
                    }

                    @Override
                    public void onViewShow() {
                        log("onViewShow ");
                        notifyShowAd();
                        // A shown view also sends the display notice using the bid's burl.
                        receiveBidShow();
                    }
                });
            }
        });

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                notifyRequestAdSuccess();
            }
        }, 500);

        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing())
            return;
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows nothing if startRequestAd did not create the view or no markup arrived.
                if (mWebView != null && !TextUtils.isEmpty(html)) {
                    addAdView(mWebView);
                    HtmlAdViewHelper.loadHtml(mWebView, html);
                }
            }
        });
    }

    @Override
    public void receiveBidResult(boolean bidstatus, double secondBidPrice, String secBidAdzName, Map<String, Object> transmissionData) {
        super.receiveBidResult(bidstatus, secondBidPrice, secBidAdzName, transmissionData);
        // The base class always records the result, but without a stored bid no win or loss URL is
        // notified.
        if (resultBidder == null)
            return;
        notifyDisplayWinner(bidstatus, resultBidder.getNurl(), resultBidder.getLurl(), AdShowManager.getInstance().getReceiveBidPrice(resultBidder.getPrice(), adPlatConfig.sharePercent), secBidAdzName);
    }

    private void receiveBidShow() {
        if (resultBidder != null) {
            notifyAdDisplay(resultBidder.getBurl(), resultBidder.getPrice());
        }
    }

    @Override
    public void onFinishClearCache() {
        // Clears history and cache and stops loading before destroying the view.
        if (mWebView != null) {
            mWebView.clearHistory();
            mWebView.clearCache(true);
            mWebView.stopLoading();
            mWebView.destroy();
        }
    }


}
