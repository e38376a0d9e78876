/*
 * Requests, renders and shows a server-to-server bid interstitial built from a native ad.
 * preLoadBid makes sure ColumbusInitManager is initialized and, once it is, returns a BidRequest
 * carrying a bidder token, which it keeps in mBidToken. onBidResult stores the winning payload and
 * price. startRequestAd waits for init, then loads a NativeAd with a payload combined from that
 * bid payload and token. The shared AdListener turns SDK events into notify calls. startShowAd
 * builds a full-screen overlay on the UI thread. The overlay's close button removes the overlay,
 * destroys the ad and reports the close.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zeus.gmc.sdk.mobileads.columbus.ad.MediaView;
import com.zeus.gmc.sdk.mobileads.columbus.ad.nativead.AdListener;
import com.zeus.gmc.sdk.mobileads.columbus.ad.nativead.NativeAd;
import com.zeus.gmc.sdk.mobileads.columbus.ad.nativead.NativeAdError;

import bid.BidRequest;
import bid.BidResult;
import ads.callback.AdInstanceListener;
import app.util4.CommonUtil;
import app.util4.StringUtils;
import config.AdCallbackConfig;
import config.AdPlatConfig;
import ad.policy.AdResourceProvider;
import ad.policy.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ColumbusS2SInterstitial extends BaseInterstitialAdapter {

    public final static int ADPLAT_S2S_ID = 374;

    private static final String TAG = "------Columbus S2S NativeInterstitial ";
    private NativeAd nativeAd;
    /**
     * Set by onBidResult; its payload feeds the load request, and its win and loss URLs are used
     * in receiveBidResult.
     */
    private BidResult resultBidder;
    private String mPayload;
    /**
     * Token obtained in preLoadBid; startRequestAd sends it with mPayload when loading.
     */
    private String mBidToken;
    /**
     * The load and error callbacks are dropped after the adapter has timed out or its activity is
     * finishing, so a late SDK answer cannot report a second result. ctx must be an Activity, or
     * the cast throws.
     */
    private AdListener listener = new AdListener() {
        @Override
        public void onAdError(NativeAdError errorCode) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            log("onAdError: " + errorCode.getErrorCode() + " msg " + errorCode.getErrorMessage());

            notifyRequestAdFail(errorCode.getErrorMessage());
        }

        @Override
        public void onAdClicked(NativeAd ad) {
            log("onClick");

            notifyClickAd();
        }

        @Override
        public void onAdLoaded(NativeAd ad) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            log(" onAdLoaded");

            // A load callback whose ad is null or not marked loaded is reported as a failure with
            // an empty message.
            if (ad != null && ad.isAdLoaded()) {
                notifyRequestAdSuccess();
            } else {
                notifyRequestAdFail("");
            }
        }

        @Override
        public void onLoggingImpression(NativeAd ad) {
            log("onLoggingImpression");

            notifyShowAd();
        }


    };


    public ColumbusS2SInterstitial(Context ctx, AdCallbackConfig aAdCallbackConfig, AdPlatConfig adPlatConfig, AdInstanceListener adInstanceListener) {
        super(ctx, aAdCallbackConfig, adPlatConfig, adInstanceListener);
    }

    private void log(String logStr) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + logStr);
    }


    /**
     * Builds the interstitial by hand: a dimmed full-screen layer with a white card centred on it.
     * The card holds a close button, the title, the media, the body, a call-to-action button, the
     * brand and sponsored texts, the icon and an "AD" tag.
     */
    private void renderInterView() {
        log(" renderInterView");

        log("getAdTitle " + nativeAd.getAdTitle());
        log("getAdBody " + nativeAd.getAdBody());
        log("getAdBrand " + nativeAd.getAdBrand());
        log("getAdCallToAction " + nativeAd.getAdCallToAction());
        log("getSponsored " + nativeAd.getSponsored());
        log("getAdIconUrl " + nativeAd.getAdIconUrl());
        log("getAdCoverImageUrl " + nativeAd.getAdCoverImageUrl());
        log("getImagePath " + nativeAd.getImagePath());
        log("getIconPath " + nativeAd.getIconPath());


        // Checked after logging, because this runs later on the UI thread and the activity may
        // have finished in between.
        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        RelativeLayout rootView = new RelativeLayout(ctx);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.setBackgroundColor(Color.argb(180, 30, 30, 30));
        // consume all touches so the content underneath stays blocked
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        ((Activity) ctx).addContentView(rootView, lp);


        RelativeLayout rlBanner = new RelativeLayout(ctx);


        // The card is 90% of the screen width; a 1080 px wide screen gives 972 px.
        int w = CommonUtil.getScreenWidth(ctx) * 9 / 10;


        rlBanner.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams lpBanner = new RelativeLayout.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT);

        lpBanner.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        rootView.addView(rlBanner, lpBanner);


        ImageView closeButton = AdResourceProvider.getInstance().getGoogleBt(ctx, false);

        // The ids 99 to 105 anchor the BELOW and RIGHT_OF rules inside rlBanner, so they must stay
        // distinct within the card.
        closeButton.setId(99);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                log("closeButton onClick");
                // After the first removal the parent is null, so repeated taps do nothing and
                // close is reported once.
                if (rootView.getParent() != null) {
                    rootView.removeAllViews();
                    ((ViewGroup) rootView.getParent()).removeView(rootView);

                    log("onClose");

                    // The native ad is destroyed before close is notified.
                    onFinishClearCache();
                    notifyCloseAd();

                }
            }
        });


        RelativeLayout.LayoutParams layoutParamsbanner = new RelativeLayout.LayoutParams(CommonUtil.dp2px(ctx, 25), CommonUtil.dp2px(ctx, 25));
        layoutParamsbanner.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        layoutParamsbanner.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        layoutParamsbanner.setMargins(0, CommonUtil.dp2px(ctx, 10), CommonUtil.dp2px(ctx, 10), 0);

        rlBanner.addView(closeButton, layoutParamsbanner);

        TextView tt = new TextView(ctx);
        tt.setId(100);
        // Placeholder texts stand in when the SDK gives no title, body or call to action.
        tt.setText(TextUtils.isEmpty(nativeAd.getAdTitle()) ? "title" : nativeAd.getAdTitle());
        tt.setSingleLine();
        tt.setEllipsize(TextUtils.TruncateAt.END);
        tt.setTextSize(18);
        tt.setTextColor(Color.argb(180, 0, 0, 0));
        RelativeLayout.LayoutParams tpParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tpParam.addRule(RelativeLayout.BELOW, closeButton.getId());
        tpParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        tpParam.setMargins(CommonUtil.dp2px(ctx, 10), CommonUtil.dp2px(ctx, 8), CommonUtil.dp2px(ctx, 10), 0);
        rlBanner.addView(tt, tpParam);


        MediaView mMediaView = new MediaView(ctx);
        mMediaView.setId(101);
        mMediaView.setNativeAd(nativeAd);
        // The media height is three quarters of the screen width; on a 1080 px screen that is 810
        // px.
        int ivh = CommonUtil.getScreenWidth(ctx) * 3 / 4;
        RelativeLayout.LayoutParams mParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ivh);
        mParam.setMargins(CommonUtil.dp2px(ctx, 8), CommonUtil.dp2px(ctx, 8), CommonUtil.dp2px(ctx, 8), 0);
        mParam.addRule(RelativeLayout.BELOW, tt.getId());
        rlBanner.addView(mMediaView, mParam);

        TextView descriptionTextView = new TextView(ctx);
        descriptionTextView.setId(102);
        descriptionTextView.setText(TextUtils.isEmpty(nativeAd.getAdBody()) ? "body" : nativeAd.getAdBody());
        descriptionTextView.setTextSize(14);
        descriptionTextView.setTextColor(Color.argb(120, 0, 0, 0));
        RelativeLayout.LayoutParams descriptionParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        descriptionParam.setMargins(CommonUtil.dp2px(ctx, 8), CommonUtil.dp2px(ctx, 8), CommonUtil.dp2px(ctx, 8), 0);
        descriptionParam.addRule(RelativeLayout.BELOW, mMediaView.getId());
        rlBanner.addView(descriptionTextView, descriptionParam);

        TextView button = new TextView(ctx);
        button.setId(103);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.BLACK);
        shape.setCornerRadius(10);
        button.setBackground(shape);
        button.setGravity(Gravity.CENTER);
        button.setText(TextUtils.isEmpty(nativeAd.getAdCallToAction()) ? "install" : nativeAd.getAdCallToAction());
        button.setTextColor(Color.WHITE);
        button.setSingleLine();
        button.setEllipsize(TextUtils.TruncateAt.END);
        button.setTextSize(16);

        RelativeLayout.LayoutParams buttonParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dp2px(ctx, 40));

        buttonParam.setMargins(CommonUtil.dp2px(ctx, 8), CommonUtil.dp2px(ctx, 8), CommonUtil.dp2px(ctx, 8), 0);
        buttonParam.addRule(RelativeLayout.BELOW, descriptionTextView.getId());
        buttonParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        rlBanner.addView(button, buttonParam);


        TextView brand = new TextView(ctx);
        brand.setId(104);
        brand.setText(TextUtils.isEmpty(nativeAd.getAdBrand()) ? "" : nativeAd.getAdBrand());
        brand.setTextSize(12);
        brand.setTextColor(Color.argb(120, 0, 0, 0));
        RelativeLayout.LayoutParams rsParam2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rsParam2.setMargins(CommonUtil.dp2px(ctx, 8), CommonUtil.dp2px(ctx, 8), 0, 0);
        rsParam2.addRule(RelativeLayout.BELOW, button.getId());
        rsParam2.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        rlBanner.addView(brand, rsParam2);


        TextView adchoicesView = new TextView(ctx);

        adchoicesView.setId(105);
        adchoicesView.setText(TextUtils.isEmpty(nativeAd.getSponsored()) ? "" : nativeAd.getSponsored());
        adchoicesView.setTextSize(12);
        adchoicesView.setTextColor(Color.argb(120, 0, 0, 0));
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams1.setMargins(CommonUtil.dp2px(ctx, 8), CommonUtil.dp2px(ctx, 8), CommonUtil.dp2px(ctx, 8), 0);
        layoutParams1.addRule(RelativeLayout.BELOW, button.getId());
        // The sponsored label sits on the same row as the brand, to its right.
        layoutParams1.addRule(RelativeLayout.RIGHT_OF, brand.getId());
        rlBanner.addView(adchoicesView, layoutParams1);

        ImageView ivView = new ImageView(ctx);
        nativeAd.setIcon(ivView);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(CommonUtil.dp2px(ctx, 25), CommonUtil.dp2px(ctx, 25));

        layoutParams.setMargins(CommonUtil.dp2px(ctx, 8), CommonUtil.dp2px(ctx, 8), 0, 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.BELOW, adchoicesView.getId());

        rlBanner.addView(ivView, layoutParams);

        TextView adsTip = new TextView(ctx);
        adsTip.setBackgroundColor(Color.argb(180, 30, 30, 30));
        adsTip.setTextColor(Color.rgb(180, 180, 180));
        adsTip.setTextSize(10);
        adsTip.setText("AD");
        adsTip.setPadding(5, 0, 5, 0);
        RelativeLayout.LayoutParams tsParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // The "AD" tag is right-aligned on the same row as the icon, below the sponsored label.
        tsParam.addRule(RelativeLayout.BELOW, adchoicesView.getId());
        tsParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        tsParam.setMargins(0, CommonUtil.dp2px(ctx, 8), CommonUtil.dp2px(ctx, 5), CommonUtil.dp2px(ctx, 5));
        rlBanner.addView(adsTip, tsParam);

        List<View> clickViews = new ArrayList<>();
        clickViews.add(tt);
        clickViews.add(mMediaView);
        clickViews.add(descriptionTextView);
        clickViews.add(button);
        clickViews.add(brand);
        clickViews.add(adchoicesView);
        clickViews.add(ivView);
        // The whole card is registered with the SDK for impression and click tracking.
        nativeAd.registerViewForInteraction(rlBanner);

    }

    @Override
    public boolean isLoaded() {
        // A loaded ad that has since expired counts as not loaded, so startShowAd will not render
        // it.
        return nativeAd != null && nativeAd.isAdLoaded() && !nativeAd.hasExpired();
    }

    @Override
    public void onBidResult(BidResult result) {
        log(" onBidResult");
        resultBidder = result;
        mPayload = resultBidder.getPayLoad();
        // The bid price is forwarded so the auction can rank this adapter.
        notifyBidPrice(resultBidder.getPrice());
        log(" onBidResult mPayload " + mPayload);
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid");

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }

        // When ColumbusInitManager says the device is not a MIUI device, no bid is made.
        if (!ColumbusInitManager.getInstance().isMiUIDevice()) {
            log("非小米机型不请求");
            return null;
        }

        // adIdVals must have at least three comma-separated parts. Index 0 is the app id and index
        // 2 the placement id; for "k,s,p", the placement is "p".
        String[] str = adPlatConfig.adIdVals.split(",");
        if (str.length < 3) {
            return null;
        }

        // start the SDK init; no bid request until it is ready
        if (!ColumbusInitManager.getInstance().isInit()) {
            // The first call only starts init and returns null (no bid); a later call after a
            // successful init builds the request.
            ColumbusInitManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
        } else {
            // An empty token for the placement means no bid this round.
            String token = ColumbusInitManager.getInstance().getBiderToken(ctx, str[2]);

            if (TextUtils.isEmpty(token)) {
                return null;
            }

            mBidToken = token;

            // Platform id 52 is fixed. The adzone tag is this adapter's own platId, and instl is
            // sent as 0.
            return new BidRequest()
                    .setAppId(str[0])
                    .setPlacementId(str[2])
                    .setPlatId(StringUtils.intToString(52))
                    .setAdzTag(StringUtils.intToString(adPlatConfig.platId))
                    .setInstl(0)
                    .setToken(token)
                    .setzKey(adzConfig.adzCode)
                    .setIdVal(adPlatConfig.adIdVals)
                    .setAdzType(adzConfig.adzType)
                    ;
        }

        return null;
    }

    @Override
    public void receiveBidResult(boolean isWin, double highestLossPrice, String lossReason, Map<String, Object> adapterDataMap) {
        // The base class is notified first; win and loss URLs are reported only if a bid result
        // was actually received.
        super.receiveBidResult(isWin, highestLossPrice, lossReason, adapterDataMap);

        if (resultBidder == null) {
            return;
        }
        // The highest losing price is scaled by 100 before being reported; for example, 1.25
        // becomes 125.0.
        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(), highestLossPrice * 100, lossReason);
    }

    @Override
    public boolean startRequestAd() {

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        log(" 广告开始");

        String[] str = adPlatConfig.adIdVals.split(",");
        if (str.length < 3) {
            log("参数配置错误");
            return false;
        }

        String appKey = str[0];
        String appSecret = str[1];
        String pid = str[2];

        log("appKey : " + appKey);
        // The secret is masked in logs; only whether it is present shows.
        log(" appSecret : " + (TextUtils.isEmpty(appSecret) ? "" : "***"));
        log(" pid : " + pid);

        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret) || TextUtils.isEmpty(pid)) {
            log("参数配置错误");
            return false;
        }

        // If init is already done, the listener runs immediately within this call; otherwise it is
        // queued until init completes.
        ColumbusInitManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, new AppBaseInitManager.InitListener() {
            @Override
            public void onInitSucceed(Object o) {

                nativeAd = new NativeAd(ctx, pid);
                nativeAd.setAdEventListener(listener);

                // mPayload and mBidToken are passed as they stand, null if no bid or token was
                // obtained.
                String payload = ColumbusInitManager.getInstance().getRequestPayload(mPayload, mBidToken);

                log(" 开始请求 requestPayload " + payload);

                nativeAd.setBid(payload);
                nativeAd.loadAd();
            }

            @Override
            public void onInitFail(Object o) {
            }
        });
        // True only means the request has started; success or failure arrives later through the
        // AdListener.
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isLoaded()) {
                    renderInterView();
                }
            }
        });
    }

}
