/*
 * Adapts a server-to-server native banner SDK to the banner base adapter. preLoadBid returns a
 * BidRequest carrying the SDK bidding token, and the auction's answer comes back through
 * onBidResult, which keeps the ad markup and reports the price. startRequestAd loads a NativeAd
 * with that markup, and mNativeAdListener reports load, impression and click events. startShowAd
 * renders a NativeBannerView on the UI thread, registers it for clicks and adds it to the host
 * view; onFinishClearCache removes it again.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.payment.config.UserAppHelper;
import bid.BidRequest;
import bid.BidResult;
import config.AdPlatConfig;
import config.AdzConfig2;
import ads.callback.BidAdListener;
import ad.policy.LogUtil;
import androidx.annotation.NonNull;

import app.util4.CommonUtil;
import app.util4.StringUtils;
import layout.NativeBannerView;
import com.vungle.ads.BaseAd;
import com.vungle.ads.NativeAd;
import com.vungle.ads.NativeAdListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;
import com.vungle.ads.internal.ui.view.MediaView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Description: s2s原生banner
 */
public class VungleS2sNativeBannerAdapter extends BannerAdapterBase {
    public static final int ADPLAT_S2S_ID = 195;
    private static final String TAG = "------Vungle S2S Native Banner ";
    /**
     * Set from the second config entry in preLoadBid and used when startRequestAd creates the
     * NativeAd.
     */
    private String placementId = null;
    /**
     * Payload from the bid result; startRequestAd loads whatever this holds, so onBidResult has to
     * come first.
     */
    private String adMarkup;
    /**
     * A new instance is created on each startRequestAd; onFinishClearCache unregisters and clears
     * it.
     */
    private NativeAd mNativeAd;
    private FrameLayout mBannerLayout;
    /**
     * Kept so onFinishClearCache can remove the rendered banner from rootView.
     */
    private NativeBannerView mBannerView;
    /**
     * Holds the win and loss URLs; while it is null, receiveBidResult only calls the base class.
     */
    private BidResult resultBidder;

    public VungleS2sNativeBannerAdapter(ViewGroup viewGroup, Context context, AdzConfig2 vc, AdPlatConfig platConfig, BidAdListener listener) {
        super(viewGroup, context, vc, platConfig, listener);
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

    @Override
    public void onBidResult(BidResult result) {
        log(" onBidResult");
        this.resultBidder = result;
        this.adMarkup = result.getPayLoad();
        notifyBidPrice(result.getPrice());
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        mNativeAdListener = null;
        if (rootView != null) {
            rootView.removeView(mBannerView);
        }
        if (mNativeAd != null) {
            mNativeAd.unregisterView();
            mNativeAd = null;
        }
    }

    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid:" + adPlatConfig.adIdVals);

        // [0] app id, [1] placement id
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 2) {
            return null;
        }
        placementId = adIds[1];

        // When the SDK is not initialised, init starts with the app id and no bid request is made
        // this round.
        if (!VungleInitManager.getInstance().isInit()) {
            VungleInitManager.getInstance().initSDK(ctx, adIds[0], null);
            log(" vungle s2s not init");
            return null;
        }

        // The token comes from the application context rather than ctx.
        String token = VungleAds.getBiddingToken(UserAppHelper.getApplication().getApplicationContext());

        return new BidRequest()
                .setAppId(adIds[0])
                .setPlacementId(placementId)
                .setPlatId(StringUtils.valueOf(7))
                .setAdzTag(StringUtils.valueOf(adPlatConfig.platId))
                .setInstl(0)
                .setToken(token)
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);
    }

    @Override
    public void receiveBidResult(boolean isWin, double win_price, String lossReason, Map<String, Object> extMaps) {
        super.receiveBidResult(isWin, win_price, lossReason, extMaps);
        if (resultBidder == null) {
            return;
        }
        // The bid's nurl and lurl are passed on with the winning price and loss reason.
        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(), win_price, lossReason);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // Returns false without loading when there is no live Activity.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        mNativeAd = new NativeAd(ctx, placementId);
        mNativeAd.setAdListener(mNativeAdListener);
        // The load runs asynchronously; its result arrives through onAdLoaded or onAdFailedToLoad.
        mNativeAd.load(adMarkup);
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
                // A non-empty title is used as the sign that the ad has loaded; otherwise nothing
                // is rendered.
                if (mNativeAd != null && !TextUtils.isEmpty(mNativeAd.getAdTitle())) {
                    renderBannerView();
                }
            }
        });
    }

    private void renderBannerView() {
        // The same media view is passed to the builder and to registerViewForInteraction, so the
        // SDK fills the view that is displayed.
        MediaView mRefreshView = new MediaView(ctx);

        mBannerLayout = new FrameLayout(ctx);

        // The media area is 100 by 56 dp, converted to pixels for this context.
        NativeBannerView.Builder render = new NativeBannerView.Builder().setRenderType(1)
                .setNativeAdLayout(mBannerLayout).setMediaView(mRefreshView)
                .setTitle(mNativeAd.getAdTitle()).setDesc(mNativeAd.getAdBodyText())
                .setCtaText(mNativeAd.getAdCallToActionText()).setMediaLayoutType(1)
                .setMediaH(CommonUtil.dp2px(ctx, 56.0f)).setMediaW(CommonUtil.dp2px(ctx, 100.0f));
        NativeBannerView mNativeBannerView = render.build(ctx);
        mNativeBannerView.render(new NativeBannerView.RenderListener() {
            @Override
            public void onRenderSuccess(NativeBannerView nativeBannerView) {
                log("onRenderSuccess ");
                List<View> clickables = new ArrayList<>();
                clickables.add(mBannerLayout);
                // The whole frame layout is the clickable area, and it is registered only after
                // rendering succeeds.
                mNativeAd.registerViewForInteraction(mBannerLayout, mRefreshView, null, clickables);
                // Stored before being added so onFinishClearCache can remove this exact view.
                mBannerView = nativeBannerView;
                addAdView(nativeBannerView);
            }

            @Override
            public void onRenderFail(String errorMsg) {
                log("onRenderFail ");
                // A render failure is reported as a failed ad request.
                notifyRequestAdFail(errorMsg);
            }
        });
    }

    public NativeAdListener mNativeAdListener = new NativeAdListener(){
        @Override
        public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            notifyShowAdError(vungleError.getCode(), vungleError.getErrorMessage());
        }

        @Override
        public void onAdStart(@NonNull BaseAd baseAd) {

        }

        @Override
        public void onAdImpression(@NonNull BaseAd baseAd) {
            log("onAdImpression ");
            // The SDK impression is what counts as the ad being shown; onAdStart does nothing.
            notifyShowAd();
        }

        @Override
        public void onAdEnd(@NonNull BaseAd baseAd) {
            log("onAdEnd ");
        }

        @Override
        public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            // Load failures after a timeout or while the Activity is finishing are dropped, so no
            // late failure is reported.
            if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }
            log("onAdFailedToLoad " + vungleError.getErrorMessage());
            notifyRequestAdFail( vungleError.getErrorMessage());
        }

        @Override
        public void onAdLoaded(@NonNull BaseAd baseAd) {
            log("onAdLoaded ");
            // The creative id falls back to an empty string when baseAd is null.
            setCreativeId(baseAd!=null?baseAd.getCreativeId():"");
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdClicked(@NonNull BaseAd baseAd) {
            log("onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdLeftApplication(@NonNull BaseAd baseAd) {

        }
    };

}
