/*
 * Banner controller that builds banner adapters by reflection and routes their callbacks into the
 * waterfall bookkeeping it inherits and onward to an AdStateListener. A successful load moves the
 * adapter's platform id from requestBannerPlatIdAdapters into cacheBannerAdapters. Failures
 * trigger checkBannerAllRequestFail. The banner view is a TouchPositionLayout that is created
 * lazily, handed to each new adapter, and torn down in close. isCloseBanner is set by show and
 * close and decides whether loads and resume display anything. pause and resume go through
 * super.close while keeping that open/closed state.
 */
package dau.cluster;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ads.adapters.AdBaseAdapter;
import com.ads.adapters.BannerAdapterBase;
import com.jh.controllers.DAUBannerWaterFallController;

import ads.callback.AdStateListener;
import ads.callback.BidAdListener;
import ads.manager.AdsFacade;
import config.AdPlatConfig;
import config.AdzConfig2;
import layout.TouchPositionLayout;

import java.lang.reflect.Constructor;
import java.util.List;

public class BannerController extends DAUBannerWaterFallController implements BidAdListener {
    private Context ctx;
    private AdStateListener callbackListener;
    private final String BANNER_AD_TYPE_KEY = "banner";

    /**
     * Passed to every adapter constructor, so an adapter created while this is null gets no parent
     * view.
     */
    private volatile TouchPositionLayout adView; // 准确点击
    /**
     * Starts true, is cleared only by show and is set again by close. While true, loaded ads are
     * cached but not displayed.
     */
    private volatile boolean isCloseBanner = true; // banner是否已关闭
    /**
     * Never reset in this class, so load starts loadBanner at most once per instance.
     */
    private volatile boolean isLoad = false; // 是否调用Load方法
    /**
     * Set by pause and cleared by resume, so only a resume that follows a pause re-shows the
     * cache.
     */
    private volatile boolean canOnResume = false; // 调用pause声明周期获取resume状态

    /**
     * adapters must be fetched under the banner key before init, because init scans that list to
     * fill the id maps.
     */
    public BannerController(AdzConfig2 newConfig, Context ctx, AdStateListener callbackListener) {
        super();
        this.config = newConfig;
        this.ctx = ctx;
        this.callbackListener = callbackListener;
        AdType = BANNER_AD_TYPE_KEY;
        newConfig.AdType = BANNER_AD_TYPE_KEY;
        adapters = (List) AdsFacade.getInstance().getAdapterClass().get(AdType);
        init(ctx);
    }

    @Override
    public void close() {
        // The old adapter reports its price and is finished before the reference is dropped. The
        // view is then detached from its parent. isCloseBanner is set only after super.close has
        // run.
        if (adapter != null) {
            adapter.reportJhAdvPrice();
            adapter.finish();
            adapter = null;
        }
        if (adView != null) {
            adView.removeAllViews();
            ViewGroup parentView = (ViewGroup) adView.getParent();
            if (parentView != null) {
                parentView.removeView(adView);
            }
            adView = null;
        }
        setSelectBannerShowAdapter(null);

        super.close();
        isCloseBanner = true;
    }

    public RelativeLayout getAdView() {
        return adView;
    }

    @Override
    public View getBannerRootView() {
        // Returns null when ctx is null; otherwise it reuses the existing view.
        if (ctx != null && adView == null) {
            adView = new TouchPositionLayout(ctx);
        }

        return adView;
    }

    public void load() {
        if (isLoad) {
            return;
        }
        isLoad = true;
        loadBanner();
    }

    @Override
    public AdBaseAdapter newDAUAdsdapter(Class<?> forName, AdPlatConfig adPlatConfig) {
        Constructor<?> constructor;
        try {
            constructor = forName.getConstructor(ViewGroup.class, Context.class, AdzConfig2.class,
                    AdPlatConfig.class, BidAdListener.class);
            Object[] args;
            args = new Object[]{adView, ctx, config, adPlatConfig, this};
            BannerAdapterBase baseBanner = (BannerAdapterBase) constructor.newInstance(args);
            return baseBanner;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void notifyReceiveAdFailed(String message) {
        callbackListener.onReceiveAdFailed(message);
    }

    @Override
    public void onBidPrice(BannerAdapterBase adapter) {
        // A null adapter is ignored. Example: a price of 0 records a failed request and skips
        // onC2SBidPrice.
        if (adapter == null) {
            return;
        }
        // A price of zero or below counts as a failed request. A positive price (C2S, or S2S/BKS
        // from the bid server) goes on to the bid step.
        if (adapter.getAdPrice() <= 0) {
            recordBannerRequestResult(false, adapter.getAdPlatId());
        } else {
            recordBannerRequestResult(true, adapter.getAdPlatId());
            onC2SBidPrice(adapter);
        }
    }

    @Override
    public void onClickAd(BannerAdapterBase adapter) {
        callbackListener.onClickAd();
    }

    @Override
    public void onCloseAd(BannerAdapterBase adapter) {
        callbackListener.onCloseAd();
    }

    @Override
    public void onReceiveAdFailDeadLineTimeOut(BannerAdapterBase baseBanner) {
        // Drops the timed-out platform from the in-flight requests and re-checks whether every
        // request has failed.
        requestBannerPlatIdAdapters.remove(Integer.valueOf(baseBanner.getAdPlatId()));
        checkBannerAllRequestFail();
    }

    @Override
    public void onReceiveAdFailed(BannerAdapterBase adapter, String message) {
        // Bidding adapters have their result recorded in onBidPrice, so only waterfall requests
        // are recorded here.
        if (adapter.isBidding() == false) {
            recordBannerRequestResult(false, adapter.getAdPlatId());
        }
        // On "requestTimeOut" the adapter stays in the request map and is not finished;
        // onReceiveAdFailDeadLineTimeOut is the shown path that removes it.
        if (TextUtils.equals("requestTimeOut", message) == false) {
            requestBannerPlatIdAdapters.remove(Integer.valueOf(adapter.getAdPlatId()));
            adapter.finish();
        }
        if (!adapter.isBidding()) {
            // Waterfall failures are sent to either the out-of-waterfall channel or the regular
            // one, depending on the platform config.
            if (isMaxWfOutPlatId(adapter.getAdPlatConfig())) {
                notifyOutWFReqCallBack(false);
            } else {
                notifyWFReqCallBack(false);
            }
        }
        checkBannerAllRequestFail();
    }

    @Override
    public void onReceiveAdSuccess(BannerAdapterBase adapter) {
        if (adapter.isBidding() == false) {
            recordBannerRequestResult(true, adapter.getAdPlatId());
        }
        // Fires for every success, bidding or not, before the request and cache maps are updated.
        callbackListener.onReceiveAdSuccess();
        // 从请求数组中删除adapter（Remove the adapter from the request array）
        requestBannerPlatIdAdapters.remove(Integer.valueOf(adapter.getAdPlatId()));
        // 添加adapter到缓存数组中（Add an adapter to the cache array）
        cacheBannerAdapters.put(adapter.getAdPlatId(), adapter);
        // 分发广告请求成功
        if (!adapter.isBidding() && !adapter.isTimeOut()) {
            // Runs only for a waterfall adapter that did not time out; bidding or timed-out
            // successes are cached without this notification.
            if (isMaxWfOutPlatId(adapter.getAdPlatConfig())) {
                notifyOutWFReqCallBack(true);
            } else {
                notifyWFReqCallBack(true);
            }
        }
        setAllRequestFailCount(0);
        // Cached ads are displayed right away only while the banner is open.
        if (!isCloseBanner) {
            checkNeedShowBanner();
        }
    }

    @Override
    public void onShowAd(BannerAdapterBase baseBanner) {
        // Ignored after close, because close sets adView to null. Otherwise the previously shown
        // adapter reports its price and is finished, so only one adapter is held as the shown one.
        if (adView == null || ctx == null || config == null) {
            return;
        }
        if (adapter != null) {
            adapter.reportJhAdvPrice();
            adapter.finish();
            adapter = null;
        }
        adapter = baseBanner;
        callbackListener.onShowAd();
    }

    public void pause() {
        if (adapter != null) {
            adapter.onPause();
        }
        // Calls super.close rather than close, so adView, isCloseBanner and the current adapter
        // survive the pause.
        super.close();
        canOnResume = true;
    }

    public void resume() {
        if (adapter != null) {
            adapter.onResume();
        }
        // Example: show, pause, resume re-shows from the cache; close, pause, resume does not,
        // because isCloseBanner is true.
        if (canOnResume && !isCloseBanner) {
            super.close();
            showCacheBanner();
        }
        canOnResume = false;
    }

    public void show() {
        // close clears adView, so a fresh TouchPositionLayout is always created here before the
        // banner is marked open.
        close();
        if (adView == null) {
            adView = new TouchPositionLayout(ctx);
        }
        adView.setVisibility(View.VISIBLE);
        isCloseBanner = false;

        AdsFacade.getInstance().fbBannerRota = true;
        showCacheBanner();
    }

    public void show(boolean isMangolActivity) {
        // The flag is ignored; this behaves like show().
        show();
    }

    private void log(String msg) {
    }
}
