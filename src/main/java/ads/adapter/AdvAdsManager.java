/*
 * Holds one controller per slot kind. A controller is created on the first init and reused on
 * later inits, which hand it the new config. The two exploratory kinds keep one controller per
 * adzCode instead. Every load, show and report call goes straight to its controller and does
 * nothing while that controller is still null. Lifecycle calls and reSetConfig walk the non-null
 * cluster and banner controllers, while the splash and icon controllers are finished and rebuilt
 * on each init. All three banner kinds draw into the one container kept from the latest banner
 * init.
 */
package ads.adapter;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ads.adapters.AdBaseAdapter;
import com.ads.adapters.AdsAppManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import adapter.AdNetworkAdapter;
import ads.callback.AdStateListener;
import ads.callback.BasicAdListener;
import ads.callback.ErrorAdListener;
import ads.callback.InterstitialAdListener2;
import ads.callback.VideoAdListener;
import app.payment.config.UserAppHelper;
import app.util4.CommonUtil;
import config.AdCallbackConfig;
import config.AdzConfig;
import config.AdzConfig2;
import config.HotSplashAdConfig;
import config.IconAdzConfig;
import config.VideoAdConfig;
import dau.cluster.AdBaseController;
import dau.cluster.BannerController;
import dau.cluster.ClusterVideoController;
import dau.cluster.DauClusterController;
import dau.cluster.IconController;
import dau.cluster.InterstitialController;
import dau.cluster.SplashController;

/**
 * The own mediation (union type 0, "DAUAdsManagerADV"): each slot is run by a DAU controller
 * (interstitial, rewarded video, banner, splash, icon) over the network adapters. Native-over has
 * no controller and keeps the defaults.
 */
public class AdvAdsManager extends AdNetworkAdapter {
    /** Banner position value that puts the banner at the top; any other value means bottom. */
    private static final int BANNER_POS_TOP = 1;

    private InterstitialController interController;
    private InterstitialController gamePlayInterController;
    /**
     * Keyed by adzCode. An entry is added or reused for each config passed to
     * initExploratoryInterstitial and is not removed in this class.
     */
    private final Map<String, InterstitialController> exploratoryInterControllers = new HashMap<>();
    private ClusterVideoController videoController;
    private ClusterVideoController insertVideoController;
    private ClusterVideoController customVideoController;
    /**
     * Same keying by adzCode as the exploratory interstitials, filled by initExploratoryVideo.
     */
    private final Map<String, ClusterVideoController> exploratoryVideoControllers = new HashMap<>();
    private BannerController bannerController;
    private BannerController collaspBannerController;
    private BannerController banner3Controller;
    /**
     * Shared by the plain, collapsible and third banner. Each banner init overwrites it, so the
     * latest init decides where any banner is placed.
     */
    private ViewGroup bannerGroup;
    private SplashController splashController;
    /**
     * Kept apart from the cold splash, so removeSplash never touches it and a hot splash init
     * never finishes the cold one.
     */
    private SplashController hotSplashController;
    private IconController iconController;

    /**
     * On the first init this builds a controller. Later inits keep the same instance, so the field
     * or map entry that points at it stays the same, and only the listener and config change.
     */
    private static InterstitialController interstitial(InterstitialController controller, AdCallbackConfig cfg, Context ctx, InterstitialAdListener2 listener) {
        if (controller == null) {
            return new InterstitialController(cfg, ctx, listener);
        }
        controller.callbackListener = listener;
        controller.reSetConfig(cfg);
        return controller;
    }

    /**
     * The same reuse rule as for interstitials, applied to the rewarded video controllers.
     */
    private static ClusterVideoController video(ClusterVideoController controller, VideoAdConfig cfg, Context ctx, VideoAdListener listener) {
        if (controller == null) {
            return new ClusterVideoController(cfg, ctx, listener);
        }
        controller.callbackListener = listener;
        controller.reSetConfig(cfg);
        return controller;
    }

    /**
     * Gathers the non-null fixed interstitial and video controllers plus every exploratory one.
     * Order in the list is fixed first, then the exploratory maps in HashMap order.
     */
    private List<DauClusterController> clusterControllers() {
        List<DauClusterController> list = new ArrayList<>();
        for (DauClusterController c : new DauClusterController[]{interController, gamePlayInterController,
                videoController, insertVideoController, customVideoController}) {
            if (c != null) {
                list.add(c);
            }
        }
        list.addAll(exploratoryInterControllers.values());
        list.addAll(exploratoryVideoControllers.values());
        return list;
    }

    /**
     * Banners form a separate list. Splash, hot splash and icon controllers are in neither list,
     * so resume, pause and reSetConfig never reach them.
     */
    private List<BannerController> bannerControllers() {
        List<BannerController> list = new ArrayList<>();
        for (BannerController c : new BannerController[]{bannerController, collaspBannerController, banner3Controller}) {
            if (c != null) {
                list.add(c);
            }
        }
        return list;
    }

    @Override
    public void resume(Context activity) {
        // Cluster controllers are resumed before banners; pause below follows the same order.
        for (DauClusterController c : clusterControllers()) {
            c.resume();
        }
        for (BannerController c : bannerControllers()) {
            c.resume();
        }
    }

    @Override
    public void pause(Context activity) {
        for (DauClusterController c : clusterControllers()) {
            c.pause();
        }
        for (BannerController c : bannerControllers()) {
            c.pause();
        }
    }

    /**
     * Stop reaches no controller; only resume and pause are passed on.
     */
    @Override
    public void stop(Context activity) {
    }

    @Override
    public void initAdsSdk(Application application) {
        // Each app manager registered with AdsAppManager gets initAdsSdk with the value mapped to
        // it.
        for (Map.Entry<AdsAppManager, String> entry : AdsAppManager.getInstance().getAppsMap().entrySet()) {
            entry.getKey().initAdsSdk(application, entry.getValue());
        }
    }

    /** Each controller takes the new config of its slot (by adzCode). */
    @Override
    public void reSetConfig(Map<String, AdzConfig> configMap) {
        // The list is typed to the common base so cluster and banner controllers share one loop.
        List<AdBaseController> all = new ArrayList<AdBaseController>(clusterControllers());
        all.addAll(bannerControllers());
        for (AdBaseController c : all) {
            // A controller with no config, or whose adzCode is absent from the new map, keeps its
            // current config. A partial map therefore updates only the slots it names.
            AdzConfig cfg = c.config == null ? null : configMap.get(c.config.adzCode);
            if (cfg != null) {
                c.reSetConfig(cfg);
            }
        }
    }

    // ---- interstitial

    @Override
    public void initInterstitial(AdCallbackConfig adCfg, Context activity, InterstitialAdListener2 listener) {
        // The first call creates the controller and later calls reconfigure it, so load and show
        // stay no-ops until this has run once.
        interController = interstitial(interController, adCfg, activity, listener);
    }

    @Override
    public void loadInterstitial() {
        if (interController != null) {
            interController.load();
        }
    }

    @Override
    public boolean isInterstitialReady(String source) {
        return interController != null && interController.isLoaded();
    }

    @Override
    public void showInterstitial(String source) {
        if (interController != null) {
            interController.show();
        }
    }

    @Override
    public void initGamePlayInterstitial(AdCallbackConfig adCfg, Context activity, InterstitialAdListener2 listener) {
        gamePlayInterController = interstitial(gamePlayInterController, adCfg, activity, listener);
    }

    @Override
    public void loadGamePlayInterstitial() {
        if (gamePlayInterController != null) {
            gamePlayInterController.load();
        }
    }

    @Override
    public boolean isGamePlayInterstitialReady(String location) {
        return gamePlayInterController != null && gamePlayInterController.isLoaded();
    }

    @Override
    public void showGamePlayInterstitial(String location) {
        if (gamePlayInterController != null) {
            gamePlayInterController.show();
        }
    }

    @Override
    public void initExploratoryInterstitial(List<AdCallbackConfig> configs, Context activity, InterstitialAdListener2 listener) {
        for (AdCallbackConfig cfg : configs) {
            // A config whose adzCode is already mapped reuses that controller. Two configs with
            // the same adzCode in one list collapse into one entry, and the later config wins.
            exploratoryInterControllers.put(cfg.adzCode, interstitial(exploratoryInterControllers.get(cfg.adzCode), cfg, activity, listener));
        }
    }

    @Override
    public boolean isExploratoryInterstitialReady(String location) {
        // True as soon as any exploratory controller has loaded, whichever location is asked
        // about.
        return bestLoaded(exploratoryInterControllers) != null;
    }

    @Override
    public void loadExploratoryInterstitial() {
        for (InterstitialController c : exploratoryInterControllers.values()) {
            c.load();
        }
    }

    @Override
    public void showExploratoryInterstitial(String key) {
        // The controller under the key is preferred. If it is missing or not loaded, the loaded
        // one with the highest cached price is shown, and nothing is shown when none is loaded.
        InterstitialController c = exploratoryInterControllers.get(key);
        if (c == null || !c.isLoaded()) {
            c = bestLoaded(exploratoryInterControllers);
        }
        if (c != null) {
            c.show();
        }
    }

    @Override
    public Double getBestInterstitial1Price() {
        // Reads 0.0 until the interstitial controller exists.
        return interController == null ? 0.0 : interController.getBestCachePrice();
    }

    @Override
    public void updateInterClusterPrice(double updatePrice) {
        if (interController != null) {
            // The interstitial-side price update is stored through the controller's
            // video-to-interstitial price method.
            interController.saveVideoToIntUpdatePrice(updatePrice);
        }
    }

    @Override
    public void showInterstitialToVideo(double newPrice) {
        if (interController != null) {
            interController.showInterstitialToVideo(newPrice);
        }
    }

    @Override
    public void videoToIntNewRequestVideoByPrice(double price) {
        if (interController != null) {
            interController.videoToIntNewRequestVideoByPrice(price);
        }
    }

    @Override
    public void setRecordIntExploratoryHighPrice(boolean isHighPrice) {
        if (interController != null) {
            interController.setRecordIntExploratoryHighPrice(isHighPrice);
        }
    }

    @Override
    public HashMap<String, Double> getIntToVideoPrice(AdBaseAdapter adapter, int curSourceIndex) {
        // Index 1 picks the interstitial controller and any other index picks the video
        // controller. The result is null when the chosen controller does not exist yet.
        DauClusterController c = curSourceIndex == 1 ? interController : videoController;
        return c == null ? null : c.getIntToVideoPrice(adapter);
    }

    // ---- rewarded video

    @Override
    public void initVideo(VideoAdConfig videoAdCfg, Context activity, VideoAdListener listener) {
        // Same create-or-reuse rule as the interstitials. Later calls swap in the new listener and
        // config.
        videoController = video(videoController, videoAdCfg, activity, listener);
    }

    @Override
    public void loadVideo() {
        if (videoController != null) {
            videoController.load();
        }
    }

    @Override
    public boolean isVideoReady() {
        return videoController != null && videoController.isLoaded();
    }

    @Override
    public void showVideo(String source) {
        if (videoController != null) {
            videoController.show();
        }
    }

    @Override
    public void reportVideoRequest() {
        if (videoController != null) {
            videoController.reportVideoRequest();
        }
    }

    @Override
    public void reportVideoClick() {
        if (videoController != null) {
            videoController.reportVideoClick();
        }
    }

    @Override
    public void reportVideoBack() {
        if (videoController != null) {
            videoController.reportVideoBack();
        }
    }

    @Override
    public void tryReportVideoToIntGameRequest() {
        if (videoController != null) {
            // The video-to-interstitial game request and back reports both go to the main video
            // controller only.
            videoController.reportVideoToIntRequest();
        }
    }

    @Override
    public void tryReportVideoToIntGameBack() {
        if (videoController != null) {
            videoController.reportVideoToIntBack();
        }
    }

    @Override
    public Double getClusterBestVideo1Price() {
        // Reads 0.0 until the video controller exists, just as the interstitial price does.
        return videoController == null ? 0.0 : videoController.getBestCachePrice();
    }

    @Override
    public void updateVideoClusterPrice(double updatePrice) {
        if (videoController != null) {
            videoController.saveVideoToIntUpdatePrice(updatePrice);
        }
    }

    @Override
    public void intToVideoNewRequestVideoByPrice() {
        if (videoController != null) {
            videoController.intToVideoNewRequestVideoByPrice();
        }
    }

    @Override
    public void showVideoToInterstitial(double newPrice) {
        if (videoController != null) {
            videoController.showVideoToInterstitial(newPrice);
        }
    }

    @Override
    public void initInsertVideo(VideoAdConfig videoAdCfg, Context activity, VideoAdListener listener) {
        // The inserted video slot has its own controller, so its readiness and reports never mix
        // with the main video slot.
        insertVideoController = video(insertVideoController, videoAdCfg, activity, listener);
    }

    @Override
    public void loadInsertVideo() {
        if (insertVideoController != null) {
            insertVideoController.load();
        }
    }

    @Override
    public boolean isInsertVideoReady() {
        return insertVideoController != null && insertVideoController.isLoaded();
    }

    @Override
    public void showInsertVideo() {
        if (insertVideoController != null) {
            insertVideoController.show();
        }
    }

    @Override
    public void reportInsertVideoRequest() {
        if (insertVideoController != null) {
            insertVideoController.reportVideoRequest();
        }
    }

    @Override
    public void reportInsertVideoClick() {
        if (insertVideoController != null) {
            insertVideoController.reportVideoClick();
        }
    }

    @Override
    public void reportInsertVideoBack() {
        if (insertVideoController != null) {
            insertVideoController.reportVideoBack();
        }
    }

    @Override
    public void initCustomVideo(VideoAdConfig videoAdCfg, Context activity, VideoAdListener listener) {
        // The custom video slot is a third independent controller and follows the same rules.
        customVideoController = video(customVideoController, videoAdCfg, activity, listener);
    }

    @Override
    public void loadCustomVideo() {
        if (customVideoController != null) {
            customVideoController.load();
        }
    }

    @Override
    public boolean isCustomVideoReady() {
        return customVideoController != null && customVideoController.isLoaded();
    }

    @Override
    public void showCustomVideo() {
        if (customVideoController != null) {
            customVideoController.show();
        }
    }

    @Override
    public void reportCustomVideoRequest() {
        if (customVideoController != null) {
            customVideoController.reportVideoRequest();
        }
    }

    @Override
    public void reportCustomVideoClick() {
        if (customVideoController != null) {
            customVideoController.reportVideoClick();
        }
    }

    @Override
    public void reportCustomVideoBack() {
        if (customVideoController != null) {
            customVideoController.reportVideoBack();
        }
    }

    @Override
    public void initExploratoryVideo(List<VideoAdConfig> videoAdConfigs, Context activity, VideoAdListener listener) {
        for (VideoAdConfig cfg : videoAdConfigs) {
            // Reuse per adzCode works as for exploratory interstitials. Every controller gets the
            // same listener.
            exploratoryVideoControllers.put(cfg.adzCode, video(exploratoryVideoControllers.get(cfg.adzCode), cfg, activity, listener));
        }
    }

    @Override
    public boolean isExploratoryVideoReady() {
        return bestLoaded(exploratoryVideoControllers) != null;
    }

    @Override
    public void loadExploratoryVideo() {
        for (ClusterVideoController c : exploratoryVideoControllers.values()) {
            c.load();
        }
    }

    @Override
    public void showExploratoryVideo(String key) {
        ClusterVideoController c = exploratoryVideoControllers.get(key);
        if (c == null || !c.isLoaded()) {
            c = bestLoaded(exploratoryVideoControllers);
        }
        if (c != null) {
            c.show();
        }
    }

    @Override
    public void reportExploratoryVideoRequest() {
        for (ClusterVideoController c : exploratoryVideoControllers.values()) {
            // Request, click and back reports go to every exploratory video controller, not only
            // to the one that was shown.
            c.reportVideoRequest();
        }
    }

    @Override
    public void reportExploratoryVideoClick() {
        for (ClusterVideoController c : exploratoryVideoControllers.values()) {
            c.reportVideoClick();
        }
    }

    @Override
    public void reportExploratoryVideoBack() {
        for (ClusterVideoController c : exploratoryVideoControllers.values()) {
            c.reportVideoBack();
        }
    }

    /** The loaded controller with the best cached price, or null. */
    private static <T extends DauClusterController> T bestLoaded(Map<String, T> controllers) {
        T best = null;
        for (T c : controllers.values()) {
            // Strict greater-than keeps the first one seen on a tie. With loaded prices 1.2 and
            // 1.5, the 1.5 one wins. On equal prices the HashMap iteration order decides which one
            // stays.
            if (c.isLoaded() && (best == null || c.getBestCachePrice() > best.getBestCachePrice())) {
                best = c;
            }
        }
        return best;
    }

    // ---- banners

    @Override
    public void initBanner(AdzConfig2 adCfg, Context activity, AdStateListener listener, ViewGroup group) {
        // The container is saved before the controller is built, so the show helper can place the
        // view later.
        bannerGroup = group;
        bannerController = banner(bannerController, adCfg, activity, listener);
    }

    @Override
    public void loadBanner() {
        if (bannerController != null) {
            bannerController.load();
        }
    }

    @Override
    public void showBanner(int align1, boolean needAnim, int screenWidth) {
        // Only the alignment is passed on to the shared show helper.
        showBanner(bannerController, align1);
    }

    @Override
    public void hiddenBanner() {
        if (bannerController != null) {
            bannerController.close();
        }
    }

    @Override
    public int getBannerHeight() {
        // The live view height is used once the view has been laid out. Before that the height is
        // 0, and both that case and a missing view fall back to 50 dp in pixels.
        RelativeLayout view = bannerController == null ? null : bannerController.getAdView();
        if (view != null && view.getHeight() > 0) {
            return view.getHeight();
        }
        return CommonUtil.dp2px(UserAppHelper.getApplication(), 50);
    }

    @Override
    public void initBanner3(AdzConfig2 adCfg, Context activity, AdStateListener listener, ViewGroup group) {
        bannerGroup = group;
        banner3Controller = banner(banner3Controller, adCfg, activity, listener);
    }

    @Override
    public void loadBanner3() {
        if (banner3Controller != null) {
            banner3Controller.load();
        }
    }

    @Override
    public void showBanner3(int align1, boolean needAnim, int screenWidth) {
        showBanner(banner3Controller, align1);
    }

    @Override
    public void hiddenBanner3() {
        if (banner3Controller != null) {
            banner3Controller.close();
        }
    }

    @Override
    public boolean isBanner3Ready() {
        // Ready means the controller holds at least one cached banner adapter. It does not mean a
        // view is on screen.
        return banner3Controller != null && !banner3Controller.cacheBannerAdapters.isEmpty();
    }

    @Override
    public void initCollaspBanner(AdzConfig2 adCfg, Context activity, AdStateListener listener, ViewGroup group) {
        bannerGroup = group;
        collaspBannerController = banner(collaspBannerController, adCfg, activity, listener);
    }

    @Override
    public void loadCollaspBanner() {
        if (collaspBannerController != null) {
            collaspBannerController.load();
        }
    }

    @Override
    public void showCollaspBanner(int align0, boolean needAnim, int screenWidth) {
        showBanner(collaspBannerController, align0);
    }

    @Override
    public void hiddenCollaspBanner() {
        if (collaspBannerController != null) {
            collaspBannerController.close();
        }
    }

    @Override
    public boolean isCollaspBannerReady() {
        return collaspBannerController != null && !collaspBannerController.cacheBannerAdapters.isEmpty();
    }

    /**
     * Unlike the interstitial and video helpers, a reused banner controller keeps its first
     * listener and only its config changes.
     */
    private static BannerController banner(BannerController controller, AdzConfig2 cfg, Context ctx, AdStateListener listener) {
        if (controller == null) {
            return new BannerController(cfg, ctx, listener);
        }
        controller.reSetConfig(cfg);
        return controller;
    }

    /** Shows the controller's banner view in the banner container, at the top or the bottom. */
    private void showBanner(BannerController controller, int align) {
        // Without a controller, or without a container from an earlier banner init, nothing is
        // shown.
        if (controller == null || bannerGroup == null) {
            return;
        }
        // show runs before the view is fetched. If the view is then null, the container is left
        // unchanged.
        controller.show();
        View adView = controller.getAdView();
        if (adView == null) {
            return;
        }
        // The banner takes the container's full width and wraps its own height.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Align 1 pins the banner to the top. Any other value, 0 included, pins it to the bottom.
        params.addRule(align == BANNER_POS_TOP ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
        bannerGroup.addView(adView, params);
    }

    // ---- splash and icon

    @Override
    public void initSplash(ViewGroup group, HotSplashAdConfig splashAdCfg, Context activity, BasicAdListener listener) {
        // Any earlier cold splash is finished and dropped first, so only one cold splash
        // controller exists at a time.
        removeSplash(activity);
        splashController = new SplashController(group, splashAdCfg, activity, listener);
    }

    /** The cold splash loads and shows as soon as it has loaded. */
    @Override
    public void showSplash() {
        if (splashController != null) {
            splashController.load();
        }
    }

    @Override
    public void removeSplash(Context context) {
        if (splashController != null) {
            splashController.finish();
            // Clearing the field makes showSplash a no-op until the next initSplash.
            splashController = null;
        }
    }

    @Override
    public void initAndLoadHotSplash(ViewGroup group, HotSplashAdConfig splashAdCfg, Context activity, BasicAdListener listener) {
        // An earlier hot splash controller is finished before it is replaced. Unlike initSplash,
        // the new one starts loading at once.
        if (hotSplashController != null) {
            hotSplashController.finish();
        }
        hotSplashController = new SplashController(group, splashAdCfg, activity, listener);
        hotSplashController.load();
    }

    @Override
    public boolean showHotSplash() {
        // False when no hot splash was set up or when the controller's show returns false.
        return hotSplashController != null && hotSplashController.show();
    }

    @Override
    public void initIcon(IconAdzConfig iconAdCfg, Context activity, ErrorAdListener listener) {
        // Every icon init finishes the old controller and builds a new one; no reuse happens here.
        if (iconController != null) {
            iconController.finish();
        }
        iconController = new IconController(iconAdCfg, activity, listener);
    }

    @Override
    public void loadIconAds() {
        if (iconController != null) {
            iconController.load();
        }
    }

    @Override
    public void showIconAds() {
        if (iconController != null) {
            iconController.show();
        }
    }

    @Override
    public boolean isIconReady() {
        // Ready only when an icon controller exists and reports it has loaded.
        return iconController != null && iconController.isLoaded();
    }

    @Override
    public void reportIconClick() {
        if (iconController != null) {
            // Icon clicks are reported through the controller's platform click report.
            iconController.reportPlatformIconClick();
        }
    }
}
