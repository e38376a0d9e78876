/*
 * Shows a Vungle interstitial as a hot splash ad. startRequestAd needs an app id and a placement
 * id, then starts Vungle init, and loadAd runs only on init success. Each load builds a new
 * InterstitialAd whose callbacks are mapped to the base class's request, show, click, close and
 * error notices. startShowAd plays on the UI thread and only when the ad reports it can play.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import ads.callback.AdDataListener;
import config.AdPlatConfig;
import config.HotSplashAdConfig;
import ad.policy.LogUtil;

import com.vungle.ads.AdConfig;
import com.vungle.ads.BaseAd;
import com.vungle.ads.InterstitialAd;
import com.vungle.ads.InterstitialAdListener;
import com.vungle.ads.VungleError;

// Vungle 开屏
public class VungleInterstitialSplashAdapter extends AdUnitAdapter {

	public final static int ADPLAT_ID = 111;//平台id

	private String mPid;
	private InterstitialAd mInterstitialAd;
	private static final String TAG = "------Vungle HotSplash ";

	public VungleInterstitialSplashAdapter(ViewGroup vg, Context ctx, HotSplashAdConfig adzConfig2, AdPlatConfig adPlatConfig2, AdDataListener splashAdListener) {
		super(vg, ctx, adzConfig2, adPlatConfig2, splashAdListener);
	}

	@Override
	public boolean isLoaded() {
		return mInterstitialAd != null && mInterstitialAd.canPlayAd();
	}

	@Override
	public void onFinishClearCache() {
		log("onFinishClearCache");

	}

	@Override
	public void requestTimeOut() {
		log(" requestTimeOut 超时");

	}

	@Override
	public boolean startRequestAd() {
		if (ctx == null || ((Activity) ctx).isFinishing())
			return false;

		// E.g. "app,place" gives appid "app" and mPid "place"; a single id returns false, and ids
		// past the second are ignored.
		String[] IDs = adPlatConfig.adIdVals.split(",");
		int idLen = IDs.length;
		if (idLen < 2) {
			return false;
		}
		String appid = IDs[0];
		mPid = IDs[1];

		log("广告开始 ");
		log("appid: " + appid + " placementId:" + mPid);
		if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(mPid)) {
			log("ID 填写异常");
			return false;
		}
		// Loading happens only after init succeeds; an init failure sends no notice.
		VungleInitManager.getInstance().initSDK(ctx, appid, new AppBaseInitManager.InitListener() {
			@Override
			public void onInitSucceed(Object o) {
				loadAd();
			}

			@Override
			public void onInitFail(Object o) {

			}
		});
		return true;
	}

	private void loadAd() {
		// A new instance is made for each load and replaces any previous one.
		mInterstitialAd = new InterstitialAd(ctx, mPid, new AdConfig());
		mInterstitialAd.setAdListener(new InterstitialAdListener() {
			@Override
			public void onAdLoaded(@NonNull BaseAd baseAd) {
				log("onAdLoaded ");
				setCreativeId(baseAd != null ? baseAd.getCreativeId() : "");
				notifyRequestAdSuccess();
			}

			@Override
			public void onAdStart(@NonNull BaseAd baseAd) {

			}

			@Override
			public void onAdImpression(@NonNull BaseAd baseAd) {
				log("onAdImpression ");
				notifyShowAd();
			}

			@Override
			public void onAdEnd(@NonNull BaseAd baseAd) {
				log("onAdEnd ");
				notifyCloseAd();
			}

			@Override
			public void onAdClicked(@NonNull BaseAd baseAd) {
				log("onAdClicked ");
				notifyClickAd();
			}

			@Override
			public void onAdLeftApplication(@NonNull BaseAd baseAd) {

			}

			@Override
			public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError adError) {
				log("onAdFailedToLoad " + adError.getErrorMessage());
				notifyRequestAdFail(adError.getErrorMessage());
			}

			@Override
			public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError adError) {
				String msg = adError.getErrorMessage();
				log("onAdFailedToPlay:" + msg);
				notifyShowAdError(adError.getCode(), msg);
				// A play failure sends both the error and a close, so listeners get the same close
				// notice as after onAdEnd.
				notifyCloseAd();
			}
		});
		// Loads without ad markup.
		mInterstitialAd.load(null);
	}

	@Override
	public void startShowAd() {
		log(" startShowAd");
		if (ctx == null || ((Activity) ctx).isFinishing())
			return;
		((Activity) ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showSplashAd();
			}
		});
	}

	private void showSplashAd(){
		// canPlayAd is checked again at play time; if it is false, nothing is played and nothing
		// is notified.
		if (isLoaded()){
			log("showSplashAd ");
			mInterstitialAd.play(ctx);
		}
	}

	private void log(String text) {
		LogUtil.LogDByDebug(adPlatConfig.platId + TAG + text);
	}

}
