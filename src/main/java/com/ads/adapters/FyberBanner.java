/*
 * Loads and shows a banner through the Inneractive SDK. startRequestAd reads appId,pid from
 * adIdVals; if the SDK manager is not yet initialised it only starts init and returns false, so a
 * later call makes the real request. With the SDK ready, each call creates a fresh ad spot with a
 * view unit controller and a request listener. On success the listener binds the selected
 * controller to a new RelativeLayout and reports success, startShowAd adds that layout once
 * content has a size, and mAdListener forwards clicks, impressions, display errors and browser
 * closing.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fyber.inneractive.sdk.external.ImpressionData;
import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveAdViewEventsListenerWithImpressionData;
import com.fyber.inneractive.sdk.external.InneractiveAdViewUnitController;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.InneractiveMediationName;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;

import ad.policy.LogUtil;
import ads.callback.BidAdListener;
import config.AdPlatConfig;
import config.AdzConfig2;

public class FyberBanner extends BannerAdapterBase {
	
	public final static int ADPLAT_ID = 678;
	/**
	 * Placement id from the most recent request; empty until startRequestAd has parsed a config.
	 */
	private String mPid = "";
	private InneractiveAdSpot mBannerSpot;
	private InneractiveAdViewUnitController controller;
    private ViewGroup layout;

    public FyberBanner(ViewGroup adsContainerLayout, Context ctx, AdzConfig2 adzConfig, AdPlatConfig adPlatConfig, BidAdListener adListener) {
        super(adsContainerLayout, ctx, adzConfig, adPlatConfig, adListener);
    }

    private void log (String msg) {
        String tag = this.adPlatConfig.platId + "------Fyber Banner ";
        LogUtil.LogDByDebug(tag + msg);
    }

	@Override
	public boolean startRequestAd() {
		String[] adkeys = adPlatConfig.adIdVals.split(",");
		// "app,pid" gives two parts; a string with no comma gives one, and the request ends with
		// false.
		if (adkeys.length < 2) return false;
		String app_id = adkeys[0];
		mPid = adkeys[1];

		log("pid : " + mPid);

		if (TextUtils.isEmpty(app_id) || mPid == null || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

		// When the SDK is not yet initialised, this call only starts init, with no listener, and
		// returns false without requesting an ad.
		if (!FyberSdkManager.getInstance().isInit()) {
			FyberSdkManager.getInstance().initSDK(ctx, app_id, null);
			return false;
		}

		// Any previous spot is destroyed before a new one is created, so only the latest spot
		// stays alive.
		if (mBannerSpot != null) {
			mBannerSpot.destroy();
		}		
		mBannerSpot = InneractiveAdSpotManager.get().createSpot();
		mBannerSpot.setMediationName(InneractiveMediationName.OTHER);
		InneractiveAdViewUnitController controller = new InneractiveAdViewUnitController();
		mBannerSpot.addUnitController(controller);
		
		InneractiveAdRequest request = new InneractiveAdRequest(mPid);
		mBannerSpot.setRequestListener(requestListener);
		mBannerSpot.requestAd(request);
		return true;
	}

    @Override
	public void onFinishClearCache() {
		// The request listener is removed before the spot is destroyed, so a late result cannot
		// reach this adapter; the controller and layout references are then dropped.
		if (mBannerSpot != null) {
			mBannerSpot.setRequestListener(null);
			mBannerSpot.destroy();
			mBannerSpot = null;
		}
		if (controller != null) {
			controller = null;
		}
		if (layout != null) {
			layout = null;
		}
	}

	@Override
	public void startShowAd() {
		log(" startShowAd ");
		if (ctx == null || ((Activity)ctx).isFinishing()) return;

		((Activity)ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The layout is added only when the controller reports a positive content width
				// and height, so a bound view with no rendered content is not shown.
				if (controller != null && controller.getAdContentWidth() > 0 && controller.getAdContentHeight() > 0 && layout != null) {
					
					addAdView(layout);//使用SDK的
				}				
				
			}
		});		
	}
	
	
	public InneractiveAdViewEventsListenerWithImpressionData mAdListener = new InneractiveAdViewEventsListenerWithImpressionData() {

		@Override
		public void onAdClicked(InneractiveAdSpot adSpot) {
			log("onAdClicked");
			notifyClickAd();
		}

		@Override
		public void onAdCollapsed(InneractiveAdSpot adSpot) { 
			
		}

		@Override
		public void onAdEnteredErrorState(InneractiveAdSpot adSpot, InneractiveUnitController.AdDisplayError error) {
			log(" onAdEnteredErrorState");
            // Display errors are reported with code 0 and the SDK's message.
            notifyShowAdError(0, error.getMessage());
		}

		@Override
		public void onAdExpanded(InneractiveAdSpot adSpot) {
			
		}

		@Override
		public void onAdImpression(InneractiveAdSpot adSpot) {
			
		}

		@Override
		public void onAdWillCloseInternalBrowser(InneractiveAdSpot adSpot) {
			// Closing the SDK's internal browser is the only event reported as a close.
			log("onAdWillCloseInternalBrowser");
			notifyCloseAd();
		}

		@Override
		public void onAdWillOpenExternalApp(InneractiveAdSpot adSpot) {
			
		}

		@Override
		public void onAdResized(InneractiveAdSpot adSpot) {
			
		}
		
		// The impression is reported from this overload, not the single-argument one, and the
		// creative id is recorded when impression data is present.
		@Override
		public void onAdImpression(InneractiveAdSpot inneractiveAdSpot, ImpressionData impressionData) {
			log("onAdImpression");
			if(impressionData != null) {
				String creativeId = impressionData.getCreativeId();
				log("creativeId:" + creativeId);
				setCreativeId(creativeId);
			}
			notifyShowAd();
		}
		
	};
	
	private InneractiveAdSpot.RequestListener requestListener = new InneractiveAdSpot.RequestListener() {
	    @Override
	    public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot adSpot) {
	    	// Callbacks are compared against the current spot, so a result from a spot already
	    	// replaced or cleared is ignored.
	    	if (mBannerSpot != null && adSpot == mBannerSpot) {// if adSpot is current, create banner view
            	if (ctx == null || ((Activity)ctx).isFinishing()) return;
	        	log("onInneractiveSuccessfulAdRequest");
	        	layout = new RelativeLayout(ctx);
    			// The selected unit controller is kept in the field that startShowAd checks, and
    			// binding it to the new layout is what puts the ad's content into that layout.
    			controller = (InneractiveAdViewUnitController) mBannerSpot.getSelectedUnitController();	 
    			controller.setEventsListener(mAdListener);	
    			controller.bindView(layout);   				
    			notifyRequestAdSuccess();
	        }
	    }
	
	    @Override
	    public void onInneractiveFailedAdRequest(InneractiveAdSpot adSpot, InneractiveErrorCode errorCode) {
	    	log("onInneractiveFailedAdRequest errorCode : " + errorCode);
	    	// Connection errors and timeouts share one network message; no-fill has its own text,
	    	// and any other code is included in the message.
	    	if(errorCode == InneractiveErrorCode.CONNECTION_ERROR || errorCode == InneractiveErrorCode.CONNECTION_TIMEOUT) {
	    		notifyRequestAdFail(" net error 网络错误");	
	    	}else if(errorCode == InneractiveErrorCode.NO_FILL) {
	    		notifyRequestAdFail(" InneractiveErrorCode.NO_FILL");	
	    	}else {
				notifyRequestAdFail(" error：" + errorCode);
	    	}
	    }
	};
}
