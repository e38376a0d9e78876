/*
 * Loads a native ad from the Columbus SDK and draws it into a hand-built interstitial overlay on
 * the activity. startRequestAd checks the device and a three-part config, initialises the SDK, and
 * on success creates the NativeAd with the shared listener and loads it. The listener turns SDK
 * events into the base adapter's load, fail, click and show notifications, and drops load results
 * once the request has timed out or the activity is finishing. startShowAd checks isLoaded on the
 * UI thread and calls renderInterView, which adds a dimmed full-screen layer holding a card of ad
 * views. Its close button removes that layer, destroys the ad and reports the close.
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

import ads.callback.AdInstanceListener;
import config.AdCallbackConfig;
import config.AdPlatConfig;
import ad.policy.AdResourceProvider;
import ad.policy.LogUtil;
import app.util4.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class ColumbusNativeInterstitial extends BaseInterstitialAdapter {

    /**
     * Each log line is prefixed with the platform id and then this tag.
     */
    private static final String TAG = "------Columbus NativeInterstitial ";
    public static final int ADPLAT_ID = 373;
    /**
     * Stays null until SDK init succeeds, so isLoaded and onFinishClearCache check it before use;
     * renderInterView only runs after isLoaded has passed.
     */
    private NativeAd nativeAd;

    public ColumbusNativeInterstitial(Context ctx, AdCallbackConfig adCallbackConfig, AdPlatConfig adPlatConfig, AdInstanceListener adInstanceListener) {
        super(ctx, adCallbackConfig, adPlatConfig, adInstanceListener);
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

    private AdListener listener = new AdListener() {
        @Override
        public void onAdClicked(NativeAd nativeAd) {
            log("onClick");
            notifyClickAd();
        }

        @Override
        public void onAdError(NativeAdError nativeAdError) {
            // isTimeOut comes from the base class; a late error or one arriving after the activity
            // closes sends no failure notification.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onAdError: " + nativeAdError.getErrorCode() + " msg " + nativeAdError.getErrorMessage());
            notifyRequestAdFail(nativeAdError.getErrorMessage());
        }

        @Override
        public void onAdLoaded(NativeAd nativeAd) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" onAdLoaded");

            // A load callback only counts as success when the SDK also says the ad is loaded;
            // otherwise it is reported as a failure with an empty message.
            if (nativeAd != null && nativeAd.isAdLoaded()) {
                notifyRequestAdSuccess();
            } else {
                notifyRequestAdFail("");
            }
        }

        @Override
        public void onLoggingImpression(NativeAd nativeAd) {
            log("onLoggingImpression");
            // The show notification is driven by the SDK's impression event, not by
            // renderInterView adding the views.
            notifyShowAd();
        }
    };

    @Override
    public boolean startRequestAd() {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        log(" 广告开始");
        // Devices that fail the ColumbusInitManager device check return false without any request.
        if (!ColumbusInitManager.getInstance().isMiUIDevice()) {
            log("非小米机型不请求");
            return false;
        }

        final String[] mStrings = adPlatConfig.adIdVals.split(",");
        // Needs three comma-separated values, read in order as appKey, appSecret and pid, e.g.
        // "k,s,p"; fewer than three return false.
        if (mStrings.length < 3) {
            log("参数配置错误");
            return false;
        }

        String appKey = mStrings[0];
        String appSecret = mStrings[1];
        final String pid = mStrings[2];

        log("appKey : " + appKey);
        // The secret is masked in logs, shown only as "***" when present.
        log(" appSecret : " + (TextUtils.isEmpty(appSecret) ? "" : "***"));
        log(" pid : " + pid);

        if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appSecret) && !TextUtils.isEmpty(pid)) {
            // initSDK receives the whole unsplit adIdVals string, while only pid is used to create
            // the ad. An init failure sends no notification from this adapter.
            ColumbusInitManager.getInstance().initSDK(ctx,adPlatConfig.adIdVals,new AppBaseInitManager.InitListener(){
                @Override
                public void onInitSucceed(Object result) {
                    nativeAd = new NativeAd(ctx, pid);
                    nativeAd.setAdEventListener(listener);
                    log(" 开始请求");
                    nativeAd.loadAd();
                }

                @Override
                public void onInitFail(Object result) {

                }
            });
            // True means only that init was started; the load result arrives later through the
            // listener.
            return true;
        } else {
            log("参数配置错误");
        }

        return false;
    }

    /**
     * Must run on the UI thread, as startShowAd arranges, since it adds views to the activity's
     * content.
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

        // The check follows the field logging, so a timed-out or finishing request still logs the
        // ad fields but builds no views.
        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        final RelativeLayout root = new RelativeLayout(ctx);
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Semi-transparent dark backdrop; its touch listener consumes every touch, so the activity
        // underneath gets none while the overlay is shown.
        root.setBackgroundColor(Color.argb(180, 30, 30, 30));
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        ((Activity) ctx).addContentView(root, rootParams);

        //创建原生广告布局
        RelativeLayout mRelativeLayout = new RelativeLayout(ctx);
        // The card is 90% of the screen width, so a 1080 px screen gives 972 px, centred in the
        // overlay.
        int screenWidth = CommonUtil.getScreenWidth(ctx) * 9 / 10;
        mRelativeLayout.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams nativeLayoutParams = new RelativeLayout.LayoutParams(screenWidth,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        nativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        root.addView(mRelativeLayout, nativeLayoutParams);

        //原生广告关闭按钮
        ImageView closeImageView = AdResourceProvider.getInstance().getGoogleBt(ctx,false);
        // Ids 99 to 105 are what the BELOW and RIGHT_OF rules below point at, so they must stay
        // unique within the card.
        closeImageView.setId(99);

        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log("closeButton onClick");

                // Guards against a second tap: once the overlay has been removed its parent is
                // null and nothing runs again.
                if (root.getParent() != null) {
                    root.removeAllViews();
                    ((ViewGroup) root.getParent()).removeView(root);

                    log("onClose");
                    // The ad is destroyed before the close is reported.
                    onFinishClearCache();
                    notifyCloseAd();
                }
            }
        });

        RelativeLayout.LayoutParams mCloseParams = new RelativeLayout.LayoutParams(CommonUtil.dp2px(ctx, 25), CommonUtil.dp2px(ctx, 25));
        mCloseParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        mCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        mCloseParams.setMargins(0, CommonUtil.dp2px(ctx, 10), CommonUtil.dp2px(ctx, 10), 0);

        mRelativeLayout.addView(closeImageView, mCloseParams);

        //标题
        TextView titleText = new TextView(ctx);
        titleText.setId(100);
        // Empty SDK text falls back to the placeholders "title", "body" and "install", or to an
        // empty string for brand and sponsor.
        String title = !TextUtils.isEmpty(nativeAd.getAdTitle()) ? nativeAd.getAdTitle() : "title";
        titleText.setText(title);
        titleText.setSingleLine();
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setTextSize(18);
        titleText.setTextColor(Color.argb(180,0,0,0));
        RelativeLayout.LayoutParams mTitleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mTitleParams.addRule(RelativeLayout.BELOW, closeImageView.getId());
        mTitleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        mTitleParams.setMargins(CommonUtil.dp2px(ctx, 10), CommonUtil.dp2px(ctx, 8),CommonUtil.dp2px(ctx, 10), 0);
        mRelativeLayout.addView(titleText, mTitleParams);

        //渲染图片
        MediaView mainImageView = new MediaView(ctx);
        mainImageView.setId(101);
        mainImageView.setNativeAd(nativeAd);

        // Height is three quarters of the full screen width, not of the card, so a 1080 px screen
        // gives 810 px while the width fills the card less 8 dp on each side.
        int imgHeight = CommonUtil.getScreenWidth(ctx) * 3 / 4;

        RelativeLayout.LayoutParams mManinImgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                imgHeight);
        mManinImgParams.setMargins(CommonUtil.dp2px(ctx, 8), CommonUtil.dp2px(ctx, 8), CommonUtil.dp2px(ctx, 8), 0);
        mManinImgParams.addRule(RelativeLayout.BELOW, titleText.getId());
        mRelativeLayout.addView(mainImageView, mManinImgParams);

        //描述文字
        TextView bodyText = new TextView(ctx);
        bodyText.setId(102);
        String bodyStr = !TextUtils.isEmpty(nativeAd.getAdBody()) ? nativeAd.getAdBody() : "body";
        bodyText.setText(bodyStr);
        bodyText.setTextSize(14);
        bodyText.setTextColor(Color.argb(120, 0, 0, 0));
        RelativeLayout.LayoutParams mBodyParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mBodyParams.setMargins(CommonUtil.dp2px(ctx, 8), CommonUtil.dp2px(ctx, 8), CommonUtil.dp2px(ctx, 8), 0);
        mBodyParams.addRule(RelativeLayout.BELOW, mainImageView.getId());
        mRelativeLayout.addView(bodyText, mBodyParams);

        //触发按钮
        TextView clickText = new TextView(ctx);
        clickText.setId(103);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.BLACK);
        gradientDrawable.setCornerRadius(10f);
        clickText.setBackground(gradientDrawable);
        clickText.setGravity(Gravity.CENTER);
        String clickStr = !TextUtils.isEmpty(nativeAd.getAdCallToAction()) ? nativeAd.getAdCallToAction() : "install";
        clickText.setText(clickStr);
        clickText.setTextColor(Color.WHITE);
        clickText.setSingleLine();
        clickText.setEllipsize(TextUtils.TruncateAt.END);
        clickText.setTextSize(16);
        RelativeLayout.LayoutParams mClickedParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                CommonUtil.dp2px(ctx, 40));
        mClickedParams.setMargins(CommonUtil.dp2px(ctx, 8), CommonUtil.dp2px(ctx, 8), CommonUtil.dp2px(ctx, 8), 0);
        mClickedParams.addRule(RelativeLayout.BELOW, bodyText.getId());
        mClickedParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        mRelativeLayout.addView(clickText, mClickedParams);

        //赞助品牌标志
        TextView brandText = new TextView(ctx);
        brandText.setId(104);
        String brandStr = !TextUtils.isEmpty(nativeAd.getAdBrand()) ? nativeAd.getAdBrand() : "";
        brandText.setText(brandStr);
        brandText.setTextSize(12);
        brandText.setTextColor(Color.argb(120, 0, 0, 0));
        RelativeLayout.LayoutParams mBrandParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mBrandParams.setMargins(CommonUtil.dp2px(ctx, 8), CommonUtil.dp2px(ctx, 8), 0, 0);
        mBrandParams.addRule(RelativeLayout.BELOW, clickText.getId());
        mBrandParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        mRelativeLayout.addView(brandText, mBrandParams);

        //赞助文字
        TextView sponsorText = new TextView(ctx);
        sponsorText.setId(105);
        String sponsorStr = !TextUtils.isEmpty(nativeAd.getSponsored()) ? nativeAd.getSponsored() : "";
        sponsorText.setText(sponsorStr);
        sponsorText.setTextSize(12);
        sponsorText.setTextColor(Color.argb(120, 0, 0, 0));
        RelativeLayout.LayoutParams mSponsorParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mSponsorParams.setMargins(CommonUtil.dp2px(ctx, 8), CommonUtil.dp2px(ctx, 8), CommonUtil.dp2px(ctx, 8), 0);
        mSponsorParams.addRule(RelativeLayout.BELOW, clickText.getId());
        // Sponsor text sits on the same row as the brand text, just to its right, both below the
        // action button.
        mSponsorParams.addRule(RelativeLayout.RIGHT_OF, brandText.getId());
        mRelativeLayout.addView(sponsorText, mSponsorParams);

        //显示icon
        ImageView iconView = new ImageView(ctx);
        // The SDK is handed the ImageView and fills it with the ad's icon.
        nativeAd.setIcon(iconView);
        RelativeLayout.LayoutParams mIconParams = new RelativeLayout.LayoutParams(CommonUtil.dp2px(ctx, 25),
                CommonUtil.dp2px(ctx, 25));
        mIconParams.setMargins(CommonUtil.dp2px(ctx, 8), CommonUtil.dp2px(ctx, 8), 0, 0);
        mIconParams.addRule(RelativeLayout.BELOW, sponsorText.getId());
        mIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        mRelativeLayout.addView(iconView, mIconParams);

        //显示ad图标
        TextView adView = new TextView(ctx);
        adView.setBackgroundColor(Color.argb(180,30,30,30));
        adView.setTextColor(Color.rgb(180, 180, 180));
        adView.setTextSize(10);
        adView.setText("AD");
        adView.setPadding(5, 0, 5, 0);

        RelativeLayout.LayoutParams mAdParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT
                , RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The "AD" label shares the icon's row below the sponsor text, pinned to the card's right
        // edge.
        mAdParams.addRule(RelativeLayout.BELOW, sponsorText.getId());
        mAdParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        mAdParams.setMargins(0, CommonUtil.dp2px(ctx, 8), CommonUtil.dp2px(ctx, 5), CommonUtil.dp2px(ctx, 5));
        mRelativeLayout.addView(adView, mAdParams);

        List<View> list = new ArrayList<>();
        list.add(titleText);
        list.add(mainImageView);
        list.add(bodyText);
        list.add(clickText);
        list.add(brandText);
        list.add(sponsorText);
        list.add(iconView);

        // The whole card is registered, so a tap anywhere in it is handled by the SDK and reaches
        // onAdClicked.
        nativeAd.registerViewForInteraction(mRelativeLayout);
    }

    @Override
    public boolean isLoaded() {
        // Also requires that the ad has not expired, so an ad loaded long before showing counts as
        // not loaded.
        return nativeAd != null && nativeAd.isAdLoaded() && !nativeAd.hasExpired();
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (nativeAd != null) {
            // Releases the SDK ad but keeps the reference, so isLoaded then depends on what the
            // destroyed ad reports.
            nativeAd.destroy();
        }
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
                // isLoaded is checked again when the task runs on the UI thread, so an ad that
                // expired or was destroyed meanwhile is not drawn.
                if (isLoaded()) {
                    renderInterView();
                }
            }
        });
    }
}
