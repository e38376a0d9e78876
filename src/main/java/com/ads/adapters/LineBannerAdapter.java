/*
 * Loads and shows a banner from the FiveAd SDK as one platform under the bidding base class.
 * startRequestAd reads "appId,pid" from adIdVals and starts SDK init on first use, returning false
 * so that attempt fails. Once the SDK is ready, loadBanner builds a FiveAdCustomLayout whose load
 * listener calls notifyRequestAdSuccess or notifyRequestAdFail. startShowAd wraps the loaded
 * layout in a centered RelativeLayout and passes it to addAdView. An event listener attached after
 * a successful load maps clicks, impressions, removal and view errors onto the base notifiers, and
 * onFinishClearCache detaches and drops both views.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.five_corp.ad.FiveAdCustomLayout;
import com.five_corp.ad.FiveAdCustomLayoutEventListener;
import com.five_corp.ad.FiveAdErrorCode;
import com.five_corp.ad.FiveAdInterface;
import com.five_corp.ad.FiveAdLoadListener;

import ads.callback.BidAdListener;

import config.AdPlatConfig;
import config.AdzConfig2;

import app.util4.CommonUtil;

import ad.policy.LogUtil;

import helper.FiveAdListenerHelper;

public class LineBannerAdapter extends BannerAdapterBase {

	//adapter的id
	public static final int ADPLAT_ID = 141;

	private static final int BANNER_DEFAULT_WIDTH = 320;

	private static final String TAG = "------Line Banner ";

	/**
	 * Placement id taken from the second field of adIdVals and used by loadBanner.
	 */
	private String mPid;

	//line 广告实例
	public FiveAdCustomLayout mFiveAdCustomLayout = null;
	//广告加载view
	public RelativeLayout mBannerLayout = null;

	public LineBannerAdapter(ViewGroup viewGroup, Context context, AdzConfig2 adzConfig, AdPlatConfig adPlatConfig, BidAdListener listener) {
		super(viewGroup, context, adzConfig, adPlatConfig, listener);
	}

	@Override
	public boolean startRequestAd() {
		//使用context从上下文获取activity
		if (null == ctx || ((Activity) ctx).isFinishing()) {
			return false;
		}

		//获取平台参数
		String adIdValue = adPlatConfig.adIdVals;
		// For example, "abc,123" gives appId abc and pid 123, a value with no comma fails, and any
		// fields after the second are ignored.
		String[] idv = adIdValue.split(",");
		if (idv.length < 2) {
			log("参数配置错误");
			return false;
		}
		String appId = idv[0];
		mPid = idv[1];

		log("appid : " + appId);
		log(" pid : " + mPid);

		if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(mPid)) {
			log("参数配置错误");
			return false;
		}

		//判断是否初始化成功
		if (!FiveAdSdkManager.getInstance().isInit()) {
			// Init is only started here and the attempt returns false. Loading happens on a later
			// request, such as one made through reLoad, once isInit() reports true.
			FiveAdSdkManager.getInstance().initSDK(ctx, appId, null);
			return false;
		}
		loadBanner();
		return true;
	}

	@Override
	public void onFinishClearCache() {
		log("onFinishClearCache");
		// All three references must be set; when the ad never loaded, nothing is removed.
		if (rootView != null && mBannerLayout != null && mFiveAdCustomLayout != null) {
			mBannerLayout.removeView(mFiveAdCustomLayout);
			rootView.removeView(mBannerLayout);
			mFiveAdCustomLayout = null;
			mBannerLayout = null;
		}
	}

	@Override
	public void startShowAd() {
		log(" startShowAd ");
		if (null == ctx || ((Activity) ctx).isFinishing()) {
			return;
		}
		((Activity) ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mFiveAdCustomLayout != null) {
					mBannerLayout = new RelativeLayout(ctx);
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, CommonUtil.dp2px(ctx, 50));
					layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
					mBannerLayout.addView(mFiveAdCustomLayout, layoutParams);
					addAdView(mBannerLayout);
				}
			}
		});
	}

	private void loadBanner() {

		// The banner width is a fixed 320 dp, converted to pixels.
		int width = CommonUtil.dp2px(ctx, BANNER_DEFAULT_WIDTH);

		mFiveAdCustomLayout = new FiveAdCustomLayout(ctx, mPid, width);
		mFiveAdCustomLayout.enableSound(false);

		mFiveAdCustomLayout.setLoadListener(new FiveAdLoadListener() {
			@Override
			public void onFiveAdLoad(@NonNull FiveAdInterface fiveAdInterface) {
				// A load that completes after onFinishClearCache cleared the layout is dropped.
				// The event listener is attached only after a load succeeds, so events from a
				// failed load never reach the notifiers.
				if (mFiveAdCustomLayout == null)
					return;
				log("onFiveAdLoad");
				notifyRequestAdSuccess();
				mFiveAdCustomLayout.setEventListener(fiveAdCustomLayoutEventListener);
			}

			@Override
			public void onFiveAdLoadError(@NonNull FiveAdInterface fiveAdInterface, @NonNull FiveAdErrorCode fiveAdErrorCode) {
				log("onFiveAdLoadError: " + fiveAdErrorCode);
				notifyRequestAdFail(fiveAdErrorCode.toString());
			}
		});

		mFiveAdCustomLayout.loadAdAsync();
	}

	/**
	 * Each event is passed to FiveAdListenerHelper first. A view error is reported as a show error
	 * and then treated as a close, which resets the base state to STATE_START.
	 */
	private FiveAdCustomLayoutEventListener fiveAdCustomLayoutEventListener = new FiveAdCustomLayoutEventListener() {
		@Override
		public void onClick(@NonNull FiveAdCustomLayout fiveAdCustomLayout) {
			FiveAdListenerHelper.onClick(this, fiveAdCustomLayout);
			log("onClick");
			notifyClickAd();
		}

		@Override
		public void onImpression(@NonNull FiveAdCustomLayout fiveAdCustomLayout) {
			FiveAdListenerHelper.onImpression(this, fiveAdCustomLayout);
			log("onImpression");
			notifyShowAd();
		}

		@Override
		public void onRemove(@NonNull FiveAdCustomLayout fiveAdCustomLayout) {
			FiveAdListenerHelper.onRemove(this, fiveAdCustomLayout);
			log("onClose");
			notifyCloseAd();
		}

		@Override
		public void onViewError(@NonNull FiveAdCustomLayout fiveAdCustomLayout, @NonNull FiveAdErrorCode fiveAdErrorCode) {
			log("onViewError: " + fiveAdErrorCode);
			notifyShowAdError(fiveAdErrorCode.value, "展示错误");
			notifyCloseAd();
		}

		@Override
		public void onPause(FiveAdCustomLayout fiveAdCustomLayout) {
			FiveAdListenerHelper.onPause(this, fiveAdCustomLayout);
		}

		@Override
		public void onPlay(FiveAdCustomLayout fiveAdCustomLayout) {
			FiveAdListenerHelper.onPlay(this, fiveAdCustomLayout);
		}

		@Override
		public void onViewThrough(FiveAdCustomLayout fiveAdCustomLayout) {
			FiveAdListenerHelper.onViewThrough(this, fiveAdCustomLayout);
		}
	};

	private void log(String msg) {
		// Messages are prefixed with the platform id and TAG, and are logged through LogUtil's
		// debug-only method.
		LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
	}
}
