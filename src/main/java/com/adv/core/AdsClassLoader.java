/*
 * Builds fresh lookup tables for the ad stack on every call: getManagerClass pairs each AdsFacade
 * manager name with a new manager object, and getAdapterClass pairs each ad kind with a list of
 * adapter Class objects put together by the list helper. Nothing is cached, so two calls return
 * independent maps and, for managers, distinct instances. Adapters are handed out as classes, not
 * objects, and creating them is left to whoever reads the table. Among the app entries,
 * BigoSdkInitAdapter declares platform ids 154 and 224, and FyberSdkInitAdapter declares 678.
 */
package com.adv.core;

import com.ads.adapters.LineBannerAdapter;
import com.ads.adapters.MolocoBannerAdapter;
import com.ads.adapters.MolocoInterstitialAdapter;
import com.ads.adapters.MolocoRewardedAdapter;
import com.ads.adapters.SdkInitAdapter;
import com.ads.adapters.AdsSdkInitializer;
import com.ads.adapters.BidmachineC2SBannerAdapter;
import com.ads.adapters.FastAppSdkAdapter2;
import com.ads.adapters.OrtbS2SBannerAdapter;
import com.ads.adapters.OrtbS2SBannerAdapter2;
import com.ads.adapters.OrtbS2SInterVideoAdapter;
import com.ads.adapters.OrtbS2SNativeBannerAdapter;
import com.ads.adapters.OrtbS2SVideoAdapter;
import com.ads.adapters.ColumbusAdapterGroup;
import com.ads.adapters.ColumbusInterstitialAdapter;
import com.ads.adapters.ColumbusNativeBannerAdapter;
import com.ads.adapters.ColumbusNativeInterstitial;
import com.ads.adapters.ColumbusRewardedAdapter;
import com.ads.adapters.ColumbusS2SInterstitial;
import com.ads.adapters.ColumbusS2SInterstitial2;
import com.ads.adapters.ColumbusS2SNativeBannerAdapter;
import com.ads.adapters.ColumbusS2SVideoAdapter;
import com.ads.adapters.AppLovinMaxInterstitialAdapter;
import com.ads.adapters.AppLovinMaxRewardedAdapter;
import com.ads.adapters.AppLovinRewardedAdapter;
import com.ads.adapters.ApplovinInterstitial;
import com.ads.adapters.ApplovinInterstitialVideoAdapter;
import com.ads.adapters.MaxBannerAdapter;
import com.ads.adapters.MaxInterstitialAdapter2;
import com.ads.adapters.MaxInterstitialAdapter3;
import com.ads.adapters.MaxRewardedAdapter2;
import com.ads.adapters.MaxNativeAdapter;
import com.ads.adapters.MultiSdkPlatformAdapter;
import com.ads.adapters.AdmobInterstitial;
import com.ads.adapters.GoogleInterstitialAdapter;
import com.ads.adapters.InterstitialAdapter;
import com.ads.adapters.AmazonBidInterstitial;
import com.ads.adapters.NativeBannerAdapter;
import com.ads.adapters.FyberBanner;
import com.ads.adapters.FastAppSdkAdapter;
import com.ads.adapters.AdmobSdkInitAdapter;
import com.ads.adapters.BigoSdkInitAdapter;
import com.ads.adapters.FyberSdkInitAdapter;
import com.ads.adapters.MintegralAdsAdapter;
import com.ads.adapters.MintegralBannerAdapter;
import com.ads.adapters.MintegralC2SBannerAdapter;
import com.ads.adapters.MintegralC2sRewardVideoAdapter;
import com.ads.adapters.MintegralInterstitialC2SAdapter;
import com.ads.adapters.MintegralNewInterstitialAdapter;
import com.ads.adapters.MintegralS2SBannerAdapter;
import com.ads.adapters.MintegralS2SInterstitial;
import com.ads.adapters.MintegralC2SNativeBannerAdapter;
import com.ads.adapters.MintegralNativeBanner;
import com.ads.adapters.MintegralS2SNativeBannerAdapter;
import com.ads.adapters.LineInterstitialAdapter;
import com.ads.adapters.LineVideoRewardAdapter;
import com.ads.adapters.AdsSdkInitAdapter;
import com.ads.adapters.VungleBannerAdapter;
import com.ads.adapters.VungleInterstitialAdapter;
import com.ads.adapters.VungleNativeBannerAdapter;
import com.ads.adapters.VungleRewardedS2SAdapter;
import com.ads.adapters.VungleS2SBannerAdapter;
import com.ads.adapters.VungleS2sNativeBannerAdapter;
import com.ads.adapters.IronSourceInterstitialAdapter;
import com.ads.adapters.IronSourceRewardedVideoAdapter;
import com.ads.adapters.LevelPlayInterstitialAdapter;
import com.ads.adapters.LevelPlayInterstitialC2SAdapter;
import com.ads.adapters.LevelPlayRewardAdapter;
import com.ads.adapters.UnityAdsSdkAdapter;
import com.ads.adapters.UnityInterstitialAdapter;
import com.ads.adapters.TradPlusInterstitialAdapter;
import com.ads.adapters.TradplusC2SInterstitialAdapter;
import com.ads.adapters.RewardVideoAdapter;
import com.ads.adapters.TradplusC2SRewardVideo;
import com.ads.adapters.TradPlusBanner;
import com.ads.adapters.AdsSdkAdapter;
import com.ads.adapters.ZMaticooInterstitial;
import com.ads.adapters.MaticooBanner;
import com.ads.adapters.NativeBannerS2SAdapter;
import com.ads.adapters.MaxHotSplashAdapter;
import com.ads.adapters.VungleInterstitialSplashAdapter;
import com.ads.adapters.VungleS2SInterstitialAdapter;
import com.ads.adapters.AdvApiIconAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import adapter.AdNetworkAdapter;
import ads.adapter.AdmobAdsManager;
import ads.adapter.AdvAdsManager;
import ads.adapter.MaxAdsManager;
import ads.manager.AdsFacade;

/**
 * The registry of the ad stack: the mediation managers by name and the network adapter classes
 * by kind ("inters", "video", "banner", "splash", "icon", "app"). The controllers find adapters
 * here by their ADPLAT_* ids; a network joins by adding its classes.
 */
public final class AdsClassLoader {
    /**
     * Private and empty because the class holds only static factory methods and is never
     * instantiated.
     */
    private AdsClassLoader() {
    }

    /** One instance per mediation the build has: the own mediation (union type 0), AdMob (1) and MAX (3). */
    public static HashMap<String, AdNetworkAdapter> getManagerClass() {
        // A new map on each call, so a caller may add or remove entries without affecting later
        // calls.
        HashMap<String, AdNetworkAdapter> managers = new HashMap<>();
        // Keys come from AdsFacade constants; if two of them were equal, the later put would
        // overwrite the earlier manager and the map would be one entry short.
        managers.put(AdsFacade.ADV_MANAGER, new AdvAdsManager());
        managers.put(AdsFacade.ADMOB_MANAGER, new AdmobAdsManager());
        managers.put(AdsFacade.MAX_MANAGER, new MaxAdsManager());
        return managers;
    }

    /**
     * The kind keys are plain literals, so a lookup must use exactly the same case-sensitive
     * string; any other string gets null.
     */
    public static HashMap<String, List<Class<?>>> getAdapterClass() {
        HashMap<String, List<Class<?>>> adapters = new HashMap<>();
        // Class literals are resolved at compile time, so an adapter whose network SDK is not in
        // the build cannot be listed here without breaking compilation. Adding a network means an
        // import plus an entry in the list of its kind.
        adapters.put("inters", list(LineInterstitialAdapter.class, MolocoInterstitialAdapter.class, OrtbS2SBannerAdapter2.class, OrtbS2SInterVideoAdapter.class, AppLovinMaxInterstitialAdapter.class, ApplovinInterstitial.class, MaxInterstitialAdapter2.class, VungleInterstitialAdapter.class, MintegralNewInterstitialAdapter.class, MintegralInterstitialC2SAdapter.class, MintegralS2SInterstitial.class, AdmobInterstitial.class, GoogleInterstitialAdapter.class, InterstitialAdapter.class, IronSourceInterstitialAdapter.class, LevelPlayInterstitialAdapter.class, LevelPlayInterstitialC2SAdapter.class, UnityInterstitialAdapter.class, TradPlusInterstitialAdapter.class, TradplusC2SInterstitialAdapter.class, ZMaticooInterstitial.class, ColumbusInterstitialAdapter.class, ColumbusNativeInterstitial.class, ColumbusS2SInterstitial.class, ColumbusS2SInterstitial2.class));
        // Rewarded adapters; classes such as ApplovinInterstitialVideoAdapter and
        // AmazonBidInterstitial are filed here too, so the kind follows this table, not the class
        // name.
        adapters.put("video", list(LineVideoRewardAdapter.class, MolocoRewardedAdapter.class, OrtbS2SVideoAdapter.class, AppLovinMaxRewardedAdapter.class, AppLovinRewardedAdapter.class, ApplovinInterstitialVideoAdapter.class, MaxInterstitialAdapter3.class, MaxRewardedAdapter2.class, VungleRewardedS2SAdapter.class, MintegralC2sRewardVideoAdapter.class, AmazonBidInterstitial.class, IronSourceRewardedVideoAdapter.class, LevelPlayRewardAdapter.class, RewardVideoAdapter.class, TradplusC2SRewardVideo.class, ColumbusRewardedAdapter.class, ColumbusS2SVideoAdapter.class));
        // Banner and native-banner adapters share this one kind.
        adapters.put("banner", list(LineBannerAdapter.class, MolocoBannerAdapter.class, BidmachineC2SBannerAdapter.class, OrtbS2SBannerAdapter.class, OrtbS2SNativeBannerAdapter.class, MaxBannerAdapter.class, VungleBannerAdapter.class, VungleNativeBannerAdapter.class, VungleS2SBannerAdapter.class, VungleS2sNativeBannerAdapter.class, MintegralBannerAdapter.class, MintegralC2SBannerAdapter.class, MintegralS2SBannerAdapter.class, MaxNativeAdapter.class, MintegralNativeBanner.class, MintegralC2SNativeBannerAdapter.class, MintegralS2SNativeBannerAdapter.class, NativeBannerAdapter.class, FyberBanner.class, TradPlusBanner.class, MaticooBanner.class, NativeBannerS2SAdapter.class, ColumbusNativeBannerAdapter.class, ColumbusS2SNativeBannerAdapter.class));
        // Only these three adapters are splash sources; a network with no entry here is never
        // found as a splash source through this table.
        adapters.put("splash", list(MaxHotSplashAdapter.class, VungleInterstitialSplashAdapter.class, VungleS2SInterstitialAdapter.class));
        adapters.put("icon", list(AdvApiIconAdapter.class));
        // SDK-level entries rather than ad formats; for example, BigoSdkInitAdapter's initAdsSdk
        // hands the slot's platform ids to BigoInitManager.initSDK.
        adapters.put("app", list(SdkInitAdapter.class, MultiSdkPlatformAdapter.class, FastAppSdkAdapter2.class, AdsSdkInitializer.class, AdsSdkInitAdapter.class, MintegralAdsAdapter.class, FastAppSdkAdapter.class, AdmobSdkInitAdapter.class, BigoSdkInitAdapter.class, FyberSdkInitAdapter.class, UnityAdsSdkAdapter.class, AdsSdkAdapter.class, ColumbusAdapterGroup.class));
        return adapters;
    }

    /**
     * Copies the varargs into a new mutable ArrayList in the given order. No arguments give an
     * empty list, and a duplicate class is kept twice.
     */
    private static List<Class<?>> list(Class<?>... classes) {
        List<Class<?>> list = new ArrayList<>();
        for (Class<?> cls : classes) {
            list.add(cls);
        }
        return list;
    }
}
