/*
 * Adapts Maticoo interstitial ads, which the SDK drives through static calls keyed by placement
 * id, to the TradPlus interstitial adapter. loadCustomAd reads the placement id, an optional
 * bidding payload and name, registers the load listener in the shared InterstitialCallbackRouter
 * and initializes the SDK. requestAd then registers a per-placement SDK listener and loads the ad.
 * The SDK callbacks do not use the adapter's listener fields; they look up load and show listeners
 * in the router by placement id, notify them, and report the same events to AdReportManager.
 * showAd needs a prior load, and getBiddingToken runs its own init to return a timestamped token.
 */
package com.tradplus.ads.maticoo;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.maticoo.sdk.ad.interstitial.InterstitialAd;
import com.maticoo.sdk.ad.interstitial.InterstitialAdListener;
import com.maticoo.sdk.core.MaticooAds;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.TPLoadAdapterListener;
import com.tradplus.ads.base.adapter.TPShowAdapterListener;
import com.tradplus.ads.base.adapter.interstitial.TPInterstitialAdapter;
import com.tradplus.ads.base.common.TPError;

import ads.report.AdReportManager;

import java.util.HashMap;
import java.util.Map;

public class MaticooInterstitial extends TPInterstitialAdapter {

    /**
     * Key for every static InterstitialAd call, every router lookup and every report.
     */
    private String mPlacementId;
    /**
     * Passed as the last argument of every AdReportManager report made by this adapter.
     */
    private String mUnionId;
    private InterstitialCallbackRouter mCallbackRouter;
    private String mName;
    /**
     * Set only when the server supplies a non-empty "Bidding-Payload"; requestAd uses it to choose
     * the bidding load.
     */
    private String payload;
    private static final String TAG = "MaticooInterstitial";

    @Override
    public String getNetworkName() {
        return TextUtils.isEmpty(mName) ? "zMaticoo" : mName;
    }

    @Override
    public String getNetworkVersion() {
        return MaticooAds.getSDKVersion();
    }

    @Override
    public void loadCustomAd(final Context context, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        if (mLoadAdapterListener == null) {
            return;
        }
        // The unit id is read before the extras check, so it is set even when the configuration
        // check fails.
        mUnionId = getAdUnitId();
        if (serverExtras == null || serverExtras.size() <= 0) {
            mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Native Network or Custom Event adapter was configured incorrectly."));
            return;
        }

        // Null when the key is absent; the later callbacks then find mPlacementId null and only
        // log.
        mPlacementId = serverExtras.get("placementId");
        if (!TextUtils.isEmpty(serverExtras.get("Bidding-Payload"))) {
            payload = serverExtras.get("Bidding-Payload");
        }

        if (serverExtras.containsKey("name")) {
            mName = serverExtras.get("name");
        }
        // Unlike the interactive adapter, the field is left unchanged, because every SDK callback
        // fetches the listener from the router.
        mCallbackRouter = InterstitialCallbackRouter.getInstance();
        mCallbackRouter.addListener(mPlacementId, mLoadAdapterListener);

        MaticooInitManager.getInstance().initSDK(context, localExtras, serverExtras, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                // Loading starts only after init succeeds; an init failure is reported with the
                // SDK's code and message.
                requestAd();
            }

            @Override
            public void onFailed(String code, String message) {
                if (mLoadAdapterListener != null) {
                    TPError tpError = new TPError("Third-party network SDK failed to init");
                    tpError.setErrorCode(code);
                    tpError.setErrorMessage(message);
                    mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                }
            }
        });
    }

    private void requestAd() {
        // The SDK keeps listeners per placement id, so this listener receives events only for
        // mPlacementId.
        InterstitialAd.setAdListener(mPlacementId, new InterstitialAdListener() {
            @Override
            public void onAdLoadSuccess(String arg0) {
                // Each callback follows the same guard: a null placement id or a missing router
                // listener only logs, and nothing is reported.
                if (mPlacementId != null) {
                    TPLoadAdapterListener listener = mCallbackRouter.getListener(mPlacementId);
                    if (listener != null) {
                        Log.i(TAG, "onAdLoadSuccess: ");
                        listener.loadAdapterLoaded(null);
                        // The success report is sent after the framework has been notified.
                        AdReportManager.getInstance().reportRequestAdScucess(mPlacementId,mUnionId);
                    } else {
                        Log.i(TAG, "onAdLoadSuccess but listen == null: ");
                    }

                } else {
                    Log.i(TAG, "onAdLoadSuccess but placementId == null: ");
                }
            }

            @Override
            public void onAdLoadFailed(String arg0, com.maticoo.sdk.ad.utils.error.Error arg) {
                TPError tpError = new TPError("Third-party network failed to provide an ad.");
                if (arg != null) {
                    String errorMeg = arg.getMessage();
                    int errorCode = arg.getCode();
                    // The SDK's int code becomes a string, so 2 becomes "2"; a null error leaves
                    // only the generic message.
                    tpError.setErrorCode("" + errorCode);
                    tpError.setErrorMessage(errorMeg);
                    Log.i(TAG, "errorCode：" + errorCode + ", errorMessage :" + errorMeg);
                }
                if (mPlacementId != null) {
                    TPLoadAdapterListener listener = mCallbackRouter.getListener(mPlacementId);
                    if (listener != null) {
                        Log.i(TAG, "onAdLoadFailed: ");
                        listener.loadAdapterLoadFailed(tpError);
                        // The error report passes 0 and an empty string rather than the SDK's code
                        // and message.
                        AdReportManager.getInstance().reportRequestAdError(mPlacementId,0,"",mUnionId);
                    } else {
                        Log.i(TAG, "onAdLoadFailed but listen == null: ");
                    }

                } else {
                    Log.i(TAG, "onAdLoadFailed but placementId == null: ");
                }

            }

            @Override
            public void onAdDisplayFailed(String arg, com.maticoo.sdk.ad.utils.error.Error arg1) {
                // Display failures reach the show listener as a video error, with the SDK's code
                // and message when present.
                TPError tpError = new TPError("Didn't find valid adv.Show Failed");
                if (arg1 != null) {
                    String errorMeg = arg1.getMessage();
                    int errorCode = arg1.getCode();
                    tpError.setErrorCode("" + errorCode);
                    tpError.setErrorMessage(errorMeg);
                    Log.i(TAG, "errorCode：" + errorCode + ", errorMessage :" + errorMeg);
                }

                if (mPlacementId != null) {
                    TPShowAdapterListener showListener = mCallbackRouter.getShowListener(mPlacementId);
                    if (showListener != null) {
                        Log.i(TAG, "onAdDisplayFailed: ");
                        showListener.onAdVideoError(tpError);
                        AdReportManager.getInstance().reportShowAdAdError(mPlacementId,0,"",mUnionId);
                    } else {
                        Log.i(TAG, "onAdDisplayFailed but listen == null: ");
                    }

                } else {
                    Log.i(TAG, "onAdDisplayFailed but placementId == null: ");
                }


            }

            @Override
            public void onAdDisplayed(String arg0) {
                if (mPlacementId != null) {
                    TPShowAdapterListener showListener = mCallbackRouter.getShowListener(mPlacementId);
                    if (showListener != null) {
                        Log.i(TAG, "onAdDisplayed: ");
                        showListener.onAdShown();
                        // A show is counted and reported when the SDK says the ad is displayed.
                        AdReportManager.getInstance().reportShowAd(mPlacementId,"",mUnionId);
                    } else {
                        Log.i(TAG, "onAdDisplayed but listen == null: ");
                    }

                } else {
                    Log.i(TAG, "onAdDisplayed but placementId == null: ");
                }
            }

            @Override
            public void onAdClosed(String arg0) {
                if (mPlacementId != null) {
                    TPShowAdapterListener showListener = mCallbackRouter.getShowListener(mPlacementId);
                    if (showListener != null) {
                        Log.i(TAG, "onAdClosed: ");
                        // Here the close report is sent before the listener is notified, the
                        // reverse of the other callbacks.
                        AdReportManager.getInstance().reportCloseAd(mPlacementId,mUnionId);
                        showListener.onAdClosed();
                    } else {
                        Log.i(TAG, "onAdClosed but listen == null: ");
                    }

                } else {
                    Log.i(TAG, "onAdClosed but placementId == null: ");
                }

            }

            @Override
            public void onAdClicked(String arg0) {
                if (mPlacementId != null) {
                    TPShowAdapterListener showListener = mCallbackRouter.getShowListener(mPlacementId);
                    if (showListener != null) {
                        Log.i(TAG, "onAdClicked: ");
                        // Clicks are forwarded as video clicks through onAdVideoClicked.
                        showListener.onAdVideoClicked();
                        AdReportManager.getInstance().reportClickAd(mPlacementId,"",mUnionId);
                    } else {
                        Log.i(TAG, "onAdClicked but listen == null: ");
                    }

                } else {
                    Log.i(TAG, "onAdClicked but placementId == null: ");
                }

            }
        });

        // Local extras from the init manager are attached before the request is reported and
        // loaded.
        InterstitialAd.setLocalExtra(mPlacementId, MaticooInitManager.getInstance().getParameters());
        AdReportManager.getInstance().reportRequestAd(mPlacementId,mUnionId);
        // A non-empty payload selects the bidding load; otherwise a plain load is made for the
        // placement.
        if (!TextUtils.isEmpty(payload)) {
            InterstitialAd.loadAd(mPlacementId, payload);
        } else {
            InterstitialAd.loadAd(mPlacementId);
        }
    }

    @Override
    public boolean isReady() {
        // Before any load or token request sets a placement id, the ad is never reported ready.
        if (mPlacementId != null) {
            return InterstitialAd.isReady(mPlacementId);
        }
        return false;
    }

    @Override
    public void clean() {
        if (mPlacementId != null) {
            // After the SDK ad is destroyed, the router's listeners for this placement are
            // removed, so later callbacks for it only log.
            InterstitialAd.destroy(mPlacementId);
            if (mCallbackRouter != null) {
                mCallbackRouter.removeListeners(mPlacementId);
            }
        }

    }

    @Override
    public void showAd() {
        // With no show listener the call returns silently, without showing and without reporting
        // an error.
        if (mShowListener == null) return;
        if (mPlacementId != null) {
            // Registered first so that both the not-ready error below and the later SDK display
            // callbacks reach this listener through the router.
            mCallbackRouter.addShowListener(mPlacementId, mShowListener);

            boolean isReady = InterstitialAd.isReady(mPlacementId);
            Log.i(TAG, "showAd isReady : " + isReady);
            // Readiness is checked again at show time; if not ready, a show error goes to the
            // router's show listener and the SDK is not asked to show.
            if (!isReady) {
                TPShowAdapterListener showListener = mCallbackRouter.getShowListener(mPlacementId);
                if (showListener != null) {
                    TPError tpError = new TPError("5");
                    showListener.onAdVideoError(tpError);
                }
                return;
            }
            // The show timeout is posted before showAd, so it is already pending when SDK display
            // callbacks can arrive.
            AdReportManager.getInstance().postShowTimeOut(mPlacementId,mUnionId);
            InterstitialAd.showAd(mPlacementId);
        }
    }

    @Override
    public void getBiddingToken(Context context, Map<String, String> serverExtras, final Map<String, Object> localExtras, final TPBaseAdapter.OnS2STokenListener s2STokenListener) {

        // Ids are read only from non-empty extras; otherwise mPlacementId keeps any earlier value
        // or stays null.
        if (serverExtras != null && serverExtras.size() > 0) {
            mUnionId = getAdUnitId();
            mPlacementId = serverExtras.get("placementId");
        }
        MaticooInitManager.getInstance().setInitState("2");
        MaticooInitManager.getInstance().initSDK(context, localExtras, serverExtras, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                long timestamp = System.currentTimeMillis();
                // The same timestamp is passed to the token call and returned under "time_stamp",
                // so the token and the value sent with it always match.
                String token = MaticooAds.getBiddingToken(mPlacementId, timestamp);
                Log.i(TAG, "biddingToken: " + token);
                Map<String, Object> extraMap = new HashMap<>();
                extraMap.put("time_stamp", timestamp);
                if (s2STokenListener != null) {
                    s2STokenListener.onTokenResult(token, extraMap);
                }
            }

            @Override
            public void onFailed(String code, String message) {
                if (s2STokenListener != null) {
                    // If init fails, the listener gets an empty token and null extras rather than
                    // no answer.
                    s2STokenListener.onTokenResult("", null);
                }
            }

        });
    }


}
