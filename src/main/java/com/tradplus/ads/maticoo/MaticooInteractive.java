/*
 * Adapts an interactive ad from the Maticoo SDK to the TradPlus interactive adapter contract.
 * loadCustomAd checks the server extras, stores the placement id and optional network name, and
 * registers the load listener with the shared InterstitialCallbackRouter. It then initializes the
 * SDK through MaticooInitManager, and only after that succeeds does requestAd build an InteractAd
 * whose callbacks become TradPlus load and show events. The ready ad view is kept for
 * getInterActiveView. showAd only routes the show listener and never asks the SDK to display
 * anything; clean destroys the ad.
 */
package com.tradplus.ads.maticoo;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.maticoo.sdk.ad.interact.InteractAd;
import com.maticoo.sdk.ad.interact.InteractAdListener;
import com.maticoo.sdk.core.MaticooAds;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.TPLoadAdapterListener;
import com.tradplus.ads.base.adapter.TPShowAdapterListener;
import com.tradplus.ads.base.adapter.interactive.TPInterActiveAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.Map;

public class MaticooInteractive extends TPInterActiveAdapter {


    /**
     * Created anew on each successful init in requestAd and set back to null by clean, so a
     * repeated clean does nothing.
     */
    private InteractAd mInteractAd;

    private String mPlacementId;
    /**
     * Assigned only in onInteractAdReady; clean does not clear it, so it keeps the last ready
     * view.
     */
    private View interactiveAdView;
    private InterstitialCallbackRouter mCallbackRouter;
    private String mName;
    private static final String TAG = "MaticooInteractive";

    @Override
    public void loadCustomAd(final Context context, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        // With no load listener no result could be reported, so loading is skipped entirely.
        if (mLoadAdapterListener == null) {
            return;
        }
        // A null or empty extras map fails at once, before the SDK is initialized.
        if (serverExtras == null || serverExtras.size() <= 0) {
            mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Native Network or Custom Event adapter was configured incorrectly."));
            return;
        }

        mPlacementId = serverExtras.get("placementId");
        if (serverExtras.containsKey("name")) {
            mName = serverExtras.get("name");
        }
        mCallbackRouter = InterstitialCallbackRouter.getInstance();
        // From here on, load results go to whatever listener the router returns for this placement
        // id, not the one the framework passed in.
        mCallbackRouter.addListener(mPlacementId, mLoadAdapterListener);
        mLoadAdapterListener = mCallbackRouter.getListener(mPlacementId);

        // The ad request waits for init success; on failure the SDK's code and message are copied
        // into the error.
        MaticooInitManager.getInstance().initSDK(context, localExtras, serverExtras, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                requestAd(context);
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

    @Override
    public String getNetworkName() {
        // Falls back to the fixed default name when the server sent no "name" extra or an empty
        // one.
        return TextUtils.isEmpty(mName) ? "zMaticoo" : mName;
    }

    @Override
    public String getNetworkVersion() {
        return MaticooAds.getSDKVersion();
    }

    private void requestAd(Context context) {

        // The placement id comes straight from the server extras and may be null if the
        // "placementId" key was absent.
        mInteractAd = new InteractAd(context, mPlacementId);
        mInteractAd.setAdListener(new InteractAdListener() {
            @Override
            public void onInteractAdEntranceClick(String id) {

                Log.i(TAG, "onInteractAdEntranceClick: ");
                // A tap on the entrance is reported to the framework as an ad click.
                if (mShowListener != null) {
                    mShowListener.onAdClicked();
                }
            }

            @Override
            public void onInteractAdEntranceShowed(String id) {
                // Only logs; the framework hears onAdShown when the full-screen part opens, not
                // when the entrance appears.
                Log.i(TAG, "onInteractAdEntranceShowed: ");
            }

            @Override
            public void onInteractAdEntranceShowFailed(String id, com.maticoo.sdk.ad.utils.error.Error error) {
                TPError tpError = new TPError("Didn't find valid adv.Show Failed");
                if (error != null) {
                    String errorMeg = error.getMessage();
                    int errorCode = error.getCode();
                    // The SDK's int code is turned into a string, so code 3 becomes "3"; with a
                    // null error only the generic message is set.
                    tpError.setErrorCode("" + errorCode);
                    tpError.setErrorMessage(errorMeg);
                    Log.i(TAG, "error：" + error.toString());
                }
                Log.i(TAG, "onInteractAdEntranceShowFailed: ");
                if (mShowListener != null) {
                    mShowListener.onAdVideoError(tpError);
                }

            }

            @Override
            public void onInteractAdFullScreenOpened(String id) {
                Log.i(TAG, "onInteractAdFullScreenOpened: ");
                if (mShowListener != null) {
                    // A show is counted once the full-screen view opens.
                    mShowListener.onAdShown();
                }
            }

            @Override
            public void onInteractAdFullScreenOpenFailed(String id, com.maticoo.sdk.ad.utils.error.Error error) {
                TPError tpError = new TPError("Didn't find valid adv.Show Failed");
                if (error != null) {
                    String errorMeg = error.getMessage();
                    int errorCode = error.getCode();
                    tpError.setErrorCode("" + errorCode);
                    tpError.setErrorMessage(errorMeg);
                    Log.i(TAG, "error：" + error.toString());
                }
                Log.i(TAG, "onInteractAdFullScreenOpenFailed: ");
                if (mShowListener != null) {
                    mShowListener.onAdVideoError(tpError);
                }

            }

            @Override
            public void onInteractAdFullScreenClose(String id) {
                Log.i(TAG, "onInteractAdFullScreenClose: ");
                if (mShowListener != null) {
                    mShowListener.onAdClosed();
                }
            }

            @Override
            public void onInteractAdReady(String id, View interactView) {
                Log.i(TAG, "onInteractAdReady: ");
                if (mLoadAdapterListener != null) {
                    // The view is stored only when a load listener exists, so it stays unset if no
                    // one can be told about the load.
                    interactiveAdView = interactView;
                    // Null is passed as the loaded result; the framework gets the view through
                    // getInterActiveView instead.
                    mLoadAdapterListener.loadAdapterLoaded(null);
                }
            }

            @Override
            public void onInteractAdFailed(String id, com.maticoo.sdk.ad.utils.error.Error error) {
                TPError tpError = new TPError("Third-party network failed to provide an ad.");
                if (error != null) {
                    String errorMeg = error.getMessage();
                    int errorCode = error.getCode();
                    tpError.setErrorCode("" + errorCode);
                    tpError.setErrorMessage(errorMeg);
                    Log.i(TAG, "error：" + error.toString());
                }
                Log.i(TAG, "onInteractAdFailed: ");
                if (mLoadAdapterListener != null) {
                    mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                }
            }
        });
        // Parameters held by the init manager are attached before loadAd starts the request.
        mInteractAd.setLocalExtra(MaticooInitManager.getInstance().getParameters());
        mInteractAd.loadAd();
    }

    @Override
    public boolean isReady() {
        // Reports ready whatever the load state, even before any ad has loaded.
        return true;
    }

    @Override
    public void clean() {
        if (mInteractAd != null) {
            // Destroys the SDK ad and detaches its listener so no further callbacks reach this
            // adapter.
            mInteractAd.destroy();
            mInteractAd.setAdListener(null);
            mInteractAd = null;
        }


    }

    @Override
    public void showAd() {
        // The listener callbacks read mShowListener, so replacing it with the router's instance
        // decides where show events go.
        if (mCallbackRouter != null && mShowListener != null) {
            mCallbackRouter.addShowListener(mPlacementId, mShowListener);
            mShowListener = mCallbackRouter.getShowListener(mPlacementId);
        }
    }

    @Override
    public View getInterActiveView() {
        return interactiveAdView;
    }

}
