/*
 * Adapts the Columbus NativeAd SDK to AppLovin MAX as two formats: a banner-style ad view and an
 * interstitial drawn by hand over the activity. initialize must succeed first; it sets a static
 * flag after ColumbusInitManager accepts the app key. Each load call makes a NativeAd and attaches
 * an inner listener, and those listeners turn Columbus events into MAX listener calls and
 * MaxReportManager reports. A banner is rendered as soon as it loads, but an interstitial only
 * reports loaded and builds its overlay later, in showInterstitialAd. The placement id and ad unit
 * id fields are set on load and read by the listeners and the close button when events arrive.
 */
package com.zeus.gmc.sdk.mobileads.columbus.mediationadapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.adapter.MaxAdViewAdapter;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.MaxInterstitialAdapter;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.mediation.adapters.MediationAdapterBase;
import com.applovin.sdk.AppLovinSdk;
import com.ads.adapters.ColumbusInitManager;
import com.zeus.gmc.sdk.mobileads.columbus.ad.AdGlobalSdk;
import com.zeus.gmc.sdk.mobileads.columbus.ad.MediaView;
import com.zeus.gmc.sdk.mobileads.columbus.ad.nativead.AdListener;
import com.zeus.gmc.sdk.mobileads.columbus.ad.nativead.NativeAd;
import com.zeus.gmc.sdk.mobileads.columbus.ad.nativead.NativeAdError;

import app.util4.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import ad.policy.AdResourceProvider;

import layout.NativeBannerView;

import ads.report.MaxReportManager;

/**
 * Mediation for Columbus Native Ad APIs.
 *
 */

public class ColumbusMaxMediationNativeAdapter extends MediationAdapterBase
        implements MaxInterstitialAdapter, MaxAdViewAdapter {

    /**
     * Static, so one successful initialization is shared by every adapter instance in the process;
     * it is written only inside the synchronized block in initialize.
     */
    private static boolean mInitialized = false;

    /**
     * Banner state: the NativeAd from the most recent loadAdViewAd, kept so onDestroy can destroy
     * it.
     */
    private NativeAd nativeBannerAd;
    /**
     * Columbus placement id and MAX ad unit id of the latest banner load; NativeBannerListener and
     * renderBannerView read them when callbacks fire, so a newer load on the same instance
     * replaces what earlier callbacks report.
     */
    private String nativeBannerPid, nativeBannerUnionId;
    /**
     * Interstitial state: set by loadInterstitialAd, checked and rendered by showInterstitialAd,
     * destroyed by onDestroy.
     */
    private NativeAd nativeInterAd;
    /**
     * Placement id and MAX ad unit id of the latest interstitial load, read by NativeInterListener
     * and by the close button in renderInterView for reporting.
     */
    private String nativeInterPid, nativeInterUnionId;

    public ColumbusMaxMediationNativeAdapter(AppLovinSdk sdk) {
        super(sdk);
    }

    /**
     * Turns on Columbus debug output; initialize calls it when the AppLovin SDK has verbose
     * logging enabled.
     */
    public static void openLog() {
        AdGlobalSdk.setDebugOn(true);
    }

    /**
     * Reports exactly one completion status to the listener. The outcome depends only on
     * errorMessage: it stays null on the fast path and on success, and each validation failure
     * sets it to a message passed along with INITIALIZED_FAILURE.
     */
    @Override
    public void initialize(MaxAdapterInitializationParameters parameters,
                           Activity activity, OnCompletionListener onCompletionListener) {
        log("Initializing Columbus SDK");
        String errorMessage = null;
        // Fast path without locking; a later call after success returns at once with
        // INITIALIZED_SUCCESS and a null message.
        if (mInitialized) {
            log("Columbus SDK already initialized");
            onCompletionListener.onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, errorMessage);
            return;
        }

        // Mirroring the verbose logging setting is best effort; any exception from getInstance or
        // getSettings is swallowed so it cannot block initialization.
        try {
            AppLovinSdk applovinSdk = AppLovinSdk.getInstance(activity);
            if (applovinSdk.getSettings().isVerboseLoggingEnabled()) {
                openLog();
            }
        } catch (Exception e) {

        }

        // Locks on the ColumbusMaxMediationAdapter class object and checks mInitialized again, so
        // two threads that both passed the fast path cannot both call initSDK.
        synchronized (ColumbusMaxMediationAdapter.class) {
            if (!mInitialized) {
                if (activity == null) {
                    errorMessage = "No activity provided";
                } else if (parameters == null) {
                    errorMessage = "No initialization parameters provided";
                } else {
                    Bundle serverParameters = parameters.getServerParameters();
                    if (serverParameters == null) {
                        errorMessage = "No initialization parameters provided";
                    } else {
                        // Consent is passed on only when MAX reports a value; a null leaves the
                        // Columbus GDPR setting as it was.
                        Boolean hasUserConsent = parameters.hasUserConsent();
                        if (hasUserConsent != null) {
                            AdGlobalSdk.setGDPRConsent(hasUserConsent);
                        }
                        // The server parameter app_id carries two values joined by '#', the media
                        // id and then the app secret.
                        String appKey = serverParameters.getString("app_id"); // App Key

                        log("Initializing Columbus SDK with app ID: " + appKey);
                        String mediaID = null;
                        String appSecret = null;
                        // Example: "abc#xyz" splits into ["abc", "xyz"], giving mediaID "abc" and
                        // appSecret "xyz". "a#b#c" gives three parts and "abc#" gives only
                        // ["abc"], because split drops trailing empty strings. In both of those
                        // cases the length check fails and the values stay null.
                        if (appKey != null && appKey.contains("#")) {
                            String[] keys = appKey.split("#");
                            if (keys != null && keys.length == 2) {
                                mediaID = keys[0];
                                appSecret = keys[1];
                            }
                        }
                        // Covers a missing app_id, a value without '#', and a part count other
                        // than two. All of them end as the same failure message.
                        if (TextUtils.isEmpty(mediaID)
                                || TextUtils.isEmpty(appSecret)) {
                            errorMessage = "Invalid MediaType or AppSecret";
                        } else {
                            try {
                                Context context = activity.getApplicationContext();
                                // initSDK receives the application context, not the activity, and
                                // the two parts joined by a comma; for the example above that is
                                // "abc,xyz".
                                ColumbusInitManager.getInstance().initSDK(context, mediaID + "," + appSecret, null);

                                // Set only after initSDK returns. If it throws, the catch just
                                // logs and the flag stays false, so a later initialize call enters
                                // this block again.
                                mInitialized = true;
                            } catch (Throwable e) {
                                Log.e("ColumbusMaxAdapter",
                                        "Columbus SDK Init Failed:", e);
                            }
                        }
                    }
                }
            }
        }

        if (TextUtils.isEmpty(errorMessage)) {
            log("Columbus SDK Initialized successfully");
            onCompletionListener.onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, errorMessage);
        } else {
            Log.e("ColumbusMaxAdapter",
                    "Columbus SDK Failed to initialize: " + errorMessage);
            onCompletionListener.onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_FAILURE, errorMessage);
        }
    }

    //region MaxAdViewAdapter Methods
    @Override
    public void loadAdViewAd(MaxAdapterResponseParameters maxAdapterResponseParameters, MaxAdFormat maxAdFormat, Activity activity, MaxAdViewAdapterListener maxAdViewAdapterListener) {
        // Banner path: every failure before the request is reported as BAD_REQUEST, and a request
        // that reaches Columbus is answered later through NativeBannerListener.
        log("loadAdViewAd");
        // The device check comes before anything else, so on a device that fails it no NativeAd is
        // created and no request is reported.
        if (!ColumbusInitManager.getInstance().isMiUIDevice()) {
            log("loadAdViewAd: invalid device");
            maxAdViewAdapterListener.onAdViewAdLoadFailed(MaxAdapterError.BAD_REQUEST);
            return;
        }
        // The MAX ad unit id is stored before the activity and placement checks, so it is replaced
        // even when the load then fails.
        nativeBannerUnionId = maxAdapterResponseParameters.getAdUnitId();
        if (activity != null) {
            String unitId = maxAdapterResponseParameters.getThirdPartyAdPlacementId();
            if (!TextUtils.isEmpty(unitId)) {
                nativeBannerPid = unitId;
                // Each load makes a new NativeAd and overwrites nativeBannerAd without destroying
                // the previous one.
                nativeBannerAd = new NativeAd(activity, unitId);
                final NativeBannerListener nativeBannerListener = new NativeBannerListener(activity, maxAdViewAdapterListener);
                nativeBannerAd.setAdEventListener(nativeBannerListener);
                log(" 开始请求");
                // The request report is sent before loadAd, so it is recorded even if loadAd fails
                // at once.
                MaxReportManager.getInstance().reportRequestAd(nativeBannerPid, nativeBannerUnionId);
                nativeBannerAd.loadAd();
            } else {
                log("loadAdViewAd: invalid parameters");
                maxAdViewAdapterListener.onAdViewAdLoadFailed(MaxAdapterError.BAD_REQUEST);
            }
        } else {
            log("loadAdViewAd: invalid parameters");
            maxAdViewAdapterListener.onAdViewAdLoadFailed(MaxAdapterError.BAD_REQUEST);
        }
    }

    /**
     * Forwards Columbus banner events to one MAX ad-view listener. The context is the activity
     * given to loadAdViewAd, and onAdLoaded casts it back to Activity to reach the UI thread.
     */
    private final class NativeBannerListener implements AdListener {
        private Context context;
        private MaxAdViewAdapterListener listener;

        public NativeBannerListener(Context context, MaxAdViewAdapterListener listener) {
            this.listener=listener;
            this.context = context;
        }

        @Override
        public void onAdLoaded(final NativeAd ad) {
            log("NativeBanner onAdLoaded " + ad);
            // A callback with a null ad or one that says it is not loaded is treated as NO_FILL,
            // and no error report is sent for it.
            if (ad == null || !ad.isAdLoaded()) {
                MaxAdapterError adapterError = MaxAdapterError.NO_FILL;
                listener.onAdViewAdLoadFailed(adapterError);
                return;
            }
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Runs on the activity's UI thread because renderBannerView creates views. The
                    // MAX loaded callback is only sent from the render success path, not from
                    // here.
                    renderBannerView(context, ad, listener);
                }
            });
        }

        @Override
        public void onAdError(NativeAdError error) {
            // A null error still ends the load, as plain NO_FILL. Only a non-null error is wrapped
            // with its code and message and reported to MaxReportManager.
            String message = error == null ? "unknown" : error.getErrorMessage();
            log("NativeBanner onAdError error=" + message);
            if (null != listener) {
                MaxAdapterError bannerError = MaxAdapterError.NO_FILL;
                if (error != null) {
                    bannerError = new MaxAdapterError(MaxAdapterError.NO_FILL, error.getErrorCode(), error.getErrorMessage());
                    MaxReportManager.getInstance().reportRequestAdError(nativeBannerPid, error.getErrorCode(), error.getErrorMessage(), nativeBannerUnionId);
                }
                listener.onAdViewAdLoadFailed(bannerError);
            }
        }

        @Override
        public void onAdClicked(NativeAd adView) {
            log("NativeBanner onAdClicked");
            // Click and impression reports are sent with an empty second argument and the
            // placement and unit ids of the latest banner load.
            if (listener != null) {
                listener.onAdViewAdClicked();
                MaxReportManager.getInstance().reportClickAd(nativeBannerPid, "", nativeBannerUnionId);
            }
        }

        @Override
        public void onLoggingImpression(NativeAd ad) {
            log("NativeBanner onLoggingImpression");
            if (listener != null) {
                listener.onAdViewAdDisplayed();
                MaxReportManager.getInstance().reportShowAd(nativeBannerPid, "", nativeBannerUnionId);
            }
        }
    }
    //endregion

    private void renderBannerView(final Context context, final NativeAd nativeAd, final MaxAdViewAdapterListener listener) {
        // Returns without calling the listener when the activity is gone or finishing, so that
        // load gets neither a loaded nor a failed callback. The context is assumed to be an
        // Activity, as NativeBannerListener supplies.
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        log(" renderBannerView");
        log("getAdTitle " + nativeAd.getAdTitle());
        log("getAdBody "  + nativeAd.getAdBody());
        log("getAdBrand "  + nativeAd.getAdBrand());
        log("getAdCallToAction "  + nativeAd.getAdCallToAction());
        log("getSponsored "  + nativeAd.getSponsored());
        log("getAdIconUrl "  + nativeAd.getAdIconUrl());
        log("getAdCoverImageUrl "  + nativeAd.getAdCoverImageUrl());
        log("getImagePath "  + nativeAd.getImagePath());
        log("getIconPath "  + nativeAd.getIconPath());


        // The MediaView is created here rather than inside the builder so that the same instance
        // can be added to the clickable views after rendering.
        final RelativeLayout nativeAdLayout = new RelativeLayout(context);
        final MediaView mediaView = new MediaView(context);
        mediaView.setNativeAd(nativeAd);

        // Empty title, body or call-to-action text is replaced by the literals "title", "body" and
        // "install", so the template always has text to show.
        NativeBannerView nativeAdRenderer = new NativeBannerView.Builder()
                .setRenderType(1)
                .setNativeAdLayout(nativeAdLayout)
                .setMediaView(mediaView)
                .setTitle(!TextUtils.isEmpty(nativeAd.getAdTitle()) ? nativeAd.getAdTitle() : "title")
                .setDesc(!TextUtils.isEmpty(nativeAd.getAdBody()) ? nativeAd.getAdBody() : "body")
                .setCtaText(!TextUtils.isEmpty(nativeAd.getAdCallToAction()) ? nativeAd.getAdCallToAction() : "install")
                .setMediaLayoutType(3)
                .setFixType(2)
                .setRatio(2.15f)
                .build(context);

        // Rendering reports back through a callback, and MAX hears about the banner only from
        // inside it: loaded on success, NO_FILL on failure.
        nativeAdRenderer.render(new NativeBannerView.RenderListener() {
            @Override
            public void onRenderSuccess(NativeBannerView customRenderer) {
                log("onRenderSuccess");
                // Title, media, description and call-to-action views are registered so that taps
                // on them reach Columbus, which then calls onAdClicked.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(customRenderer.getTitleView());
                clickableViews.add(mediaView);
                clickableViews.add(customRenderer.getDescView());
                clickableViews.add(customRenderer.getCallToActionView());

                nativeAd.registerViewForInteraction(customRenderer, clickableViews);

                // The load-success report is sent after MAX receives the rendered view, so a
                // render failure produces a failed load with no success report.
                listener.onAdViewAdLoaded(customRenderer);
                MaxReportManager.getInstance().reportRequestAdScucess(nativeBannerPid, nativeBannerUnionId);
            }

            @Override
            public void onRenderFail(String message) {
                log("render fail");
                // The render failure message is only logged; MAX always receives plain NO_FILL
                // here.
                MaxAdapterError adapterError = MaxAdapterError.NO_FILL;
                listener.onAdViewAdLoadFailed(adapterError);
            }
        });
    }

    //region MaxInterstitialAdapter Methods
    @Override
    public void loadInterstitialAd(MaxAdapterResponseParameters maxAdapterResponseParameters, Activity activity, MaxInterstitialAdapterListener maxInterstitialAdapterListener) {
        // Interstitial path: it follows the same checks and order as loadAdViewAd but stores its
        // results in the nativeInter fields and answers through NativeInterListener.
        log("loadInterstitialAd");
        if (!ColumbusInitManager.getInstance().isMiUIDevice()) {
            log("loadInterstitialAd: invalid device");
            maxInterstitialAdapterListener.onInterstitialAdLoadFailed(MaxAdapterError.BAD_REQUEST);
            return;
        }
        // As with banners, the unit id is stored before the activity and placement checks.
        nativeInterUnionId = maxAdapterResponseParameters.getAdUnitId();
        if (activity != null) {
            String unitId = maxAdapterResponseParameters.getThirdPartyAdPlacementId();
            if (!TextUtils.isEmpty(unitId)) {
                nativeInterPid = unitId;
                // Creates a new NativeAd each time; the previous nativeInterAd is overwritten
                // without being destroyed.
                nativeInterAd = new NativeAd(activity, unitId);
                final NativeInterListener nativeBannerListener = new NativeInterListener(activity, maxInterstitialAdapterListener);
                nativeInterAd.setAdEventListener(nativeBannerListener);
                log(" 开始请求");
                MaxReportManager.getInstance().reportRequestAd(nativeInterPid, nativeInterUnionId);
                nativeInterAd.loadAd();
            } else {
                log("loadInterstitialAd: invalid parameters");
                maxInterstitialAdapterListener.onInterstitialAdLoadFailed(MaxAdapterError.BAD_REQUEST);
            }
        } else {
            log("loadInterstitialAd: invalid parameters");
            maxInterstitialAdapterListener.onInterstitialAdLoadFailed(MaxAdapterError.BAD_REQUEST);
        }
    }

    /**
     * Forwards Columbus events to one MAX interstitial listener. The context field is stored but
     * none of its methods use it.
     */
    private final class NativeInterListener implements AdListener {
        private Context context;
        private MaxInterstitialAdapterListener listener;

        public NativeInterListener(Context context, MaxInterstitialAdapterListener listener) {
            this.listener=listener;
            this.context = context;
        }

        @Override
        public void onAdLoaded(final NativeAd ad) {
            log(" NativeInter onAdLoaded");
            if (ad == null || !ad.isAdLoaded()) {
                MaxAdapterError adapterError = MaxAdapterError.NO_FILL;
                listener.onInterstitialAdLoadFailed(adapterError);
                return;
            }
            // Loaded is reported as soon as Columbus returns a loaded ad; no view exists yet,
            // because renderInterView runs only when showInterstitialAd is called.
            listener.onInterstitialAdLoaded();
            MaxReportManager.getInstance().reportRequestAdScucess(nativeInterPid, nativeInterUnionId);
        }

        @Override
        public void onAdError(NativeAdError error) {
            String message = error == null ? "unknown" : error.getErrorMessage();
            log("NativeInter onAdError error=" + message);
            if (null != listener) {
                // Null errors become plain NO_FILL with no report; non-null errors keep their code
                // and message and are reported with the interstitial ids.
                MaxAdapterError bannerError = MaxAdapterError.NO_FILL;
                if (error != null) {
                    bannerError = new MaxAdapterError(MaxAdapterError.NO_FILL, error.getErrorCode(), error.getErrorMessage());
                    MaxReportManager.getInstance().reportRequestAdError(nativeInterPid, error.getErrorCode(), error.getErrorMessage(), nativeInterUnionId);
                }
                listener.onInterstitialAdLoadFailed(bannerError);
            }
        }

        @Override
        public void onAdClicked(NativeAd adView) {
            log("NativeInter onAdClicked");
            if (listener != null) {
                listener.onInterstitialAdClicked();
                MaxReportManager.getInstance().reportClickAd(nativeInterPid, "", nativeInterUnionId);
            }
        }

        @Override
        public void onLoggingImpression(NativeAd ad) {
            log("NativeInter onLoggingImpression");
            if (listener != null) {
                // Displayed is signalled by the Columbus impression callback, not by
                // showInterstitialAd adding the overlay.
                listener.onInterstitialAdDisplayed();
                MaxReportManager.getInstance().reportShowAd(nativeInterPid, "", nativeInterUnionId);
            }
        }
    }

    /**
     * Destroys whichever ads this instance loaded last; the views already built for them are not
     * removed here.
     */
    @Override
    public void onDestroy() {
        log("onDestroy");
        if (nativeInterAd != null) {
            nativeInterAd.destroy();
        }
        if (nativeBannerAd != null) {
            nativeBannerAd.destroy();
        }
    }

    /**
     * Builds the interstitial by hand: a full-screen layer added on top of the activity content,
     * holding a white card of RelativeLayout children. Each child is placed below an earlier one
     * by id, so the setId calls must run before the rules that read getId.
     */
    private void renderInterView(final Context activity, final NativeAd nativeAd, final MaxInterstitialAdapterListener listener) {
        log(" renderInterView");
        log("getAdTitle " + nativeAd.getAdTitle());
        log("getAdBody "  + nativeAd.getAdBody());
        log("getAdBrand "  + nativeAd.getAdBrand());
        log("getAdCallToAction "  + nativeAd.getAdCallToAction());
        log("getSponsored "  + nativeAd.getSponsored());
        log("getAdIconUrl "  + nativeAd.getAdIconUrl());
        log("getAdCoverImageUrl "  + nativeAd.getAdCoverImageUrl());
        log("getImagePath "  + nativeAd.getImagePath());
        log("getIconPath "  + nativeAd.getIconPath());

        // The layout params make the overlay fill the window once addContentView places it over
        // the existing content.
        RelativeLayout.LayoutParams fatherLayout = null;
        final RelativeLayout rootView = new RelativeLayout(activity);
        fatherLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Dimmed full-screen overlay
        rootView.setBackgroundColor(Color.argb(180, 30, 30, 30));
        // Swallow touches so the content below is not reachable
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        ((Activity) activity).addContentView(rootView, fatherLayout);

        // Centered ad card
        RelativeLayout rootLayout = new RelativeLayout(activity);
        // Card width is 90% of the screen width by integer math; for example 1080 px gives 1080 *
        // 9 / 10 = 972 px. The height wraps the content.
        int scrWidth = CommonUtil.getScreenWidth(activity) * 9 / 10;

        int scrHeight = RelativeLayout.LayoutParams.WRAP_CONTENT;
        rootLayout.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams ps = new RelativeLayout.LayoutParams(scrWidth, scrHeight);
        ps.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
        rootView.addView(rootLayout, ps);

        // The close button's view comes from AdResourceProvider; it gets id 99 so the title below
        // can refer to it.
        ImageView closeButton = AdResourceProvider.getInstance().getGoogleBt(activity, false);
        closeButton.setId(99);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log("closeButton onClick");
                // The parent check makes closing happen once: after the overlay is removed its
                // parent is null, so a second tap does nothing.
                if (rootView.getParent() != null) {
                    rootView.removeAllViews();
                    ((ViewGroup) rootView.getParent()).removeView(rootView);
                    log("onClose");
                    if (nativeAd != null) {
                        // The native ad is destroyed on close, so the same loaded ad cannot be
                        // shown twice.
                        nativeAd.destroy();
                    }
                    if (listener != null) {
                        // The close report and onInterstitialAdHidden are sent only when a
                        // listener was passed, and they use the ids of the latest interstitial
                        // load.
                        MaxReportManager.getInstance().reportCloseAd(nativeInterPid, nativeInterUnionId);
                        listener.onInterstitialAdHidden();
                    }
                }
            }
        });
        // The close button is 25 dp square, pinned to the card's top-right corner with a 10 dp
        // margin above and to the right.
        RelativeLayout.LayoutParams lpParams25 = new RelativeLayout.LayoutParams(CommonUtil.dp2px(activity,25), CommonUtil.dp2px(activity,25));
        lpParams25.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        lpParams25.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        lpParams25.setMargins(0, CommonUtil.dp2px(activity,10), CommonUtil.dp2px(activity,10), 0);
        rootLayout.addView(closeButton, lpParams25);


        // Title
        TextView mTitleView = new TextView(activity);
        mTitleView.setId(100);
        // Same fallbacks as the banner: an empty title shows "title", an empty body "body", and an
        // empty call-to-action "install".
        String title = !TextUtils.isEmpty(nativeAd.getAdTitle()) ? nativeAd.getAdTitle() : "title";
        mTitleView.setText(title);
        mTitleView.setSingleLine();
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleView.setTextSize(18f);
        mTitleView.setTextColor(Color.argb(180, 0, 0, 0));
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The title sits below the close button, which makes the first row of the card as tall as
        // the button plus its margin.
        titleLayoutParams.addRule(RelativeLayout.BELOW, closeButton.getId());
        titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        titleLayoutParams.setMargins(CommonUtil.dp2px(activity,10), CommonUtil.dp2px(activity,8), CommonUtil.dp2px(activity,10), 0);
        rootLayout.addView(mTitleView, titleLayoutParams);


        // Media
        MediaView mediaView = new com.zeus.gmc.sdk.mobileads.columbus.ad.MediaView(activity);
        mediaView.setId(101);
        mediaView.setNativeAd(nativeAd);
        // The media height is three quarters of the full screen width, not of the card; at 1080 px
        // wide that is 810 px, while the card is 972 px wide.
        int imageHeight = CommonUtil.getScreenWidth(activity) * 3 / 4;
        RelativeLayout.LayoutParams iconLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, imageHeight);
        iconLayoutParams.setMargins(CommonUtil.dp2px(activity,8), CommonUtil.dp2px(activity,8), CommonUtil.dp2px(activity,8), 0);
        iconLayoutParams.addRule(RelativeLayout.BELOW, mTitleView.getId());
        rootLayout.addView(mediaView, iconLayoutParams);

        // Description
        TextView mDescView = new TextView(activity);
        mDescView.setId(102);
        String desc = !TextUtils.isEmpty(nativeAd.getAdBody()) ? nativeAd.getAdBody() : "body";
        mDescView.setText(desc);
        mDescView.setTextSize(14f);
        mDescView.setTextColor(Color.argb(120, 0, 0, 0));
        RelativeLayout.LayoutParams descLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        descLayoutParams.setMargins(CommonUtil.dp2px(activity,8), CommonUtil.dp2px(activity,8), CommonUtil.dp2px(activity,8), 0);
        descLayoutParams.addRule(RelativeLayout.BELOW, mediaView.getId());
        rootLayout.addView(mDescView, descLayoutParams);

        // Call to action
        TextView mCtaView = new TextView(activity);
        mCtaView.setId(103);
        GradientDrawable bg = new GradientDrawable();
        // A black fill with 10 px rounded corners; setBackground replaces any default background
        // of the TextView.
        bg.setColor(0xFF000000);
        float radius = 10.0f;
        bg.setCornerRadius(radius);
        mCtaView.setBackground(bg);

        mCtaView.setGravity(Gravity.CENTER);
        String cta = !TextUtils.isEmpty(nativeAd.getAdCallToAction()) ? nativeAd.getAdCallToAction() : "install";
        mCtaView.setText(cta);
        mCtaView.setTextColor(Color.WHITE);
        mCtaView.setSingleLine();
        mCtaView.setEllipsize(TextUtils.TruncateAt.END);
        mCtaView.setTextSize(16f);

        // The call-to-action is a full-width 40 dp bar placed under the description.
        RelativeLayout.LayoutParams ctaLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, CommonUtil.dp2px(activity,40));
        ctaLayoutParams.setMargins(CommonUtil.dp2px(activity,8), CommonUtil.dp2px(activity,8), CommonUtil.dp2px(activity,8), 0);
        ctaLayoutParams.addRule(RelativeLayout.BELOW, mDescView.getId());
        ctaLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        rootLayout.addView(mCtaView, ctaLayoutParams);

        // Brand
        TextView mBrandView = new TextView(activity);
        mBrandView.setId(104);
        // Brand and sponsored text fall back to empty strings, so the views stay in the layout
        // even when there is nothing to show.
        String brand = !TextUtils.isEmpty(nativeAd.getAdBrand()) ? nativeAd.getAdBrand() : "";
        mBrandView.setText(brand);
        mBrandView.setTextSize(12f);
        mBrandView.setTextColor(Color.argb(120, 0, 0, 0));
        RelativeLayout.LayoutParams brandLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        brandLayoutParams.setMargins(CommonUtil.dp2px(activity,8), CommonUtil.dp2px(activity,8), 0, 0);
        brandLayoutParams.addRule(RelativeLayout.BELOW, mCtaView.getId());
        brandLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        rootLayout.addView(mBrandView, brandLayoutParams);

        // Sponsored label
        TextView mSponView = new TextView(activity);
        mSponView.setId(105);
        String sponsored = !TextUtils.isEmpty(nativeAd.getSponsored()) ? nativeAd.getSponsored() : "";
        mSponView.setText(sponsored);
        mSponView.setTextSize(12f);
        mSponView.setTextColor(Color.argb(120, 0, 0, 0));
        RelativeLayout.LayoutParams sponLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        sponLayoutParams.setMargins(CommonUtil.dp2px(activity,8), CommonUtil.dp2px(activity,8), CommonUtil.dp2px(activity,8), 0);
        sponLayoutParams.addRule(RelativeLayout.BELOW, mCtaView.getId());
        // The sponsored label sits on the same row as the brand, just to its right, and both rows
        // sit under the call-to-action.
        sponLayoutParams.addRule(RelativeLayout.RIGHT_OF, mBrandView.getId());
        rootLayout.addView(mSponView, sponLayoutParams);

        // Icon
        ImageView mIconView = new ImageView(activity);
        // Columbus fills the icon view itself through setIcon; the adapter gives it only the
        // ImageView.
        nativeAd.setIcon(mIconView);
        RelativeLayout.LayoutParams iconLayoutParams2 = new RelativeLayout.LayoutParams(CommonUtil.dp2px(activity,25), CommonUtil.dp2px(activity,25));
        iconLayoutParams2.setMargins(CommonUtil.dp2px(activity,8), CommonUtil.dp2px(activity,8), 0, 0);
        iconLayoutParams2.addRule(RelativeLayout.BELOW, mSponView.getId());
        iconLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        rootLayout.addView(mIconView, iconLayoutParams2);


        // The small "AD" label goes at the right edge under the sponsored row, on the same kind of
        // dimmed background as the overlay.
        TextView atText = new TextView(activity);
        atText.setBackgroundColor(Color.argb(180, 30, 30, 30));
        atText.setTextColor(Color.rgb(180, 180, 180));
        atText.setTextSize(10);
        atText.setText("AD");
        atText.setPadding(5, 0, 5, 0);
        RelativeLayout.LayoutParams nLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        nLayoutParams.addRule(RelativeLayout.BELOW, mSponView.getId());
        nLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        nLayoutParams.setMargins(0, CommonUtil.dp2px(activity,8), CommonUtil.dp2px(activity,5), CommonUtil.dp2px(activity,5));
        rootLayout.addView(atText, nLayoutParams);


        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(mTitleView);
        clickableViews.add(mediaView);
        clickableViews.add(mDescView);
        clickableViews.add(mCtaView);
        clickableViews.add(mBrandView);
        clickableViews.add(mSponView);
        clickableViews.add(mIconView);
        // The whole card is registered for interaction, so a tap anywhere on the card, the close
        // button included, can reach Columbus as a click.
        nativeAd.registerViewForInteraction(rootLayout);

    }

    //endregion

    @Override
    public void showInterstitialAd(MaxAdapterResponseParameters maxAdapterResponseParameters, final Activity activity, final MaxInterstitialAdapterListener maxInterstitialAdapterListener) {
        // Returns with no listener call when the activity is missing or finishing, so MAX is not
        // told that the show failed.
        log(" startShowAd");
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked on the UI thread right before building the overlay; an ad that is
                // missing, not loaded or expired is silently not shown.
                if (nativeInterAd != null && nativeInterAd.isAdLoaded() && !nativeInterAd.hasExpired()) {
                    renderInterView(activity, nativeInterAd, maxInterstitialAdapterListener);
                }
            }
        });

    }

    @Override
    public String getAdapterVersion() {
        // Version string reported to MAX for this adapter.
        return "12.1.0.2";
    }

    @Override
    public String getSdkVersion() {
        // Version string reported to MAX for the Columbus SDK.
        return "3.4.0.1";
    }
}
