/*
 * Registers one platform id for the app-level SDK manager and routes SDK init and privacy updates
 * to LevelPlayManager, updating privacy only once it reports initialised.
 */
package com.ads.adapters;

import android.app.Application;

public class UnityAdsSdkAdapter extends AdsAppManager {

  public static final int[] PLAT_IDS = {
      647,
  };

  @Override
  public int[] getPLAT_IDS() {
    return PLAT_IDS;
  }

  @Override
  public void initAdsSdk(Application application, String appId) {
    LevelPlayManager.getInstance().initSDK(application, appId, null);
  }

  @Override
  public void updatePrivacyStates() {
    if (LevelPlayManager.getInstance().isInit()) {
      LevelPlayManager.getInstance().updatePrivacyStates();
    }
  }

}
