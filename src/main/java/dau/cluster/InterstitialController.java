/*
 * Interstitial controller that builds interstitial adapters by reflection and forwards their
 * callbacks to the DauClusterController lifecycle hooks and an InterstitialAdListener2. It also
 * drives an interstitial-to-video mode held in AdsFacade. showInterstitialToVideo turns the mode
 * on and stores a best price. onShowAd then records the shown price, and onCloseAd asks for a new
 * video and clears the mode 500 ms later. show posts TimeShowRunnable once display succeeds, and
 * onShowAd cancels it.
 */
package dau.cluster;

import android.content.Context;
import android.text.TextUtils;

import com.ads.adapters.AdBaseAdapter;
import com.ads.adapters.BaseInterstitialAdapter;

import ads.callback.AdInstanceListener;
import ads.callback.InterstitialAdListener2;
import ads.manager.AdsFacade;
import config.AdCallbackConfig;
import config.AdPlatConfig;

import java.lang.reflect.Constructor;
import java.util.List;

public class InterstitialController extends DauClusterController implements AdInstanceListener {
    public String TAG = "DAUClusterInterstitialController";
    public Context ctx;
    public InterstitialAdListener2 callbackListener;

    /**
     * Adapter classes are fetched under "inters" before AdType may switch to "game_inters" for
     * INTERSTITAL5. That zone therefore uses the interstitial adapters but records the game type
     * in its config.
     */
    public InterstitialController(AdCallbackConfig newConfig, Context ctx, InterstitialAdListener2 callbackListener) {
        this.config = newConfig;
        this.ctx = ctx;
        this.callbackListener = callbackListener;
        AdType = "inters";
        adapters = (List) AdsFacade.getInstance().getAdapterClass().get(AdType);
        if (TextUtils.equals(newConfig.adzCode, "INTERSTITAL5")) {
            AdType = "game_inters";
        }
        newConfig.AdType = AdType;
        init(ctx);
    }

    /**
     * Clears both AdsFacade fields that showInterstitialToVideo sets. It runs after a failed show
     * and 500 ms after a close.
     */
    private void resetIntToVideoParameter() {
        AdsFacade.getInstance().setIntToVideo(false);
        AdsFacade.getInstance().setVideoBestPrice(0);
    }

    @Override
    public AdBaseAdapter newDAUAdsdapter(Class<?> forName, AdPlatConfig adPlatConfig) {
        Constructor<?> constructor;
        try {
            constructor = forName.getConstructor(Context.class, AdCallbackConfig.class,
                    AdPlatConfig.class, AdInstanceListener.class);
            Object[] args;
            args = new Object[]{ctx, config, adPlatConfig, this};
            BaseInterstitialAdapter baseInterstitial = (BaseInterstitialAdapter) constructor.newInstance(args);
            return baseInterstitial;
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public void onBidPrice(BaseInterstitialAdapter adapter) {
        super.onAdBidPrice(adapter);
    }

    @Override
    public void onClickAd(BaseInterstitialAdapter baseInterstitial) {
        callbackListener.onClickAd();
    }

    @Override
    public void onCloseAd(BaseInterstitialAdapter baseInterstitial) {
        // The video re-request runs before the listener and parent are told about the close. The
        // mode flags are reset only for INTERSTITAL and only when mHandler exists.
        if (AdsFacade.getInstance().isIntToVideo()) {
            if (TextUtils.equals(config.adzCode, "INTERSTITAL")) {
                // 马上重新获取聚合广告并且reload一个视频
                AdsFacade.getInstance().intToVideoNewRequestVideoByPrice();
            }
        }
        callbackListener.onCloseAd();
        super.onAdClosed(baseInterstitial);
        if (mHandler != null && TextUtils.equals(config.adzCode, "INTERSTITAL")) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetIntToVideoParameter();
                }
            }, 500);
        }
    }

    @Override
    public void onReceiveAdFailed(BaseInterstitialAdapter baseInterstitial, String msg) {
        super.onAdFailedToLoad(baseInterstitial);
    }

    @Override
    public void onReceiveAdSuccess(BaseInterstitialAdapter baseInterstitial) {
        // When exploratory recording is on and this ad beats interBestPrice, the adapter emits an
        // event with the fixed value 50000, the update price and the best price.
        if (isRecordIntExploratoryHighPrice()) {
            if (baseInterstitial.getAdPrice() > interBestPrice) {
                baseInterstitial.adsOnAdTimeOutShowNewEvent(50000, getVideoToIntUpdatePrice(), interBestPrice);
            }
        }
        super.onAdLoaded(baseInterstitial);
        callbackListener.onReceiveAdSuccess();
    }

    /**
     * 用于记录一次成功展示
     */

    @Override
    public void onShowAd(BaseInterstitialAdapter baseInterstitial) {
        // Cancels the show timeout that show posts after a successful display.
        if (mHandler != null) {
            mHandler.removeCallbacks(TimeShowRunnable);
        }
        if (AdsFacade.getInstance().isIntToVideo() == true && baseInterstitial != null) {
            if (TextUtils.equals(config.adzCode, "INTERSTITAL")) {
                // 记录旧聚合广告价格，等待广告关闭之后重新拿最新的刷新
                AdsFacade.getInstance().updateVideoClusterPrice(baseInterstitial.getAdPrice());
            }
        }
        // reportIntersBack sends nothing while int-to-video mode is on, so ads shown in that mode
        // are not counted as interstitial shows.
        reportIntersBack();
        callbackListener.onShowAd();
        super.onAdStarted(baseInterstitial);
    }

    /**
     * Needs config and int-to-video mode off. reportPlatformBack then applies its own adzType
     * rules.
     */
    public void reportIntersBack() {
        if (config != null) {
            if (AdsFacade.getInstance().isIntToVideo() == false) {
                super.reportPlatformBack();
            }
        }
    }

    public void reportIntersRequest() {
        super.reportPlatformRequest();
    }

    @Override
    public void setVideoStateCallBack() {
        /** 激励视频补量到插屏时，回调当前加载状态*/
        if (callbackListener != null
                && AdsFacade.getInstance().isOpenVideoCacheOptimization()
                && TextUtils.equals(config.adzCode, "INTERSTITAL")) {
            if (isLoaded() == true) {
                callbackListener.onReceiveAdSuccess();
            } else {
                callbackListener.onReceiveAdFailed("setVideoStateCallBack false");
            }
        }
    }

    public void show() {
        if (config == null) {
            return;
        }
        // The request is reported before the load check, so it is counted even when nothing is
        // loaded. Without a loaded ad only onCloseAd fires, with no failure callback.
        reportIntersRequest();
        if (isLoaded()) {
            super.show(new ShowCallback() {
                @Override
                public void onAdFailedToShow(String msg) {
                    callbackListener.onReceiveAdFailed(msg);
                    callbackListener.onCloseAd();
                }

                @Override
                public void onAdSuccessShow() {
                    mHandler.postDelayed(TimeShowRunnable, getShowOutTime());
                }
            });
        } else {
            callbackListener.onCloseAd();
        }

    }


    /**
     * Unlike show, this sends no request report. The flags are set before display so that onShowAd
     * sees int-to-video mode. When nothing is loaded, the flags are never set and only onCloseAd
     * fires.
     */
    public void showInterstitialToVideo(double bestPrice) {
        if (config == null) {
            return;
        }
        if (isLoaded()) {
            AdsFacade.getInstance().setIntToVideo(true);
            AdsFacade.getInstance().setVideoBestPrice(bestPrice);
            super.show(new ShowCallback() {
                @Override
                public void onAdFailedToShow(String msg) {
                    callbackListener.onReceiveAdFailed(msg);
                    callbackListener.onCloseAd();
                    resetIntToVideoParameter();
                }

                @Override
                public void onAdSuccessShow() {
                    mHandler.postDelayed(TimeShowRunnable, getShowOutTime());
                }
            });
        } else {
            callbackListener.onCloseAd();
        }
    }


    /**
     * Discards its message.
     */
    private void log(String msg) {
    }

}
