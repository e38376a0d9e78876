/*
 * Keeps three lists of locally stored fallback ads (native, banner and interstitial) both in
 * memory and in a preferences file, and turns them into ready ad objects for a requested tag id.
 * saveAdsense writes each list's JSON text to preferences and reparses it on the network executor,
 * and loadCachedAds rebuilds the lists from preferences. The three getters filter the lists by tag
 * id, mark each result with source type 3 and report an outcome code through trackResult. Native
 * entries get their icon and image URLs from decodeField, which reads them from SecureStore. The
 * getters find nothing until one of the two loaders has filled the lists.
 */
package com.zeus.gmc.sdk.mobileads.columbus.internal.config;

import android.content.Context;
import android.text.TextUtils;

import com.zeus.gmc.sdk.mobileads.columbus.ad.bannerad.AdSize;
import com.zeus.gmc.sdk.mobileads.columbus.ad.bannerad.BannerAdView;
import com.zeus.gmc.sdk.mobileads.columbus.ad.enity.BannerAdInfo;
import com.zeus.gmc.sdk.mobileads.columbus.ad.enity.InterstitialAdInfo;
import com.zeus.gmc.sdk.mobileads.columbus.ad.enity.NativeAdInfo;
import com.zeus.gmc.sdk.mobileads.columbus.ad.interstitialad.InterstitialAd;
import com.zeus.gmc.sdk.mobileads.columbus.ad.nativead.NativeAd;
import com.zeus.gmc.sdk.mobileads.columbus.ad.nativead.NativeAdError;
import com.zeus.gmc.sdk.mobileads.columbus.analytic.AnalyticsInfo;
import com.zeus.gmc.sdk.mobileads.columbus.common.GlobalHolder;
import com.zeus.gmc.sdk.mobileads.columbus.common.SdkConfig;
import com.zeus.gmc.sdk.mobileads.columbus.gson.reflect.TypeToken;
import com.zeus.gmc.sdk.mobileads.columbus.internal.utils.CollectionUtils;
import com.zeus.gmc.sdk.mobileads.columbus.internal.utils.ExecutorHolder;
import com.zeus.gmc.sdk.mobileads.columbus.internal.utils.JsonParser2;
import com.zeus.gmc.sdk.mobileads.columbus.internal.utils.SharedPrefs;
import com.zeus.gmc.sdk.mobileads.columbus.internal.task.NamedTask;
import com.zeus.gmc.sdk.mobileads.columbus.internal.event.AdEventBuilder;
import com.zeus.gmc.sdk.mobileads.columbus.internal.store.SecureStore;
import com.zeus.gmc.sdk.mobileads.columbus.util.MLog;
import com.zeus.gmc.sdk.mobileads.columbus.util.TrackUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class AdsenseCache {
    private static final int TIMEOUT_MS = 10 * 1000; // timeout passed to the store
    private static final String TAG = "AdsenseConfig";
    private static final String PREFS_NAME = "adsense_config";
    private static final String KEY_NATIVE_AD_INFO = "nativeAdInfo";
    private static final String KEY_BANNER_AD_INFO = "bannerAdInfo";
    private static final String KEY_INTERSTITIAL_AD_INFO = "interstitialAdInfo";
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to every thread.
     */
    private static volatile AdsenseCache instance;
    private Context context;
    private SharedPrefs prefs;
    /**
     * saveAdsense's background task replaces these whole lists without taking the object lock,
     * while the synchronized getters iterate them; volatile makes each getter see either the old
     * list reference or the new one.
     */
    private volatile List<NativeAdInfo> nativeAds;
    private volatile List<BannerAdInfo> bannerAds;
    private volatile List<InterstitialAdInfo> interstitialAds;

    private AdsenseCache() {
        // The application context from GlobalHolder is kept and used to build every ad object the
        // getters create.
        context = GlobalHolder.getApplicationContext();
        prefs = new SharedPrefs(PREFS_NAME);

    }

    public static AdsenseCache getInstance() {
        // The first check skips locking once the instance exists; the second check, inside the
        // lock, stops two racing threads from each creating an instance.
        if (instance == null) {
            synchronized (AdsenseCache.class) {
                if (instance == null) {
                    instance = new AdsenseCache();
                }
            }
        }
        return instance;
    }

    /**
     * Returns cached native ads whose tag id matches the given one.
     */

    public synchronized List<NativeAd> getNativeAds(final String tagId, int count) {
        // thread safe
        final List<NativeAd> nativeAdList = Collections.synchronizedList(new ArrayList<NativeAd>());
        try {
            List<NativeAd> nativeAdInfoList = new ArrayList<>();
            // An empty or never-loaded list reports GET_ADSENSE_NO_CONFIG and returns null, unlike
            // the no-match case below, which returns an empty list.
            if (CollectionUtils.isEmpty(nativeAds)) {
                trackResult(tagId, NativeAdError.GET_ADSENSE_NO_CONFIG.getErrorCode());
                return null;
            }

            for (final NativeAdInfo adInfo : nativeAds) {
                // An entry with an empty tag id matches every request; otherwise its tag id must
                // contain the requested one as a substring, so a request for "a1" matches an entry
                // tagged "xa1y".
                if (!TextUtils.isEmpty(adInfo.getTagId()) && !adInfo.getTagId().contains(tagId)) {
                    continue;
                }
                // The URL refresh for each matched entry is queued and not awaited, so the
                // returned ad may carry the URLs from an earlier load or the refreshed ones,
                // depending on timing.
                ExecutorHolder.networkExecutor.execute(new NamedTask(TAG, "getNativeAdList") {
                    @Override
                    protected void runTask() {
                        adInfo.setIconUrl(decodeField(adInfo, adInfo.getEncryptedIcon()));
                        adInfo.setImageUrl(decodeField(adInfo, adInfo.getEncryptedImage()));
                    }
                });

                // The ad takes the requested tag id rather than the entry's own, and the shared
                // NativeAdInfo instance itself is attached, so repeated calls hand out ads backed
                // by the same info objects.
                NativeAd nativeAd = new NativeAd(context, tagId);
                adInfo.setSourceType(3);
                adInfo.setLoaded(true);
                nativeAd.setLoadedAdInfo(adInfo);
                nativeAdInfoList.add(nativeAd);
            }

            // A count of zero or less reports GET_ADSENSE_NO_TAG_ID and returns an empty list even
            // when entries matched.
            if(count <= 0 || CollectionUtils.isEmpty(nativeAdInfoList)) {
                trackResult(tagId, NativeAdError.GET_ADSENSE_NO_TAG_ID.getErrorCode());
                return nativeAdList;
            }

            trackResult(tagId, NativeAdError.GET_ADSENSE_SUCCESS.getErrorCode());
            // A count of 1 picks one match uniformly at random; larger counts take matches in
            // stored order, e.g. 5 matches with count 3 gives the first three, and count 10 gives
            // all five.
            if (count == 1) {
                int index = new Random().nextInt(nativeAdInfoList.size());
                nativeAdList.add(nativeAdInfoList.get(index));
            } else if (count > 1) {
                int endIndex = Math.min(nativeAdInfoList.size(), count);
                nativeAdList.addAll(nativeAdInfoList.subList(0, endIndex));
            }
        } catch (Exception e) {
            // Any exception, including one thrown inside the loop, returns the result list as it
            // stands, which is empty unless the selection step had already run.
            MLog.e(TAG, "getNativeAdList exception", e);
        }
        return nativeAdList;
    }

    /**
     * Restores the lists from the strings saveAdsense stored, reading an empty string for a
     * missing key. Native URLs are decoded on the calling thread, and the loaded flag and source
     * type are not set here. An exception stops the remaining steps, so later lists keep their
     * previous values.
     */
    public synchronized void loadCachedAds() {
        try {
            String nativeAdInfoStr = prefs.getString(KEY_NATIVE_AD_INFO, "");
            nativeAds = JsonParser2.parse(nativeAdInfoStr, new TypeToken<List<NativeAdInfo>>() {}.getType());
            if (!CollectionUtils.isEmpty(nativeAds)) {
                for (NativeAdInfo adInfo : nativeAds) {
                    adInfo.setIconUrl(decodeField(adInfo, adInfo.getEncryptedIcon()));
                    adInfo.setImageUrl(decodeField(adInfo, adInfo.getEncryptedImage()));
                }
            }

            String bannerAdInfoStr = prefs.getString(KEY_BANNER_AD_INFO, "");
            bannerAds = JsonParser2.parse(bannerAdInfoStr, new TypeToken<List<BannerAdInfo>>() {}.getType());

            String interstitialAdInfoStr = prefs.getString(KEY_INTERSTITIAL_AD_INFO, "");
            interstitialAds = JsonParser2.parse(interstitialAdInfoStr, new TypeToken<List<InterstitialAdInfo>>() {}.getType());
        } catch (Exception e) {
            MLog.e(TAG, "initAdsenseInfo exception", e);
        }
    }

    /**
     * Builds a separate BannerAdView for every matching entry, sized from the entry's width and
     * height, with web views disallowed and a one-entry data list, then returns one of them chosen
     * uniformly at random.
     */
    public synchronized BannerAdView getBannerAdView(final String tagId) {
        // thread safe
        final List<BannerAdView> bannerAdViews = Collections.synchronizedList(new ArrayList<BannerAdView>());
        try {
            if (CollectionUtils.isEmpty(bannerAds)) {
                trackResult(tagId, NativeAdError.GET_ADSENSE_NO_CONFIG.getErrorCode());
                return null;
            }
            for (final BannerAdInfo adInfo : bannerAds) {
                if (!TextUtils.isEmpty(adInfo.getTagId()) && !adInfo.getTagId().contains(tagId)) {
                    continue;
                }
                BannerAdView bannerAdView = new BannerAdView(context);
                AdSize adSize = new AdSize(adInfo.getWidth(), adInfo.getHeight());
                bannerAdView.setAdSize(adSize);
                bannerAdView.setWebViewAllowed(false);
                List<BannerAdInfo> list = new ArrayList<>();
                list.add(adInfo);
                bannerAdView.updateData(list);
                bannerAdView.setSourceType(3);
                bannerAdViews.add(bannerAdView);
            }
        } catch (Exception e) {
            MLog.e(TAG, "getBannerAdView exception", e);
        }
        // The list is also empty when an exception occurred before the first view was added; that
        // case is reported as no tag id as well.
        if (CollectionUtils.isEmpty(bannerAdViews)) {
            trackResult(tagId, NativeAdError.GET_ADSENSE_NO_TAG_ID.getErrorCode());
            return null;
        }
        trackResult(tagId, NativeAdError.GET_ADSENSE_SUCCESS.getErrorCode());
        int index = new Random().nextInt(bannerAdViews.size());
        return bannerAdViews.get(index);
    }

    /**
     * Works like getBannerAdView, but each InterstitialAd takes the entry's own tag id, which may
     * be empty, rather than the requested one.
     */
    public synchronized InterstitialAd getInterstitialAd(String tagId) {
        // thread safe
        List<InterstitialAd> interstitialAdViews = Collections.synchronizedList(new ArrayList<InterstitialAd>());
        try {
            if (CollectionUtils.isEmpty(interstitialAds)) {
                trackResult(tagId, NativeAdError.GET_ADSENSE_NO_CONFIG.getErrorCode());
                return null;
            }
            for (InterstitialAdInfo adInfo : interstitialAds) {
                if (!TextUtils.isEmpty(adInfo.getTagId()) && !adInfo.getTagId().contains(tagId)) {
                    continue;
                }
                InterstitialAd interstitialAd = new InterstitialAd(context, adInfo.getTagId());
                interstitialAd.updateData(adInfo);
                interstitialAd.setSourceType(3);
                interstitialAdViews.add(interstitialAd);
            }
        } catch (Exception e) {
            MLog.e(TAG, "getInterstitialAd exception", e);
        }
        if (CollectionUtils.isEmpty(interstitialAdViews)) {
            trackResult(tagId, NativeAdError.GET_ADSENSE_NO_TAG_ID.getErrorCode());
            return null;
        }
        trackResult(tagId, NativeAdError.GET_ADSENSE_SUCCESS.getErrorCode());
        // Uniform random choice among all the matches, e.g. an index from 0 to 2 when three
        // entries matched.
        int index = new Random().nextInt(interstitialAdViews.size());
        return interstitialAdViews.get(index);
    }

    /**
     * Sends one analytics record per getter call: event type 20, the given outcome code and the
     * tag id, with the config key chosen by SdkConfig.USE_STAGING. The result of
     * TrackUtils.trackAction is only logged.
     */
    public void trackResult(String tagId, int errorCode) {
        AnalyticsInfo info = new AnalyticsInfo();
        info.error_code = errorCode;
        info.adEvent = new AdEventBuilder(20).build();
        info.tagId = tagId;
        info.configKey = SdkConfig.USE_STAGING ? "systemadsolution_globalnativestaging" : "systemadsolution_globalnative";
        boolean track = TrackUtils.trackAction(context, info);
        MLog.i(TAG, "track success: " + track + " tagId: " + tagId + " errorCode: " + errorCode);
    }

    /**
     * save adsense objects
     */
    public void saveAdsense(JSONObject adsenseObject) {
        // Runs on the network executor, so the caller returns at once and the lists change later.
        // A null object only logs, leaving the stored data and the lists as they were.
        ExecutorHolder.networkExecutor.execute(new NamedTask(TAG, "saveAdsenseInfo") {
            @Override
            protected void runTask() {
                if (adsenseObject == null) {
                    MLog.d(TAG, "adsenseObject is null");
                    return;
                }
                // JSONObject.optString returns an empty string for a missing key, so a section
                // that is absent overwrites the stored text with an empty string. The raw text is
                // stored before it is parsed, so loadCachedAds later rereads exactly what was
                // received.
                String nativeAdInfoStr = adsenseObject.optString("nativeAd");
                prefs.putString(KEY_NATIVE_AD_INFO, nativeAdInfoStr);
                nativeAds = JsonParser2.parse(nativeAdInfoStr, new TypeToken<List<NativeAdInfo>>() {}.getType());
                if (!CollectionUtils.isEmpty(nativeAds)) {
                    for (NativeAdInfo adInfo : nativeAds) {
                        adInfo.setIconUrl(decodeField(adInfo, adInfo.getEncryptedIcon()));
                        adInfo.setImageUrl(decodeField(adInfo, adInfo.getEncryptedImage()));
                        // These flags are set only on this path; loadCachedAds skips them, and
                        // getNativeAds sets them again on every match.
                        adInfo.setLoaded(true);
                        adInfo.setSourceType(3);
                    }
                }

                String bannerAdInfoStr = adsenseObject.optString("bannerAd");
                prefs.putString(KEY_BANNER_AD_INFO, bannerAdInfoStr);
                bannerAds = JsonParser2.parse(bannerAdInfoStr, new TypeToken<List<BannerAdInfo>>() {}.getType());

                String interstitialAdInfoStr = adsenseObject.optString("interstitial");
                prefs.putString(KEY_INTERSTITIAL_AD_INFO, interstitialAdInfoStr);
                interstitialAds = JsonParser2.parse(interstitialAdInfoStr, new TypeToken<List<InterstitialAdInfo>>() {}.getType());
            }
        });
    }

    /**
     * Looks up the value in the SecureStore singleton under a key built from the encrypted field
     * and its entry, waiting up to TIMEOUT_MS (10 000 ms). The lookup blocks: it runs on the
     * network executor from getNativeAds and saveAdsense, but on the caller's thread from
     * loadCachedAds.
     */
    private String decodeField(NativeAdInfo adInfo, String field) {
        SecureStore secureStore = SecureStore.getInstance(context);
        SecureStore.Key key = SecureStore.keyBuilder.buildKey(field, adInfo);
        return secureStore.get(key, TIMEOUT_MS, null);
    }
}
