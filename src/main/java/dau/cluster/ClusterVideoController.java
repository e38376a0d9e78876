/*
 * Controls a video ad slot. The constructor takes the video adapter classes from AdsFacade,
 * renames the type to custom_video for the VIDEO3 code, and initialises the base controller.
 * Adapter events arrive through RewardedVideoListener and are passed to the app's VideoAdListener
 * and to base-class bookkeeping. show and showVideoToInterstitial post a show timeout on mHandler,
 * which onVideoStarted cancels. The interstitial variant sets AdsFacade video-to-interstitial
 * state that is reset when the show fails or 500 ms after close.
 */
package dau.cluster;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import config.AdPlatConfig;
import config.VideoAdConfig;
import ads.callback.RewardedVideoListener;
import ads.callback.VideoAdListener;
import ads.manager.AdsFacade;
import com.ads.adapters.AdBaseAdapter;
import com.ads.adapters.BaseRewardVideoAdapter;

import java.lang.reflect.Constructor;
import java.util.List;

public class ClusterVideoController extends DauClusterController implements RewardedVideoListener {
    public String TAG = "DAUClusterVideoController";
    public VideoAdListener callbackListener;
    /**
     * Starts at construction time, so a click within the first second is not reported.
     */
    private long lastReportPlatformClickTime;
    public Context ctx;

    private void log(String msg) {
    }

    public ClusterVideoController(VideoAdConfig config, Context ctx2, VideoAdListener callback) {
        this.lastReportPlatformClickTime = System.currentTimeMillis();
        this.config = config;
        this.ctx = ctx2;
        this.callbackListener = callback;
        this.AdType = "video";

        //初始化Adapters集合
        this.adapters = (List) AdsFacade.getInstance().getAdapterClass().get(this.AdType);

        // The adapter list was already fetched under "video", so VIDEO3 slots use the video
        // adapter classes but report as custom_video.
        if (TextUtils.equals(config.adzCode, "VIDEO3")) {
            this.AdType = "custom_video";
        }
        // Written back so that config and controller carry the same type before init.
        config.AdType = this.AdType;
        super.init(ctx2);
    }

    @Override // dau.cluster.DauClusterController
    public boolean isLoaded() {
        return super.isLoaded();
    }

    @Override
    public AdBaseAdapter newDAUAdsdapter(Class<?> classAdapter, AdPlatConfig adPlatConfig) {
        try {
            // Needs a public constructor taking context, video config, platform config and
            // listener; any reflection failure yields null.
            Constructor constructor = classAdapter.getConstructor(new Class[]{Context.class, VideoAdConfig.class, AdPlatConfig.class, RewardedVideoListener.class});
            return (BaseRewardVideoAdapter) constructor.newInstance(this.ctx, this.config, adPlatConfig, this);
        } catch (Exception e) {
            return null;
        }
    }

    public void reportVideoRequest() {
        if (this.config != null) {
            super.reportPlatformRequest();
        }
    }

    public void reportVideoClick() {
        // At most one click report per second: clicks 0.3 s and 1.2 s after the last report give
        // one dropped and one reported.
        if (this.config != null && System.currentTimeMillis() - this.lastReportPlatformClickTime >= 1000) {
            this.lastReportPlatformClickTime = System.currentTimeMillis();
            super.reportPlatformClick();
        }
    }

    public void reportVideoBack() {
        if (this.config != null) {
            super.reportPlatformBack();
        }
    }

    /**
     * A failed state is reported with an empty message.
     */
    @Override
    public void setVideoStateCallBack() {
        if (isLoaded()) {
            this.callbackListener.onVideoAdLoaded();
        } else {
            this.callbackListener.onVideoAdFailedToLoad("");
        }
    }

    /**
     * When nothing is loaded, the app is told the ad closed and is then given the current load
     * state.
     */
    public void show() {
        if (isLoaded()) {
            super.show(new DauClusterController.ShowCallback() {

                @Override // dau.cluster.DauClusterController.ShowCallback
                public void onAdSuccessShow() {
                    // The timeout runnable stays queued until onVideoStarted removes it.
                    ClusterVideoController.this.mHandler.postDelayed(ClusterVideoController.this.TimeShowRunnable, (long) ClusterVideoController.this.getShowOutTime());
                }

                @Override // dau.cluster.DauClusterController.ShowCallback
                public void onAdFailedToShow(String message) {
                    ClusterVideoController.this.callbackListener.onVideoAdClosed();
                    ClusterVideoController.this.setVideoStateCallBack();
                }
            });
        } else {
            this.callbackListener.onVideoAdClosed();
            setVideoStateCallBack();
        }
    }

    /**
     * The interstitial price is stored in AdsFacade for use when the video starts or closes.
     */
    public void showVideoToInterstitial(double interPirce) {
        if (isLoaded()) {
            AdsFacade.getInstance().setVideoToInt(true);
            AdsFacade.getInstance().setInterBestPrice(interPirce);
            super.show(new DauClusterController.ShowCallback() {

                @Override // dau.cluster.DauClusterController.ShowCallback
                public void onAdSuccessShow() {
                    ClusterVideoController.this.mHandler.postDelayed(ClusterVideoController.this.TimeShowRunnable, (long) ClusterVideoController.this.getShowOutTime());
                }

                @Override // dau.cluster.DauClusterController.ShowCallback
                public void onAdFailedToShow(String message) {
                    ClusterVideoController.this.callbackListener.onVideoAdClosed();
                    ClusterVideoController.this.setVideoStateCallBack();
                    // Clears the interstitial state here because no close event will follow a
                    // failed show.
                    ClusterVideoController.this.resetVideoToIntParameter();
                }
            });
        } else {
            this.callbackListener.onVideoAdClosed();
            setVideoStateCallBack();
        }
    }

    private void resetVideoToIntParameter() {
        AdsFacade.getInstance().setVideoToInt(false);
        AdsFacade.getInstance().setInterBestPrice(0.0);
    }

    @Override
    public void onVideoAdLoaded(BaseRewardVideoAdapter adapter) {
        // Base bookkeeping runs first, so isLoaded reflects the new adapter when the state
        // callback fires.
        super.onAdLoaded(adapter);
        setVideoStateCallBack();
    }

    @Override
    public void onVideoAdFailedToLoad(BaseRewardVideoAdapter adapter, String message) {
        // Only the base controller is told; the app gets no callback for a single adapter failure.
        super.onAdFailedToLoad(adapter);
    }

    @Override
    public void onVideoStarted(BaseRewardVideoAdapter adapter) {
        // Price update and game-back report happen only for the VIDEO code while the
        // video-to-interstitial flag is set.
        if (AdsFacade.getInstance().isVideoToInt() && adapter != null && TextUtils.equals(this.config.adzCode, "VIDEO")) {
            AdsFacade.getInstance().tryReportVideoToIntGameBack();
            AdsFacade.getInstance().updateInterClusterPrice(adapter.getAdPrice());
        }
        this.callbackListener.onVideoStarted();
        Handler handler = this.mHandler;
        if (handler != null) {
            handler.removeCallbacks(this.TimeShowRunnable);
        }
        super.onAdStarted(adapter);
    }

    @Override
    public void onVideoAdClosed(BaseRewardVideoAdapter adapter) {
        // The new video request uses the stored interstitial price before the reset below clears
        // it 500 ms later; without a handler the state is not reset here.
        if (AdsFacade.getInstance().isVideoToInt() && TextUtils.equals(this.config.adzCode, "VIDEO")) {
            AdsFacade.getInstance().videoToIntNewRequestVideoByPrice(AdsFacade.getInstance().getInterBestPrice());
        }
        this.callbackListener.onVideoAdClosed();
        super.onAdClosed(adapter);
        if (this.mHandler != null) {
            this.mHandler.postDelayed(new Runnable() {

                public void run() {
                    ClusterVideoController.this.resetVideoToIntParameter();
                }
            }, 500);
        }
    }

    @Override
    public void onVideoAdClicked(BaseRewardVideoAdapter adapter) {
        this.callbackListener.onVideoAdClick();
    }

    @Override
    public void onVideoRewarded(BaseRewardVideoAdapter adapter, String message) {
        this.callbackListener.onVideoRewarded(message);
    }

    @Override
    public void onVideoCompleted(BaseRewardVideoAdapter adapter) {
        this.callbackListener.onVideoCompleted();
    }

    @Override
    public void onBidPrice(BaseRewardVideoAdapter adapter) {
        super.onAdBidPrice(adapter);
    }
}
