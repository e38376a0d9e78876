/*
 * Wraps a Unity Ads interstitial placement. startRequestAd reads a game id and a placement id from
 * adIdVals, initialises the SDK with the game id and then loads the placement. startShowAd shows
 * that placement on the UI thread. isLoaded reports the adLoaded flag, which the load listener
 * sets and every new load, show, timeout or cache clear resets.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;

import com.common.common.utils.SharedPreferencesUtil;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import config.AdCallbackConfig;
import config.AdPlatConfig;
import ads.callback.AdInstanceListener;
import ad.policy.LogUtil;

public class UnityInterstitialAdapter extends BaseInterstitialAdapter {

  public final static int ADPLAT_ID = 642;

  /**
   * Guards against reporting the same load twice and is reset before each load.
   */
  private boolean adLoaded = false;
  private String placementId = null;

  /**
   * Only the first success in a load cycle reaches notifyRequestAdSuccess; failures are forwarded
   * each time with the SDK message.
   */
  private IUnityAdsLoadListener mUnityLoadListener = new IUnityAdsLoadListener() {
    @Override
    public void onUnityAdsAdLoaded(String s) {
      log("onUnityAdsAdLoaded s "+ s );
      if(!adLoaded) {
        adLoaded = true;
        notifyRequestAdSuccess();
      }
    }

    @Override
    public void onUnityAdsFailedToLoad(String errorId, UnityAds.UnityAdsLoadError e, String message) {
      log("onUnityAdsFailedToLoad 广告 error :" + e.name() );
      notifyRequestAdFail(message);
    }
  };

  private IUnityAdsShowListener mUnityShowListener = new IUnityAdsShowListener() {
    @Override
    public void onUnityAdsShowFailure(String s, UnityAds.UnityAdsShowError unityAdsShowError, String s1) {
      log("onUnityAdsShowFailure error: " + s1);
      notifyShowAdError(0,s1);
      notifyCloseAd();
    }

    @Override
    public void onUnityAdsShowStart(String s) {
      log("onUnityAdsShowStart  " );
      notifyShowAd();
    }

    @Override
    public void onUnityAdsShowClick(String s) {
      log("onUnityAdsShowClick  " );
      notifyClickAd();
    }

    @Override
    public void onUnityAdsShowComplete(String s, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
      log("onUnityAdsShowComplete  " );
      notifyCloseAd();
    }
  };

  //ad instance init
  public UnityInterstitialAdapter(Context context, AdCallbackConfig config, AdPlatConfig adPlatConfig, AdInstanceListener listener) {
    super(context, config, adPlatConfig, listener);
  }

  @Override
  public int getShowOutTime() {
    // Until the shared preference UNITY_IS_SHOW_FLAG is true, the show timeout is fixed at 60,000
    // ms; afterwards the base class value applies.
    boolean isShowFlag = SharedPreferencesUtil.getInstance().getBoolean("UNITY_IS_SHOW_FLAG", false);
    if(!isShowFlag){
      log("getShowOutTime unity set 60 s");
      return 60 * 1000;
    }
    return super.getShowOutTime();
  }

  private void log(String msg) {
    String adType = "------Unity Interstitial ";
    String tag = adPlatConfig.platId + adType;
    LogUtil.LogDByDebug(tag + msg);
  }


  @Override
  public boolean isLoaded() {
    log("isLoaded "  + adLoaded);
    return adLoaded;
  }


  @Override
  public void onFinishClearCache() {
    log("onFinishClearCache");
    // With no context or a finishing activity, the loaded flag is kept as it is.
    if (ctx == null || ((Activity) ctx).isFinishing()) {
      return;
    }
    adLoaded = false;
  }

  @Override
  public void requestTimeOut() {
    log("requestTimeOut 请求超时");
    adLoaded = false;
    finish();
  }

  @Override
  public boolean startRequestAd() {
    String allId = adPlatConfig.adIdVals;
    String[] ids = allId.split(",");
    // both the game id and the placement id are required
    if(ids.length < 2){
      return false;
    }
    String gameId = ids[0];
    placementId = ids[1];
    // The load starts only after initialisation succeeds; a failed init reports nothing here.
    UnityInitManager.getInstance().initSDK(ctx, gameId, new AppBaseInitManager.InitListener() {
      @Override
      public void onInitSucceed(Object result) {
        log("广告开始请求 placementId:"+placementId);
        adLoaded = false;
        UnityAds.load(placementId,mUnityLoadListener);
      }

      @Override
      public void onInitFail(Object result) {

      }
    });
    return true;
  }

  @Override
  public void startShowAd() {
    log("startShowAd 展示广告");
    if (ctx == null || ((Activity) ctx).isFinishing()) {
      return;
    }
    ((Activity) ctx).runOnUiThread(new Runnable() {

      @Override
      public void run() {
        log("startShowAd:"+placementId);
        UnityAds.show((Activity) ctx, placementId,mUnityShowListener);
      }
    });
    // Cleared right after the show is posted, so isLoaded is false even before the UI thread runs
    // it.
    adLoaded = false;
  }
}
