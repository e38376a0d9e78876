/*
 * Serves an OpenRTB server-to-server bid as an HTML ad in a full-screen overlay. preLoadBid
 * describes the slot for the bid request; onBidResult stores the returned bid, unescapes its
 * markup into html and reports a share-adjusted price, and receiveBidResult later reports the
 * auction outcome with the bid's win and loss URLs. startRequestAd creates the WebView,
 * startShowAd builds the overlay and loads the markup, and the view's show callback reports the
 * impression. html and resultBidder are shared by these steps, so a bid result must arrive before
 * the request.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import bid.BidRequest;
import bid.BidResult;
import ads.callback.AdInstanceListener;
import config.AdCallbackConfig;
import config.AdPlatConfig;
import app.resources.ResourceUtils;
import app.util4.CommonUtil;
import app.util4.StringUtils;
import ad.policy.AdShowManager;
import ad.policy.LogUtil;
import web.HtmlAdViewHelper;

import java.util.Map;

public class OrtbS2SBannerAdapter2 extends BaseInterstitialAdapter {

    public static final int ADPLAT_S2S_ID = 1;// 平台id
    private static final String TAG = "------Ortb S2S Inter Banner ";

    private BidResult resultBidder;
    private WebView mWebView;
    private RelativeLayout rootLayout;
    private RelativeLayout container;
    /**
     * Empty until onBidResult; startRequestAd refuses while it is empty.
     */
    private String html = "";

    public OrtbS2SBannerAdapter2(Context context, AdCallbackConfig adzConfig, AdPlatConfig adPlatConfig,
                                 AdInstanceListener listener) {
        super(context, adzConfig, adPlatConfig, listener);
    }

    @Override
    public void onBidResult(BidResult bidResult) {
        log("onBidResult ");
        resultBidder = bidResult;
        String adm = bidResult.getAdm();
        // Each escaped quote becomes a plain one, e.g. <div class=\"a\"> becomes <div class="a">.
        adm = adm.replace("\\\"", "\"");
        html = adm;
        // The price offered to the auction is the bid price adjusted by the platform's share
        // percent through AdShowManager.
        double maxPrice = AdShowManager.getInstance().getAdRealPrice(bidResult.getPrice(), adPlatConfig.sharePercent);
        notifyBidPrice(maxPrice);
    }

    @Override
    public void onFinishClearCache() {
        if (mWebView != null) {
            mWebView.clearHistory();
            mWebView.clearCache(true);
            mWebView.destroy();
        }
    }

    @Override
    public BidRequest preLoadBid() {
        log(" prLoadBid");
        // Describes this slot: platform type and id, adzone type and code, the OpenRTB flag and
        // the raw id values.
        BidRequest bidRequest = new BidRequest()
                .setPlatId(adPlatConfig.platType + "")
                .setAdzTag(StringUtils.valueOf(adPlatConfig.platId))
                .setAdzType(adzConfig.adzType)
                .setzKey(adzConfig.adzCode)
                .setOpenRtb(1).setMaterialType(1)
                .setIdVal(adPlatConfig.adIdVals);
        return bidRequest;
    }

    @Override
    public void receiveBidResult(boolean isWin, double price, String message, Map<String, Object> extras) {
        super.receiveBidResult(isWin, price, message, extras);
        // Without a stored bid there are no win or loss URLs to report.
        if (resultBidder == null) {
            return;
        }
        // The outcome report uses getReceiveBidPrice, a separate adjustment from the one in
        // onBidResult.
        double priceResult = AdShowManager.getInstance().getReceiveBidPrice(resultBidder.getPrice(), adPlatConfig.sharePercent);
        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(),
                priceResult, message);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        if (TextUtils.isEmpty(html)) {
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The WebView is made on the UI thread; when startRequestAd runs off that thread
                // this is posted, so the success notice below may be sent before mWebView exists.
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
                        receiveBidShow();
                    }
                });
            }
        });

        //加载成功回调
        notifyRequestAdSuccess();
        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd ");
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The overlay is built anew on each show, then the stored markup is loaded into
                // the WebView placed inside it.
                renderAdView();
                HtmlAdViewHelper.loadHtml(mWebView, html);
            }
        });
    }

    @Override
    public void requestTimeOut() {

    }

    @Override
    public boolean isLoaded() {
        return true;
    }

    private void renderAdView() {
        // Full-screen translucent root, a centered white container holding the WebView at 480dp
        // tall, and a 22dp close button in the container's top-right corner.
        rootLayout = new RelativeLayout(ctx);
        container = new RelativeLayout(ctx);
        container.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams params0 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params0.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        rootLayout.addView(container, params0);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                CommonUtil.dp2px(ctx, 480));
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        container.addView(mWebView, params);

        // The close icon is looked up by resource name "ic_ad_close".
        Drawable closeD = ctx.getResources().getDrawable(ResourceUtils.getIdByName("drawable", "ic_ad_close"));
        Button closeBtn = new Button(ctx);
        closeBtn.setBackgroundDrawable(closeD);
        closeBtn.setVisibility(View.VISIBLE);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close removes the overlay from its parent and drops the reference; notifyCloseAd
                // is sent even if the overlay was already gone.
                if (rootLayout != null) {
                    ViewGroup parentViewG = (ViewGroup) rootLayout.getParent();
                    if (parentViewG != null) {
                        parentViewG.removeView(rootLayout);
                        rootLayout = null;
                    }
                }
                log("Ad Closed");
                // 关闭广告
                notifyCloseAd();
            }
        });

        int h = CommonUtil.dp2px(ctx, 22);
        int w = CommonUtil.dp2px(ctx, 22);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(w, h);
        params1.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        container.addView(closeBtn, params1);

        // Black at alpha 160 of 255, about 63% opaque, dims the screen behind the ad.
        rootLayout.setBackgroundColor(Color.argb(160, 0, 0, 0));
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every touch keeps taps from reaching the activity beneath the overlay.
                return true;
            }
        });

        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        ((Activity) ctx).addContentView(rootLayout, parms);

    }

    private void receiveBidShow() {
        if (resultBidder != null) {
            // The impression report uses the bid's burl and its unadjusted price.
            notifyAdDisplay(resultBidder.getBurl(), resultBidder.getPrice());
        }
    }

    private void log(String message) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + message);
    }
}
