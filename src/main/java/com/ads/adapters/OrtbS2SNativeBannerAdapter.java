/*
 * Serves a native-format banner from an OpenRTB server-to-server bid, in the order bid, load, then
 * show. preLoadBid builds the bid request. onBidResult stores the bid and its ad markup and
 * reports the price. startRequestAd parses that markup into an ortb native ad and loads it, and
 * renderBannerView turns the loaded ad into a cached view that startShowAd attaches. Display and
 * win/loss notifications reuse the stored bid's price and URLs, with the price adjusted by the
 * platform's share percent.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import layout.NativeBannerView;
import bid.BidRequest;
import bid.BidResult;
import ads.callback.BidAdListener;
import config.AdPlatConfig;
import config.AdzConfig2;
import app.util4.StringUtils;
import ad.policy.LogUtil;
import ad.policy.AdShowManager;

public class OrtbS2SNativeBannerAdapter extends BannerAdapterBase {

    public static final int ADPLAT_S2S_ID = 2;
    private static final String TAG = "------Ortb S2S native banner ";
    /**
     * mNativeBannerView holds the latest built view. cacheNativeBannerView is set only after a
     * successful render, and it is the view that startShowAd attaches.
     */
    private NativeBannerView mNativeBannerView, cacheNativeBannerView = null;
    private BidResult resultBidder;
    /**
     * Holds the ad markup from the bid. startRequestAd fails while it is empty, so onBidResult has
     * to run first.
     */
    private String nativeJson;
    private ortb.OrtbNativeAd mOrtbNative;

    public OrtbS2SNativeBannerAdapter(ViewGroup rootView, Context ctx, AdzConfig2 adsConfig, AdPlatConfig apc, BidAdListener mBidAdsListener) {
        super(rootView, ctx, adsConfig, apc, mBidAdsListener);
    }

    private void log(String log) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Ortb S2S native banner " + log);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        if (TextUtils.isEmpty(nativeJson)) {
            return false;
        }

        // Each request creates a new native ad and replaces the previous one.
        mOrtbNative = new ortb.OrtbNativeAd(nativeJson, ctx);

        mOrtbNative.setAdListener(new ortb.OrtbNativeAdListener() {
            @Override
            public void onDisplay() {
                log("onDisplay");
                // A display sends both the show notification and the bid display notification
                // built from the stored bid's burl and price.
                notifyShowAd();
                receiveBidShow();
            }

            @Override
            public void onClick() {
                log("click");
                notifyClickAd();
            }
        });

        mOrtbNative.loadAd(new ortb.OrtbLoadListener() {
            @Override
            public void onAdLoad() {
                log("onAdLoad ");
                // A successful load is not reported yet; success waits until rendering has
                // finished.
                renderBannerView();
            }

            @Override
            public void onAdFail() {
                log("onAdFail ");
                notifyRequestAdFail("");
            }
        });

        // Returning true only means loading has started.
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Nothing is shown until a render has succeeded.
                if (cacheNativeBannerView != null) {
                    addAdView(cacheNativeBannerView);
                }
            }
        });

    }

    private void receiveBidShow() {
        if (resultBidder != null) {
            notifyAdDisplay(resultBidder.getBurl(), resultBidder.getPrice());
        }
    }

    @Override
    public BidRequest preLoadBid() {
        log(" prLoadBid");
        // The platform type is sent as text, so 5 becomes "5". The adzone tag is derived from
        // platId, and the raw ID string is passed unchanged.
        return new BidRequest().setPlatId("" + adPlatConfig.platType).setAdzTag(StringUtils.getAdzTag(adPlatConfig.platId)).
                setAdzType(adzConfig.adzType).setzKey(adzConfig.adzCode).setOpenRtb(1).setMaterialType(2).
                setIdVal(adPlatConfig.adIdVals);
    }

    @Override
    public void onBidResult(BidResult resultB) {
        log("onBidResult ");
        resultBidder = resultB;
        nativeJson = resultB.getAdm();
        // Escaped quotes are unescaped before parsing, so {\"title\":\"x\"} becomes {"title":"x"}.
        // The bid therefore needs to carry adm markup.
        nativeJson = nativeJson.replace("\\\"", "\"");
        // The reported bid price is the raw bid price converted with sharePercent.
        notifyBidPrice(AdShowManager.getInstance().getAdRealPrice(resultBidder.getPrice(), adPlatConfig.sharePercent));
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache ");
        // Only the cached view is dropped here; the native ad and the bid result stay.
        if (cacheNativeBannerView != null) {
            cacheNativeBannerView = null;
        }
    }

    private void renderBannerView() {
        if (mOrtbNative == null) {
            notifyRequestAdFail("");
            return;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // Three empty text views go into a fresh layout. The builder fills them with the title,
        // description and call-to-action text, and together with the media view they later become
        // the clickable area.
        RelativeLayout relativeLayout = new RelativeLayout(ctx);
        // 将advView添加到Layout
        TextView tvTitle = new TextView(ctx);
        TextView tvDesc = new TextView(ctx);
        TextView tvAction = new TextView(ctx);

        NativeBannerView.Builder builder = new NativeBannerView.Builder();
        mNativeBannerView = builder.setRenderType(0)
                .setNativeAdLayout(relativeLayout)
                .setTitleView(tvTitle)
                .setTitle(mOrtbNative.getTitle())
                .setDescView(tvDesc)
                .setDesc(mOrtbNative.getDesc())
                .setActionView(tvAction)
                .setCtaText(mOrtbNative.getCtaText())
                .setMediaUrl(mOrtbNative.getMediaUrl())
                .build(ctx);

        mNativeBannerView.render(new NativeBannerView.RenderListener() {
            @Override
            public void onRenderSuccess(NativeBannerView banner) {
                log("onRenderSuccess");
                // If the native ad has gone, the rendered banner is ignored; otherwise it is
                // cached and its title, description, action and media views are registered for
                // clicks.
                if (mOrtbNative == null || builder == null) return;
                cacheNativeBannerView = banner;
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(tvTitle);
                clickableViews.add(tvDesc);
                clickableViews.add(tvAction);
                clickableViews.add(builder.getMediaView());
                mOrtbNative.registerViewForInteraction(clickableViews, cacheNativeBannerView);

                // Request success is reported only after a render succeeds, so a loaded but
                // unrendered ad is never offered for show.
                notifyRequestAdSuccess();
            }

            @Override
            public void onRenderFail(String msg) {
                log("onRenderFail " + msg);
                notifyRequestAdFail("onRenderFail");
            }
        });
    }

    @Override
    public void receiveBidResult(boolean isWin, double secondPrice, String winnerNurl, Map<String, Object> ext) {
        // The base handling runs first. Win or loss is then reported with the bid's nurl, lurl and
        // share-adjusted price, and that step is skipped when no bid was stored.
        super.receiveBidResult(isWin, secondPrice, winnerNurl, ext);
        if (resultBidder == null) return;
        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(),
                AdShowManager.getInstance().getReceiveBidPrice(resultBidder.getPrice(), adPlatConfig.sharePercent), winnerNurl);
    }
}
