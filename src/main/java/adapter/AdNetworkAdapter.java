/*
 * Defines the contract that an ad network integration implements, one group of methods per ad
 * format: rewarded video, interstitial, gameplay interstitial, splash, insert, exploratory and
 * custom video, banner, banner3, collapse banner, icon and native-over ads. Lifecycle, core video,
 * core interstitial, initBanner and hiddenBanner are abstract. The other methods, except
 * getBannerHeight, do nothing or return false, 0 or null, so a subclass overrides only the formats
 * it supports and callers can still call every method on any subclass. Most formats share a
 * sequence: init with a config and a listener, load, a readiness check, then show, plus report
 * hooks for request, click and return. A set of price methods passes cluster prices between the
 * video and interstitial formats.
 */
package adapter;

import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;

import ads.callback.AdStateListener;
import ads.callback.BannerCollapseListener;
import ads.callback.BasicAdListener;
import ads.callback.ErrorAdListener;
import ads.callback.InterstitialAdListener2;
import ads.callback.ShowErrorAdListener;
import ads.callback.VideoAdListener;

import config.AdCallbackConfig;
import config.AdzConfig;
import config.AdzConfig2;
import config.HotSplashAdConfig;
import config.IconAdzConfig;
import config.NativeOverAdConfig;
import config.VideoAdConfig;

import app.payment.config.UserAppHelper;

import app.util4.CommonUtil;

import com.ads.adapters.AdBaseAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AdNetworkAdapter {

	/**
	 * Every subclass must handle resume, pause and stop, because these are abstract.
	 */
	public abstract void resume(Context activity);

	public abstract void pause(Context activity);

	public abstract void stop(Context activity);

	/**
	 * Empty by default, so adapters that hold nothing to release need not override it.
	 */
	public void onDestroy() {

	};

	/**
	 * Video
	 */
	public abstract boolean isVideoReady();

	public abstract void showVideo(String source);

	public abstract void initVideo(VideoAdConfig videoAdCfg, Context activity, VideoAdListener listener);

	public abstract void loadVideo();
	/**
	 * These report hooks and the "int game" pair below do nothing unless a subclass overrides
	 * them.
	 */
	public void reportVideoRequest() {}
	public void reportVideoClick() {}
	public void reportVideoBack(){}
	//try int game
	public void tryReportVideoToIntGameRequest() {}
	public void tryReportVideoToIntGameBack(){}
	/**
	 * Interstitials
	 */
	public abstract boolean isInterstitialReady(String source);

	public abstract void showInterstitial(String source);

	public abstract void initInterstitial(AdCallbackConfig adCfg, Context activity,
			InterstitialAdListener2 listener);

	public abstract void loadInterstitial();

	// gameplay interstitial
	public void loadGamePlayInterstitial() {
	}

	/**
	 * Returns false by default, so a caller that checks readiness first never shows a gameplay
	 * interstitial on an adapter that doesn't support it.
	 */
	public boolean isGamePlayInterstitialReady(String location) {
		return false;
	}

	public void showGamePlayInterstitial(String location) {

	}

	public void initGamePlayInterstitial(AdCallbackConfig adCfg, Context activity,
			InterstitialAdListener2 listener) {

	}

	// splash screen

	public void initSplash(ViewGroup group, HotSplashAdConfig splashAdCfg, Context activity, BasicAdListener listener) {

	}

	public void initAndLoadHotSplash(ViewGroup group, HotSplashAdConfig splashAdCfg, Context activity, BasicAdListener listener) {

	}

	/**
	 * The default false tells the caller that no hot splash was shown.
	 */
	public boolean showHotSplash() {
		return false;
	};

	public void removeSplash(Context context) {

	}

	public void showSplash() {

	}

	public void initSplashSdk(Application activity) {

	};

	public void initAdsSdk(Application activity) {

	};
	
	//插入视频

	public void initInsertVideo(VideoAdConfig videoAdCfg, Context activity,
			VideoAdListener listener) {

	}

	public void reportInsertVideoRequest() {

	}

	public void reportInsertVideoClick() {
		
	}

	public void reportInsertVideoBack() {
		
	}
	
	/**
	 * The insert, exploratory, custom, banner3, icon and collapse banner formats each have a ready
	 * check that defaults to false, in the same way.
	 */
	public boolean isInsertVideoReady() {
		return false;
	}
	
	public void showInsertVideo() {
		
	}
	
	public void loadInsertVideo() {
		
	}
	
	//探索视频
	
	public void initExploratoryVideo(List<VideoAdConfig> videoAdConfigs, Context activity,
			VideoAdListener listener) {

	}

	/**
	 * Ignored by default, so the flag only takes effect in subclasses that store it.
	 */
	public void setRecordIntExploratoryHighPrice(boolean isHighPrice) {

	}
	
	public void reportExploratoryVideoRequest() {
		
	}
	
	public void reportExploratoryVideoClick() {
	
	}
	
	public void reportExploratoryVideoBack() {
	
	}
	
	public boolean isExploratoryVideoReady() {
		return false;
	}

	public void loadExploratoryVideo() {
		
	}
	
	public void showExploratoryVideo(String key) {
		
	}
	
	//探索插屏
	
	public void initExploratoryInterstitial(List<AdCallbackConfig> configs, Context activity, InterstitialAdListener2 listener) {

	}
	
	public boolean isExploratoryInterstitialReady(String location) {
		return false;
	}

	public void loadExploratoryInterstitial() {
		
	}
	
	public void showExploratoryInterstitial (String key) {
		
	}
	
	//自定义视频
	
	public void initCustomVideo(VideoAdConfig videoAdCfg, Context activity,
			VideoAdListener listener) {

	}

	public void reportCustomVideoRequest() {

	}

	public void reportCustomVideoClick() {
		
	}

	public void reportCustomVideoBack() {
		
	}
	
	public boolean isCustomVideoReady() {
		return false;
	}
	
	public void showCustomVideo() {
		
	}
	
	public void loadCustomVideo() {
		
	}
	
	/**
	 * Banner
	 */
	public abstract void initBanner(AdzConfig2 adCfg, Context activity, AdStateListener listener, ViewGroup group);

	public void loadBanner() {
	};

	/**
	 * Does nothing by default, so on an adapter that doesn't override it the banner is never
	 * shown.
	 */
	public void showBanner(int align1, boolean needAnim, int screenWidth) {

	}

	public abstract void hiddenBanner();

	/**
	 * Default height is 50 dp, converted to pixels by CommonUtil.dp2px using the application
	 * context from UserAppHelper, so the result depends on screen density. Override it when a
	 * network's banner has a different height.
	 */
	public int getBannerHeight() {

		return CommonUtil.dp2px(UserAppHelper.getInstance().getAppContext(), 50.0f);
	};

	// banner3
	public void initBanner3(AdzConfig2 adCfg, Context activity, AdStateListener listener, ViewGroup group) {

	}

	public void showBanner3(int align1, boolean needAnim, int screenWidth) {

	}

	public void hiddenBanner3() {

	}

	public boolean isBanner3Ready() {
		return false;
	}

	public void reportBanner3Request() {

	}

	public void loadBanner3() {

	}

	public void openTestMode() {
	}

	public void startRquestAds(Context context) {

	}

	/**
	 * Ignores the new config map by default, so a subclass keeps its previous configs unless it
	 * overrides this.
	 */
	public void reSetConfig(Map<String, AdzConfig> configMap) {

	}

	public void StarActResume() {

	}

	public void StarActPause() {

	}

	/**
	 * Icon
	 */
	public void initIcon(IconAdzConfig iconAdCfg, Context activity, ErrorAdListener listener

	) {

	}

	public void loadIconAds() {

	};

	public void showIconAds() {

	};

	public boolean isIconReady() {
		return false;
	}

	public void reportIconClick() {

	}

	/**
	 * Native over
	 */
	public void initNativeOver(NativeOverAdConfig nativeOverAdCfg,
			Context activity, ShowErrorAdListener listener

	) {

	}

	public void loadNativeOverAds() {

	};

	public void playNativeOverAds() {

	};

	public void showNativeOverAds() {

	};

	public void stopNativeOverAds() {

	};

	// 全局首次初始化
	public void loadAdsFirstinit() {

	};

	// 获取视频集群价格
	public Double getClusterBestVideo1Price() {
		// Returns a boxed 0 rather than null when a subclass has no video cluster price, so
		// callers can unbox it directly.
		return 0d;

	};

	// 更新视频集群价格
	public void updateVideoClusterPrice(double updatePrice) {

	};

	/**
	 * The price-driven re-request hooks between interstitial and video do nothing by default.
	 */
	public void intToVideoNewRequestVideoByPrice() {

	};

	public void videoToIntNewRequestVideoByPrice(double price) {

	};

	// 获取插屏集群价格
	public Double getBestInterstitial1Price() {
		// Returns a boxed 0, never null, by default, for the same reason as the video cluster
		// price.
		return 0d;

	};

	// 更新插屏集群价格
	public void updateInterClusterPrice(double updatePrice) {

	};

	// 是否插屏转激励
	public void showInterstitialToVideo(double newPrice) {

	};

	// 是否激励转插屏
	public void showVideoToInterstitial(double newPrice) {

	};

	/**
	 * Unlike the other price getters, this default returns null, so callers must check for null
	 * before reading entries.
	 */
	public HashMap<String, Double> getIntToVideoPrice(AdBaseAdapter adapter, int curSourceIndex) {

		return null;

	}

	/**
	 * The default drops the listener, so onCollaspBannerResult is never delivered unless a
	 * subclass stores it.
	 */
	public void setCollaspBannerShowListener(final BannerCollapseListener li) {

	}

	// collapse banner
	public void initCollaspBanner(AdzConfig2 adCfg, Context activity, AdStateListener listener, ViewGroup group) {

	}

	public void showCollaspBanner(int align0, boolean needAnim, int screenWidth) {

	}

	public void hiddenCollaspBanner() {

	}

	public boolean isCollaspBannerReady() {
		return false;
	}

	public void reportCollaspBannerRequest() {

	}

	public void loadCollaspBanner() {

	}
}
