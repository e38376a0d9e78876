/*
 * Builds a banner out of a Mintegral native ad by rendering the first returned campaign into a
 * NativeBannerView. startRequestAd checks three comma-separated config values and initialises the
 * SDK through MintegralInitManager on first use; after that, it creates an MBNativeHandler on the
 * UI thread and starts a load. The load listener builds and renders the view. Only a successful
 * render marks the ad as loaded and reports success. Load results that arrive after the base's
 * isTimeOut flag is set, or after the Activity is finishing, are dropped. startShowAd registers
 * the rendered view for the stored campaign and adds it centred. The impression callback sets
 * isShowed, and onFinishClearCache needs that flag before it releases the handler and reports the
 * close.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.MBNativeHandler;
import com.mbridge.msdk.out.NativeListener;
import com.mbridge.msdk.widget.MBAdChoice;

import java.util.List;
import java.util.Map;

import ads.callback.BidAdListener;
import config.AdPlatConfig;
import config.AdzConfig2;
import layout.NativeBannerView;
import ad.policy.LogUtil;

public class MintegralNativeBanner extends BannerAdapterBase {
    private final static String TAG = "------Mintegral Native Banner ";
    // 在线参数配置
    private final static int ONLINE_CONFIG_APPID = 0;
    private final static int ONLINE_CONFIG_APPKEY = 1;
    private final static int ONLINE_CONFIG_UNITID = 2;

    /**
     * The minimum number of entries; a shorter config makes startRequestAd return false.
     */
    private final static int ONLINE_CONFIG_SIZE = 3;

    // 广告渠道平台id
    public static final int ADPLAT_ID = 821;

    /**
     * The first campaign of the most recent load; startShowAd needs it again for registerView.
     */
    private Campaign campaign;

    /**
     * Set only when the render succeeds, so isLoaded stays false while rendering is still in
     * progress or after a render failure.
     */
    private boolean isloaded = false;

    private MBNativeHandler mMBNativeHandler;
    /**
     * Set by the impression callback; it gates the release in onFinishClearCache.
     */
    private boolean isShowed = false;
    private NativeBannerView mNativeBannerView;

    private NativeListener.NativeAdListener mNativeAdListener = new NativeListener.NativeAdListener() {

        @Override
        public void onAdLoaded(List<Campaign> list, int i) {
            log("onAdLoaded");
            // A result that arrives after a timeout, or after the Activity is gone, is ignored
            // without any callback to the base.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) return;
            if (list != null && !list.isEmpty()) {
                campaign = list.get(0);
                // A campaign with an empty app name goes to the material-error branch; an empty
                // image url fails separately, because the banner media is built from it.
                if (campaign != null && !TextUtils.isEmpty(campaign.getAppName())) {
                    if (TextUtils.isEmpty(campaign.getImageUrl())) {
                        notifyRequestAdFail("url is null");
                        return;
                    }

                    String title = campaign.getAppName();
                    String desc = campaign.getAppDesc();
                    String cta= campaign.getAdCall();
                    // Only a null call-to-action is replaced; an empty string is kept as it is.
                    if (cta == null) {
                        cta = "look over now";
                    }

                    MBAdChoice mAdChoice = new MBAdChoice(ctx);
                    mAdChoice.setCampaign(campaign);
                    // The check is repeated right before the view is built, so nothing is rendered
                    // once the request has timed out or the Activity is finishing.
                    if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing())
                        return;
                    NativeBannerView.Builder builder = new NativeBannerView.Builder();
                    // The layout root is a fresh RelativeLayout, and the banner type comes from
                    // the ad zone config.
                    mNativeBannerView = builder.setRenderType(0)
                            .setNativeAdLayout(new RelativeLayout(ctx))
                            .setTitle(title)
                            .setMediaUrl(campaign.getImageUrl())
                            .setDesc(desc)
                            .setCtaText(cta)
                            .setAdOptionsView(mAdChoice)
                            .setBannerType(((AdzConfig2) adzConfig).bannerType).build(ctx);

                    mNativeBannerView.render(new NativeBannerView.RenderListener() {
                        @Override
                        public void onRenderSuccess(NativeBannerView customView) {
                            log("onRenderSuccess");
                            // This is the only place that reports request success; onRenderFail
                            // reports a failure instead.
                            notifyRequestAdSuccess();
                            isloaded = true;
                        }

                        @Override
                        public void onRenderFail(String message) {
                            log("onRenderFail: " + message);
                            notifyRequestAdFail("onRenderFail");

                        }
                    });

                } else {
                    log("素材加载错误");
                    notifyRequestAdFail("素材加载错误");
                }
            } else {
                log("素材加载错误");
                notifyRequestAdFail("素材加载错误");
            }

        }

        @Override
        public void onAdLoadError(String message) {
            log("onAdLoadError: " + message);
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) return;
            notifyRequestAdFail("onAdLoadError");
        }

        @Override
        public void onAdFramesLoaded(final List<Frame> list) {
            log("onAdFramesLoaded");
        }

        @Override
        public void onLoggingImpression(int i) {
            log("onLoggingImpression");
            // The show is counted on the SDK's impression callback, not when addAdView runs.
            notifyShowAd();
            isShowed = true;
        }

        @Override
        public void onAdClick(Campaign campaign) {
            log("onAdClick");
            notifyClickAd();

            // A click also collapses the rendered banner view.
            if (mNativeBannerView != null) {
                mNativeBannerView.collasp();
            }
        }
    };


    public MintegralNativeBanner(ViewGroup viewGroup, Context context, AdzConfig2 adzConfig, AdPlatConfig adPlatConfig, BidAdListener adListener) {
        super(viewGroup, context, adzConfig, adPlatConfig, adListener);
    }

    private void log( String text) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + text);
    }

    @Override
    public boolean isLoaded() {
        return isloaded;
    }


    @Override
    public void onFinishClearCache() {

        // The handler is released, unhooked from its listener and reported as closed only after an
        // impression; clearing isShowed keeps the close from being reported twice.
        if (mMBNativeHandler != null && isShowed) {
            mMBNativeHandler.release();
            mMBNativeHandler.setAdListener(null);
            mMBNativeHandler = null;
            isShowed = false;
            notifyCloseAd();
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut 请求超时");
        if (mNativeBannerView != null) {
            mNativeBannerView.setTimeOut();
        }
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // Both flags are cleared at the start so state from the previous ad is not carried over.
        isloaded = false;
        isShowed = false;
        String[] adIdArr = adPlatConfig.adIdVals.split(",");
        if (adIdArr.length < ONLINE_CONFIG_SIZE) {
            return false;
        }
        String appId = adIdArr[ONLINE_CONFIG_APPID];
        String appKey = adIdArr[ONLINE_CONFIG_APPKEY];
        String unitid = adIdArr[ONLINE_CONFIG_UNITID];
        log(" unitid: " + unitid);
        // Only appId and the unit id have to be non-empty here.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(unitid)) {
            return false;//配置错误。
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        if (!MintegralInitManager.getInstance().isInit()) {
            // The whole adIdVals string, not a single entry, is passed to the init manager; the
            // request returns false and loads on a later call.
            MintegralInitManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
            return false;
        }
        loadBannerAd(unitid);

        return true;
    }

    private void loadBannerAd(final String unitid) {
        log("loadBannerAd");
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Asks for a single ad for the given unit, with video allowed.
                Map<String, Object> properties = MBNativeHandler.getNativeProperties("", unitid);
                properties.put("ad_num", 1);
                properties.put("videoSupport", true);
                // Each load creates a new handler that replaces the previous reference.
                mMBNativeHandler = new MBNativeHandler(properties, ctx);
                mMBNativeHandler.setAdListener(mNativeAdListener);
                mMBNativeHandler.load();
            }
        });
    }

    @Override
    public void startShowAd() {
        // Showing needs the handler, the rendered view and the campaign; if any one is missing,
        // the method returns silently.
        if (mMBNativeHandler == null) return;
        if (mNativeBannerView == null) {
            return;
        }

        if (campaign == null) return;
        // Registration links this campaign's click and impression tracking to the view.
        mMBNativeHandler.registerView(mNativeBannerView, campaign);

        // The banner takes the full width, wraps its content height and is centred in the
        // container.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        addAdView(mNativeBannerView, layoutParams);
    }
}
