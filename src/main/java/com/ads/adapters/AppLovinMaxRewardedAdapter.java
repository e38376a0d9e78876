/*
 * Loads and shows an AppLovin MAX rewarded video for the mediation layer that
 * BaseRewardVideoAdapter supplies. startRequestAd takes the first comma-separated id and starts
 * SDK init. On success, loadAd builds or reuses a MaxRewardedAd, attaches review, ad and revenue
 * listeners, applies retry and floor-price settings, and starts the load. The load callback does
 * its work 200 ms later on the main thread, where it records ecpm, the child placement and virtual
 * ids, and passes bidding and price data to the base class. The revenue callback reports each
 * impression's value, then sends a further report 2 s later that reads the creative id set by the
 * review listener.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.adv.core.AdsManager;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.jh.bean.MaxPriceBean;

import ads.callback.RewardedVideoListener;
import config.AdConfig2;
import config.AdPlatConfig;
import config.VideoAdConfig;
import ad.policy.AdRevenueReporter;
import ad.policy.AdRevenueReporter.AdRevenueData;
import ad.policy.AdShowManager;
import ad.policy.BiddingReportManager;
import ads.report.MaxReportManager;
import app.util4.StringUtils;

import java.util.HashMap;

/**
 * Max 激励视频拉取
 */
public class AppLovinMaxRewardedAdapter extends BaseRewardVideoAdapter {

	public final static int ADPLAT_ID = 760;//平台id
	private MaxRewardedAd rewardedAd;
	private AdConfig2 mVirIds = null;
	private String mPid, childPlacementId;
	// 保存当前的ecpm
	private double ecpm = 0;
	/**
	 * Cleared at the start of every request and filled only when an APPLOVIN_EXCHANGE fill
	 * arrives; getExtraReportParameter returns this same map rather than a snapshot.
	 */
	private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();
	/**
	 * Reset to empty per request and set only when a load's Facebook price is lifted to the
	 * configured price or its revenue is zero or below.
	 */
	private String adNetWorkName = "";

	public AppLovinMaxRewardedAdapter(Context ctx, VideoAdConfig adzConfig2, AdPlatConfig adPlatConfig2, RewardedVideoListener vListener) {
		super(ctx, adzConfig2, adPlatConfig2, vListener);
	}

	@Override
	public int getMediationType() {
		return 3;
	}

	@Override
	public boolean isLoaded() {
		//广告是否加载可用
		if (rewardedAd != null && rewardedAd.isReady()) {
			log(" isLoad true : ");
			return true;
		}
		return false;
	}

	@Override
	public double getSDKPrice() {
		return ecpm;
	}

	@Override
	public void onFinishClearCache() {
		//释放广告
		log(" onFinishClearCache");
		// Detaching the listener first keeps callbacks from the MAX instance from reaching this
		// adapter; with rewardedAd null, the next loadAd fetches a fresh instance.
		if (rewardedAd != null) {
			rewardedAd.setListener(null);
			rewardedAd = null;
		}
	}

	@Override
	public void requestTimeOut() {
		log(" requestTimeOut");
		finish();
	}

	@Override
	public boolean isCacheRequest() {
		return false;
	}

	@Override
	public boolean startRequestAd() {
		//执行广告请求
		setNeedOnHiddenReLoad(true);
		// Drops exchange fields left from a previous fill so a later non-exchange fill does not
		// report them.
		if (extraReportParameter.size() > 0) {
			extraReportParameter.clear();
		}

		// Only the first id is used, e.g. "id1,id2" gives "id1"; "," splits to an empty array
		// (trailing empties are removed), which is why the length check is needed.
		String[] ids = adPlatConfig.adIdVals.split(",");
		if (ids.length < 1)
			return false;
		String pid = ids[0];
		log("广告开始 pid : " + pid);
		// ctx must be an Activity, since it is cast unconditionally here and in every later
		// callback.
		if (TextUtils.isEmpty(pid) || ctx == null || ((Activity) ctx).isFinishing())
			return false;

		// Clears the previous fill's creative id and network name so this request's reports cannot
		// carry them.
		setCreativeId("");
		adNetWorkName = "";
		if (!AdSdkRegistry.getInstance().InitAtRequest()) {
			return false;
		}

		AdSdkRegistry.getInstance().getApplovinSdk(ctx).setMediationProvider("max");
		// Loading happens only inside onInitSucceed and a failed init does nothing here, so
		// returning true means only that init was started.
		AdSdkRegistry.getInstance().initSDK(ctx, "", new AppBaseInitManager.InitListener() {
			@Override
			public void onInitSucceed(Object o) {
				// Re-checked because init may complete after the activity has begun finishing.
				if (ctx == null || ((Activity) ctx).isFinishing())
					return;
				log("onInitSucceed");
				loadAd(pid);
			}

			@Override
			public void onInitFail(Object o) {

			}
		});

		return true;
	}

	//Fb报价比max相对低的时候，以max价格为准
	private boolean isErrorMetaPrice(String adNetword ) {
		// Has the side effect of raising ecpm: with revenue 0.002 from Facebook and a configured
		// price of 0.005, ecpm becomes 0.005 and the method returns true.
		if (ecpm < adPlatConfig.price && "Facebook".equalsIgnoreCase(adNetword)) {
			ecpm = adPlatConfig.price;
			return true;
		}
		return false;

	}

	@Override
	public Integer getMaxExchangePlatId(){
		return 805;
	}

	//APPLOVIN_EXCHANGE 以 exchange 平台id 作为子平台上报
	private void setWFPlatformId(String adNetword) {
		// canReportData is true only for the two AppLovin names, and both call reportRequestAd;
		// the exchange also reports platform 805 as a sub-platform of the configured platId. Any
		// other network disables reporting. The caller never passes null here because it
		// substitutes "".
		switch (adNetword) {
			case "AppLovin":
				canReportData =true;
				reportRequestAd();
				break;
			case "APPLOVIN_EXCHANGE":
				canReportData =true;
				extraReportParameter.put("platformId", getMaxExchangePlatId());
				extraReportParameter.put("isSubPlat", 3);
				extraReportParameter.put("pPlatId", adPlatConfig.platId);
				reportRequestAd();
				break;
			default:
				canReportData =false;
				break;
		}
	}

	@Override
	public boolean isCanReportWFUserValueGroup() {
		return false;
	}

	private void loadAd(String pid) {
		//执行广告请求
		if (rewardedAd == null || !pid.equals(mPid)) {
			rewardedAd = MaxRewardedAd.getInstance(pid, (Activity) ctx);
			AmazonBannerHelper.getInstance().addMaxAmazonVideo(ctx, adzConfig, rewardedAd);
		}
		mPid = pid;
		// Reset so getSDKPrice returns 0 until this load fills.
		ecpm = 0;
		isTimeOutSuccess = false;
		// The creative id stored here is read later by reportMaxValue's delayed task.
		rewardedAd.setAdReviewListener(new MaxAdReviewListener() {
			@Override
			public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd ad) {
				log("creativeId:" + creativeId);
				setCreativeId(creativeId);
			}
		});
		rewardedAd.setListener(new MaxRewardedAdListener() {
			@Override
			public void onAdLoaded(MaxAd maxAd) {
				//广告加载完成
				log(" onAdLoaded");
				// Load handling runs 200 ms later on the main thread; a timeout or a finishing
				// activity in that window drops the fill without any notification.
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing())
							return;

						String networkName = "";
						if (maxAd.getNetworkName() != null) {
							networkName = maxAd.getNetworkName();
						}
						log(" Video Loaded name : " + networkName
								+ " pid "
								+ maxAd.getNetworkPlacement());

						// childPlacementId must be resolved first because mVirIds is looked up by
						// it.
						childPlacementId = BiddingReportManager.getInstance().getMaxBiddingReportPid(networkName,
								maxAd.getNetworkPlacement(), adzConfig, mPid, isBidding());
						mVirIds = BiddingReportManager.getInstance().getMaxVirIdsByUnitid(childPlacementId, mPid);
						log(" Video Loaded name : " + networkName + " pid " + maxAd.getNetworkPlacement() + " mVirIds " + mVirIds);

						ecpm = maxAd.getRevenue();
						// Short-circuit order matters: a Facebook price lifted by isErrorMetaPrice
						// skips the revenue check but still reports the filled-value event with
						// the raw revenue.
						if (isErrorMetaPrice(networkName) || ecpm <= 0) {
							reportFilledValueEvent(networkName, childPlacementId, maxAd.getRevenue());
							adNetWorkName=networkName;
						}
						// Runs before the success notice so canReportData and the exchange
						// parameters are already set when listeners react.
						setWFPlatformId(networkName);
						notifyWFRequestAdSuccessWithTimeOut();

						// The price bean is built from the raw revenue, not the possibly lifted
						// ecpm.
						MaxPriceBean bean = AdShowManager.getInstance().getMaxPriceBean(maxAd, adzConfig, isBidding(),
								getMaxPricePlatId(mVirIds), getMaxPriceAdzPlat(mVirIds), maxAd.getRevenue());

						setMaxPriceSuccessPlat(bean.getMaxPriceSuccessPlat());
						setSecondPriceMax(bean.getSecondBidPrice(), bean.getSecondBidPriceBackUp(), bean.getPriceAdzPlat());

						reportMaxBidPriceRequestSuccess(bean.getMaxPriceSuccessPlat(), childPlacementId, mPid);

					}
				}, 200);

			}

			@Override
			public void onAdLoadFailed(String adUnitId, MaxError error) {
				//广告加载失败
				String msg = error.getMessage();
				log("onAdLoadFailed: " + msg);

				// Failures after a timeout or while the activity is finishing are ignored;
				// otherwise the request is reported before the failure is notified.
				if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing())
					return;
				reportRequestAd();
				notifyRequestAdFail(msg);

			}

			@Override
			public void onAdDisplayed(MaxAd ad) {
				//广告被显示
				log(" onAdDisplayed");
				notifyVideoStarted();
			}

			@Override
			public void onAdHidden(MaxAd ad) {
				//广告被隐藏
				log(" onAdHidden");
				notifyCloseVideoAd();
			}

			@Override
			public void onAdClicked(MaxAd ad) {
				//广告被点击
				log("  onAdClicked : ");
				notifyClickAd();
			}

			@Override
			public void onAdDisplayFailed(MaxAd ad, MaxError error) {
				//广告展示失败
				log("  onAdDisplayFailed : ");
				notifyShowAdError(error.getCode(), error.getMessage());
			}

			@Override
			public void onUserRewarded(MaxAd ad, MaxReward reward) {
				//用户完成了激励观看
				log(" onUserRewarded");
				// Completion is notified before the reward, with an empty reward name.
				notifyVideoCompleted();
				notifyVideoRewarded("");
			}
		});
		// Impression level callback
		rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
			@Override
			public void onAdRevenuePaid(MaxAd ad) {
				//广告价值
				log("onAdRevenuePaid" + " ad " + ad);
				if (ad != null) {
					double singleShowPrice = ad.getRevenue();
					log("onAdRevenuePaid  singleShowPrice：" + singleShowPrice);

					// Only non-bidding requests store the user value group price, but every
					// impression is passed to the ecpm callback.
					if (!isBidding()) {
						saveUserValueGroupPrice(singleShowPrice);
					}
					AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, ad.getRevenue());

					String networkName = ad.getNetworkName();
					// Decides the price path below: AppLovin and its exchange report through
					// reportAdvPrice, and other networks go through MaxReportManager keyed by
					// adPid.
					boolean isApplovin = TextUtils.equals(networkName, "AppLovin") || TextUtils.equals(networkName, "APPLOVIN_EXCHANGE");
					//是否可以上报价格
					boolean isCanReport = AdShowManager.canReportPurchase(ad.getRevenue(), AdShowManager.getAdzPlatByName(networkName), adzConfig.priceFilterMap);
					String adPid = MaxAdRevenueHelper.getReportPid(ad, adzConfig, isBidding());
					// Price is reported only when the zone's filter allows it and revenue is
					// positive.
					if (isCanReport && ad.getRevenue() > 0) {
						// Revenue is scaled by a million, e.g. 0.0025 becomes about 2500.
						String uniPrice = StringUtils.valueOf(ad.getRevenue() * 1000000);
						if (isApplovin) {
							reportAdvPrice(uniPrice, 1);
						} else {
							MaxReportManager.getInstance().reportPrice(adPid, uniPrice, mPid);
						}

						reportUnionAdvPrice(uniPrice);
					}

					AdRevenueData adsRevenueBean = new AdRevenueData(ad.getRevenue(), adPlatConfig.platId, getNewEventAdzCode(), networkName, getIntToVideoDefault(), isVideoToInt() ? 1 : -1);
					adsRevenueBean.setPrecisionTypeStr(ad.getRevenuePrecision());
					// Called even when the price is not reportable, with isCanReport passed along.
					reportMaxValue(adsRevenueBean, isApplovin, adPid, isCanReport);
				}
			}
		});

		// Retry and floor settings are applied before loadAd so they take effect for this load.
		setAutoRetry();
		//回传max的兜底价
		backFloorPriceToMax(rewardedAd);
		rewardedAd.loadAd();
		setRotaRequestTime();
		reportUnionRequest();
	}

	//回传max的兜底价
	public void backFloorPriceToMax(MaxRewardedAd rewardedAd) {
		// "SetMaxIdPrice" 为 "1" 时回传
		String needBackFloorPriceToMax = StringUtils.getStringOrDefault(adzConfig.customParams.get("SetMaxIdPrice"), "0");
		if (TextUtils.equals(needBackFloorPriceToMax, "1")) {
			BannerFloorPriceHelper.setVideoBackFloorPriceToMax(rewardedAd, getBidOrWfFloorPrice());
		}
	}

	@Override
	public String getAdNetworkName() {
		return adNetWorkName;
	}

	@Override
	public HashMap<String, Object> getExtraReportParameter() {
		return extraReportParameter;
	}

	private void reportMaxValue(AdRevenueData adsRevenueBean, boolean isApplovin, String adPid, boolean isCanReport) {

		// The fields are read when the task runs, 2 s after the revenue callback, so it reports
		// the creative id and second prices current at that time.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				adsRevenueBean.setCreativeIdPrimary(creativeId);
				adsRevenueBean.setRotaMessage(adzConfig.setId, adzConfig.flowGroupId, adzConfig.rotaId);
				adsRevenueBean.setSecond_price_max(getMaxSecondPrice());
				adsRevenueBean.setSecond_price_backup(getMaxSecondPriceBackUp());
				if (isApplovin) {
					adsRevenueBean.setCreativeId(creativeId);
				} else {
					// A local creative id from MaxReportManager, keyed by adPid, shadows the field
					// for non-AppLovin networks.
					String creativeId = MaxReportManager.getInstance().getCreativeId(adPid);
					adsRevenueBean.setCreativeId(creativeId);
				}
				adsRevenueBean.setShowType(BannerFloorPriceHelper.getShowType(adzConfig.reqOpzRule, reLoadTime, isTimeOutSuccess));
				AdRevenueReporter.getInstance().reportMaxAppPurchase(adsRevenueBean, isCanReport);
			}
		}, 2000);
	}

	private void setAutoRetry() {
		if (rewardedAd == null)
			return;
		BannerFloorPriceHelper.setVideoAutoRetry(adzConfig.reqOpzRule, adzConfig.customParams, rewardedAd, adPlatConfig, adzConfig.adzCode);
	}

	@Override
	public void startShowAd() {
		log("startShowAd");
		if (ctx == null || ((Activity) ctx).isFinishing())
			return;

		//保存bidding 数据
		MaxReportManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());
		((Activity) ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Readiness is checked again on the UI thread; if the ad is not ready, nothing is
				// shown and no error is notified.
				if (rewardedAd != null && rewardedAd.isReady()) {
					rewardedAd.showAd((Activity) ctx);
				}
			}
		});
	}

	private void log(String text) {
	}

}
