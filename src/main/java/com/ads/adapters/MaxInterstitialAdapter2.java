/*
 * Loads, caches, shows and reports revenue for an AppLovin MAX interstitial for one ad slot.
 * startRequestAd takes the first adIdVals entry as the unit id and initializes the SDK. It then
 * either adopts a loaded ad that requestC2STimeOut parked in MaxAdsCache under "<pid>_<adz key>",
 * or starts a fresh load through loadAd. maxAdListener forwards load, show, click and close events
 * to the base class. notifyAdLoad runs 500 ms later to resolve the child placement and virtual
 * ids, set the eCPM and fill extraReportParameter. maxAdRevenueListener reports each paid
 * impression, and reportMaxValue sends the full revenue record 2 s later.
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
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.jh.bean.MaxPriceBean;

import java.util.HashMap;

import ad.policy.AdRevenueReporter;
import ad.policy.AdShowManager;
import ad.policy.BiddingReportManager;
import ads.callback.AdInstanceListener;
import config.AdCallbackConfig;
import config.AdConfig2;
import config.AdPlatConfig;
import ads.report.MaxReportManager;
import app.util4.StringUtils;

/**
 * Interstitial adapter for AppLovin MAX that can reuse a loaded ad saved in MaxAdsCache
 * after a C2S timeout, keyed by "<pid>_<adz key>".
 */
public class MaxInterstitialAdapter2 extends BaseInterstitialAdapter {

	public static final int ADPLAT_C2S_ID = 859;//c2s

	private String mPid;
	private MaxInterstitialAd interstitialAd;

	/**
	 * Set only by loadAd, so a request that adopted a cached ad never re-parks that ad in
	 * requestC2STimeOut.
	 */
	private boolean isStartLoad;


	@Override
	public String getAdNetworkName() {
		return adNetWorkName;
	}

	public MaxInterstitialAdapter2(Context ctx, AdCallbackConfig adCallbackConfig, AdPlatConfig adPlatConfig, AdInstanceListener adInstanceListener) {
		super(ctx, adCallbackConfig, adPlatConfig, adInstanceListener);

	}

	@Override
	public boolean isLoaded() {

		// A null ad counts as not loaded; otherwise the answer comes from MAX's own readiness
		// flag.
		if (interstitialAd != null && interstitialAd.isReady()) {
			log(" isInterstitialReady true : ");
			return true;
		}

		return false;
	}

	@Override
	public boolean isCacheRequest() {
		return false;
	}

	@Override
	public boolean isRequestingC2SInstanceAds() {
		log("isRequestingC2SInstanceAds");
		String adidKey;
		// split drops trailing empty strings, so an adIdVals of "," yields zero elements and
		// returns false, while "" yields one empty element caught by the isEmpty check.
		String[] ssArray = adPlatConfig.adIdVals.split(",");
		if (ssArray.length < 1) {
			return false;
		}
		adidKey = ssArray[0];
		if (TextUtils.isEmpty(adidKey))
			return false;
		MaxTimeOutAdWrapper maxTimeOutAdWrapper = MaxAdsCache.getMaxAds(adidKey + "_" + getPlatAdzCodeAdzTypeKey());
		if (maxTimeOutAdWrapper == null) {
			return false;
		}

		// True only while a parked wrapper for this unit and slot exists and its ad has not
		// finished loading, meaning an earlier timed-out request is still in flight.
		return !maxTimeOutAdWrapper.isLoadAds();
	}


	@Override
	public void onFinishClearCache() {
		log("onFinishClearCache");
		// With isTimeOut set the ad and its listener are kept, because requestC2STimeOut may have
		// handed this same instance to MaxAdsCache for a later request to adopt.
		if (interstitialAd != null && !isTimeOut) {
			interstitialAd.setListener(null);
			interstitialAd = null;
		}
	}

	@Override
	public void startShowAd() {
		log("startShowAd");
		// The cast assumes ctx is an Activity; any other Context type throws ClassCastException
		// here.
		if (null == ctx || ((Activity) ctx).isFinishing()) {
			return;
		}

		// childPlacementId is the placement computed in the delayed notifyAdLoad run.
		MaxReportManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());
		((Activity) ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Readiness is checked again on the UI thread because the ad may have been shown
				// or cleared after this method returned.
				if (interstitialAd != null && interstitialAd.isReady()) {
					interstitialAd.showAd(((Activity) ctx));
				}
			}
		});

	}

	//------------------ c2s------------------

	@Override
	public HashMap<String, Object> getExtraReportParameter() {
		return extraReportParameter;
	}


	@Override
	public void requestC2STimeOut() {
		log("requestC2STimeOut" + " isStartLoad " + isStartLoad + " interstitialAd " + interstitialAd);

		// Only an ad this instance started loading itself is parked, together with the rotation
		// request start time. When the creative id is still unknown, the wrapper becomes
		// maxCreativeIdListener, so the review callback set in loadAd forwards the id to it later.
		if (isStartLoad && interstitialAd != null) {
			String unitPlacementId = mPid + "_" + getPlatAdzCodeAdzTypeKey();
			MaxTimeOutAdWrapper maxTimeOutAdWrapper = new MaxTimeOutAdWrapper(unitPlacementId, interstitialAd);
			maxTimeOutAdWrapper.setStartRotaRequestTime(getStartRotaRequestTime());
			if (!TextUtils.isEmpty(creativeId))
				maxTimeOutAdWrapper.setCreativeId(creativeId);
			else {
				maxCreativeIdListener = maxTimeOutAdWrapper;
			}
			MaxAdsCache.putMaxAds(unitPlacementId, maxTimeOutAdWrapper);
		}
	}

	@Override
	public Integer getMaxExchangePlatId() {
		// Reported as platformId in extraReportParameter when the fill comes from
		// APPLOVIN_EXCHANGE.
		return 871;
	}


	private AdConfig2 mVirIds = null;

	/**
	 * Emptied at the start of each request and filled by setBidPlatformId once a load is reported.
	 */
	private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();
	/**
	 * Revenue of the loaded ad. isErrorMetaPrice can raise it to floorPrice, and loadAd resets it
	 * to 0.
	 */
	private double ecpm = 0;
	private String adNetWorkName = "";

	private boolean isCacheInstance;
	private String childPlacementId;

	@Override
	public boolean startRequestAd() {

		if (extraReportParameter.size() > 0) {
			extraReportParameter.clear();
		}
		String[] ssArray = adPlatConfig.adIdVals.split(",");
		if (ssArray.length < 1) {
			return false;
		}

		this.mPid = ssArray[0];
		log("广告开始 pid : " + mPid);

		if (TextUtils.isEmpty(mPid))
			return false;
		if (null == ctx || ((Activity) ctx).isFinishing())
			return false;
		// A false result ends the request before the AppLovin SDK instance is fetched or
		// initialized.
		if (!AdSdkRegistry.getInstance().InitAtRequest())
			return false;
		AppLovinSdk appLovinSdk = AdSdkRegistry.getInstance().getApplovinSdk(ctx);
		appLovinSdk.setMediationProvider("max");
		AdSdkRegistry.getInstance().initSDK(ctx, "", new AppBaseInitManager.InitListener() {
			@Override
			public void onInitSucceed(Object data) {
				log("onInitSucceed");
				// Init can complete after the activity finished or the request timed out; in
				// either case nothing is loaded or adopted.
				if (ctx == null || ((Activity) ctx).isFinishing() || isTimeOut) {
					return;
				}

				//是否缓存  --------start

				String unitPlacementId = mPid + "_" + getPlatAdzCodeAdzTypeKey();

				MaxTimeOutAdWrapper maxTimeOutAdWrapper = MaxAdsCache.getMaxAds(unitPlacementId);

				if (maxTimeOutAdWrapper == null) {
					loadAd();
				} else {

					// A parked wrapper whose ad is still loading matches neither branch, so it
					// stays cached and this request starts no load of its own.
					if (maxTimeOutAdWrapper.isLoadAds() && maxTimeOutAdWrapper.getInterstitialAd() != null) {
						log("存在缓存，直接使用");
						isCacheInstance = true;
						// Removed before use so the same cached ad is adopted by at most one
						// request.
						MaxAdsCache.removeMaxAds(unitPlacementId);
						setStartRotaRequestTime(maxTimeOutAdWrapper.getStartRotaRequestTime());
						interstitialAd = maxTimeOutAdWrapper.getInterstitialAd();

						// Listeners are rebound so the adopted ad's display, click, close and
						// revenue events reach this adapter and not the one that parked it.
						interstitialAd.setListener(maxAdListener);
						interstitialAd.setRevenueListener(maxAdRevenueListener);
						if (!TextUtils.isEmpty(maxTimeOutAdWrapper.getCreativeId())) {
							setCreativeId(maxTimeOutAdWrapper.getCreativeId());
						} else {
							// The creative id had not arrived when the ad was parked, so the
							// wrapper is given a listener that sets it here once generated.
							maxTimeOutAdWrapper.setMaxAdReviewListener(new MaxAdReviewListener() {
								@Override
								public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd ad) {
									setCreativeId(creativeId);
								}
							});
						}

						// Reuses the normal load path with the ad info stored in the wrapper, so
						// price and platform reporting match a fresh load.
						notifyAdLoad(maxTimeOutAdWrapper.getAdInfo());

					}

				}
				//---------------------------------end
			}

			@Override
			public void onInitFail(Object data) {

				log("onInitFail");

			}
		});
		// True only means the request was started; success or failure arrives later through the
		// init and ad callbacks.
		return true;
	}


	private void loadAd() {
		isStartLoad = true;
		// Listeners, auto-retry and the floor price are all attached before loadAd, so they apply
		// to this load.
		interstitialAd = new MaxInterstitialAd(mPid, (Activity) ctx);

		AmazonBannerHelper.getInstance().addMaxAmazonInterstitial(ctx, adzConfig, interstitialAd);
		ecpm = 0;
		interstitialAd.setListener(maxAdListener);


		interstitialAd.setAdReviewListener(new MaxAdReviewListener() {
			@Override
			public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd ad) {
				log("creativeId:" + creativeId);
				setCreativeId(creativeId);
				// Set when requestC2STimeOut parked this ad before its creative id existed, so the
				// parked wrapper also receives the id.
				if (maxCreativeIdListener != null) {
					maxCreativeIdListener.onCreativeIdGenerated(creativeId, ad);
				}

			}
		});

		interstitialAd.setRevenueListener(maxAdRevenueListener);
		setAutoRetry();

		backFloorPriceToMax(interstitialAd);

		interstitialAd.loadAd();
		setRotaRequestTime();


		reportChildBidRequest();
		reportUnionBidRequest();
	}

	private void setAutoRetry() {
		if (interstitialAd != null)
			BannerFloorPriceHelper.setInterstitialAutoRetry(adzConfig.reqOpzRule, adzConfig.customParams, interstitialAd, adPlatConfig, adzConfig.adzCode);
	}

	private MaxAdReviewListener maxCreativeIdListener;


	public MaxAdRevenueListener maxAdRevenueListener = new MaxAdRevenueListener() {
		@Override
		public void onAdRevenuePaid(MaxAd ad) {
			log("onAdRevenuePaid " + ad);

			if (null != ad) {
				double singleShowPrice = ad.getRevenue();
				log("onAdRevenuePaid " + " singleShowPrice：" + singleShowPrice);
				AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, ad.getRevenue());

				String networkName = ad.getNetworkName();
				boolean canReportAdvPrice = false;
				// Fills from AppLovin or its exchange report price through reportAdvPrice; all
				// other networks go through MaxReportManager keyed by reportPid.
				if (TextUtils.equals(networkName, "AppLovin") || TextUtils.equals(networkName, "APPLOVIN_EXCHANGE"))
					canReportAdvPrice = true;
				boolean isCanReportValue = AdShowManager.canReportPurchase(ad.getRevenue(), AdShowManager.getAdzPlatByName(networkName), adzConfig.priceFilterMap);

				String reportPid = MaxAdRevenueHelper.getReportPid(ad, adzConfig, isBidding());
				// Price reporting needs a positive revenue that passes the adz price filter. The
				// revenue record below is built and sent in every case, with isCanReportValue
				// passed along.
				if (isCanReportValue && ad.getRevenue() > 0) {
					// Revenue is scaled by 1,000,000 before formatting, so an impression revenue
					// of 0.0025 becomes 2500.
					String price = app.util4.StringUtils.formatDouble(ad.getRevenue() * 1000000);
					if (canReportAdvPrice) {
						reportAdvPrice(price, 1);
					} else {
						MaxReportManager.getInstance().reportPrice(reportPid, price, mPid);
					}
					reportUnionAdvPrice(price);
				}
				AdRevenueReporter.AdRevenueData adsRevenueBean = new AdRevenueReporter.AdRevenueData(ad.getRevenue(), adPlatConfig.platId,
						getNewEventAdzCode(),
						networkName
						, isIntToVideo() ? 1 : -1, getVideoToIntDefault());

				adsRevenueBean.setPrecisionTypeStr(ad.getRevenuePrecision());


				reportMaxValue(adsRevenueBean, canReportAdvPrice, reportPid, isCanReportValue);

			}
		}
	};

	private void reportMaxValue(final AdRevenueReporter.AdRevenueData adsRevenueBean, final boolean canReportAdvPrice, final String pid, final boolean isCanReportValue) {

		// Runs on the main thread after 2000 ms. It reads creativeId and the second prices at that
		// moment rather than at callback time, so values set in between are included.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				adsRevenueBean.setCreativeIdPrimary(creativeId);
				adsRevenueBean.setRotaMessage(adzConfig.setId, adzConfig.flowGroupId, adzConfig.rotaId);
				adsRevenueBean.setSecond_price_max(getMaxSecondPrice());
				adsRevenueBean.setSecond_price_backup(getMaxSecondPriceBackUp());

				if (canReportAdvPrice) {
					adsRevenueBean.setCreativeId(creativeId);
				} else {
					// Non-AppLovin fills take the creative id recorded by MaxReportManager for the
					// reporting pid.
					String creativeId1 = MaxReportManager.getInstance().getCreativeId(pid);
					adsRevenueBean.setCreativeId(creativeId1);
				}
				AdRevenueReporter.getInstance().reportMaxAppPurchase(adsRevenueBean, isCanReportValue);

			}
		}, 2000);


	}

	// A Facebook fill priced below the floor is treated as an error; the floor price is used instead.
	private boolean isErrorMetaPrice(String networkName) {
		// Example: floorPrice 0.5 and a Facebook fill at 0.2 set ecpm to 0.5 and return true; the
		// same 0.2 from any other network leaves ecpm unchanged.
		if (ecpm < floorPrice && "Facebook".equalsIgnoreCase(networkName)) {
			ecpm = floorPrice;
			return true;
		}
		return false;
	}

	private void notifyAdLoad(final MaxAd ad) {

		if (ad == null) {
			return;
		}
		// Posted to the main thread with a 500 ms delay; both fresh loads and adopted cached ads
		// pass through here.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				String networkName = "";
				if (ad.getNetworkName() != null)
					networkName = ad.getNetworkName();

				log(" Inter Loaded name : " + networkName + " pid " + ad.getNetworkPlacement());
				childPlacementId = BiddingReportManager.getInstance().getMaxBiddingReportPid(networkName, ad.getNetworkPlacement(), adzConfig, mPid, isBidding());

				mVirIds = BiddingReportManager.getInstance().getMaxVirIdsByUnitid(childPlacementId, mPid);
				ecpm = ad.getRevenue();

				// isErrorMetaPrice runs first and may raise ecpm, so a low Facebook fill is
				// reported as filled and then succeeds at the floor price. A non-Facebook fill at
				// 0 triggers only the second test. adNetWorkName is assigned only on this branch.
				if (isErrorMetaPrice(networkName) || ecpm <= 0) {
					reportFilledValueEvent(networkName, childPlacementId, ad.getRevenue());
					adNetWorkName = networkName;
				}

				// Must follow the mVirIds lookup above, because the default branch of
				// setBidPlatformId reads it.
				setBidPlatformId(networkName);

				notifyRequestAdSuccess(ecpm);
				reportUnionBidRequestSuccess(ecpm);

				MaxPriceBean maxPriceBean = AdShowManager.getInstance().getMaxPriceBean(ad, adzConfig, isBidding(), getMaxPricePlatId(mVirIds),
						getMaxPriceAdzPlat(mVirIds), ad.getRevenue());
				setMaxPriceSuccessPlat(maxPriceBean.getMaxPriceSuccessPlat());
				setSecondPriceMax(maxPriceBean.getSecondBidPrice(),
						maxPriceBean.getSecondBidPriceBackUp(), maxPriceBean.getPriceAdzPlat());
				reportMaxBidPriceRequestSuccess(maxPriceBean.getMaxPriceSuccessPlat(), childPlacementId, mPid);
			}
		}, 500);


	}

	private void setBidPlatformId(String networkName) {

		// networkName is never null here, since notifyAdLoad substitutes "" for a missing name.
		// Both AppLovin names enable data reporting, and only the exchange adds sub-platform
		// entries.
		switch (networkName) {
			case "AppLovin":
			case "APPLOVIN_EXCHANGE":
				if (networkName.equals("AppLovin")) {
					canReportData = true;
				} else {
					extraReportParameter.put("platformId", getMaxExchangePlatId());
					extraReportParameter.put("isSubPlat", 3);
					extraReportParameter.put("pPlatId", adPlatConfig.platId);
					canReportData = true;
				}
				break;

			default:
				canReportData = false;
				// Without virtual ids, bidding reporting is disabled and this call adds nothing to
				// extraReportParameter.
				if (mVirIds == null) {
					canReportBidding = false;
					return;
				}
				if (mVirIds.bidding == 1)
					canReportBidding = true;
				else
					canReportBidding = false;
				extraReportParameter.put("platformId", mVirIds.platformId);
				extraReportParameter.put("adzPlat", mVirIds.adzPlat);
				extraReportParameter.put("adIdVals", mVirIds.virId);
				extraReportParameter.put("isSubPlat", 3);
				extraReportParameter.put("pPlatId", adPlatConfig.platId);
				break;
		}

	}

	public MaxAdListener maxAdListener = new MaxAdListener() {
		@Override
		public void onAdLoaded(MaxAd ad) {
			log(" onAdLoaded ");
			notifyAdLoad(ad);
		}

		@Override
		public void onAdDisplayed(MaxAd ad) {
			log(" onAdDisplayed ");

			notifyShowAd();


		}

		@Override
		public void onAdHidden(MaxAd ad) {
			log(" onAdHidden ");
			notifyCloseAd();
		}

		@Override
		public void onAdClicked(MaxAd ad) {
			log(" onAdClicked ");
			notifyClickAd();
		}

		@Override
		public void onAdLoadFailed(String adUnitId, MaxError error) {
			log(" onAdLoadFailed : " + error.getMessage());
			notifyRequestAdFail(error.getMessage());

		}


		@Override
		public void onAdDisplayFailed(MaxAd ad, MaxError error) {
			log(" onAdDisplayFailed :" + error.getMessage());
			notifyShowAdError(error.getCode(), error.getMessage());
		}

	};


	@Override
	public int getMediationType() {
		return 3;
	}

	@Override
	public boolean isCanReportWFUserValueGroup() {
		return false;
	}

	private void log(String obj) {
	}


	public void backFloorPriceToMax(MaxInterstitialAd interstitialAd) {

		// Floor price is pushed to MAX only when customParams holds "1" for SetMaxIdPrice; the "0"
		// default leaves it off.
		if (TextUtils.equals(StringUtils.toStringOrDefault(adzConfig.customParams.get("SetMaxIdPrice"), "0"), "1")) {
			double ecpm = getBidOrWfFloorPrice();
			BannerFloorPriceHelper.setIntBackFloorPriceToMax(interstitialAd, ecpm);
		}
	}
}
