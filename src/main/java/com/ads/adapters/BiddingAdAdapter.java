/*
 * Runs one ad platform's request through a state machine (start, request, success, fail) and
 * forwards each outcome to the shared coreListener. handle() or handleBidder() leads into
 * startLoadHotSplash(). That method arms the request timeout on mHandler and runs the subclass's
 * startRequestAd() on a background task. Subclasses then report back through
 * notifyRequestAdSuccess/Fail, which are posted to the main thread, and through notifyBidPrice and
 * the show, click and close notifiers. Waterfall (WTF) requests end in receive success or failure,
 * while client-side bids (C2S) end in a price passed to onBidPrice. mState, the two timeout flags
 * and mFirstRequestTime are shared by all these callbacks.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import ads.callback.AdObjectListener;

import com.utils.AdsBidType;

import config.AdCallbackConfig;
import config.AdPlatConfig;
import config.AdzConfig;

import ad.policy.AdResourceProvider;
import ad.policy.ConfigRequestLimiter;

import app.util4.CommonUtil;

import bid.BidRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 新适配基类 插屏
 */

public abstract class BiddingAdAdapter extends AdBaseAdapter {

    /**
     * Set by stopLoad() and not cleared anywhere in this class. Once it is true, every later
     * startLoadHotSplash() ends in STATE_FAIL without requesting.
     */
    private boolean mStopLoad = false;
    /**
     * Bound to the main looper, so every posted timeout, delayed result and reload runs on the UI
     * thread.
     */
    protected Handler mHandler;
    public AdObjectListener coreListener;


    /**
     * Bid-phase timeout for preloaded C2S bids, armed in handleBidder and cancelled by
     * notifyBidPrice. It reports a zero price so the listener gets an answer from this platform
     * even when no bid arrives.
     */
    private Runnable BidTimeDownRunnable = new Runnable() {
        @Override
        public void run() {
            isBidTimeOut = true;
            setBidAdPrice(0);
            if (coreListener != null) {
                coreListener.onBidPrice(BiddingAdAdapter.this);
            }
            recordAdReqInterReceiveMessage(false);
        }
    };
    /**
     * Start time of the current request; notifyRequestAdSuccess/Fail compare against it to hold
     * back results that arrive within 500 ms.
     */
    private long mFirstRequestTime;

    /**
     * Request timeout armed by startLoadHotSplash for getReqOutTime() ms. A live bid first reports
     * a zero price. The request only fails if mState is still STATE_REQUEST: a non-preloaded C2S
     * request then goes to requestC2STimeOut(), and every other kind reports a timeout failure and
     * calls requestTimeOut().
     */
    private Runnable TimeDownRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isBidding()) {
                recordAdReqInterReceiveMessage(false);
            }
            if (isBidding() && !isPreLoadBid()) {
                isTimeOut = true;
                setBidAdPrice(0);
                if (coreListener != null) {
                    coreListener.onBidPrice(BiddingAdAdapter.this);
                }
            }
            if (mState != STATE_REQUEST) return;
            mState = STATE_FAIL;
            if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
                recordAdReqInterReceiveMessage(false);
                requestC2STimeOut();
            } else {
                reportTimeOutFail();
                if (coreListener != null) {
                    coreListener.onReceiveAdFailed(BiddingAdAdapter.this, REQUEST_TIMEOUT_ERROR);
                }
                requestTimeOut();
            }
        }
    };

    /**
     * Container that addAdView fills; when it is null, addAdView does nothing.
     */
    public ViewGroup rootView;
    /** A waterfall fill that arrived after the request had timed out. */
    public boolean isTimeOutSuccess = false;

    public BiddingAdAdapter(ViewGroup rootView, Context ctx, AdzConfig adzConfig, AdPlatConfig adPlatConfig, AdObjectListener coreListener) {
        this.ctx = ctx;
        this.rootView = rootView;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        mHandler = new Handler(Looper.getMainLooper());
        this.coreListener = coreListener;
    }


    /**
     * A non-preloaded C2S load was already started in handleBidder, so here it is only reported
     * and its success delivered. Every other kind starts a fresh load. The method returns false on
     * both paths.
     */
    @Override
    public boolean handle(int supportTemplateType) {
        setNewConfig();
        if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
            reportRequestAd();
            notifyRequestAdSuccess();
            return false;
        }
        startLoadHotSplash();
        return false;
    }

    /**
     * Clears both timeout flags and the price, then lets preLoadBid() build the bid request. A
     * preloaded C2S bid arms BidTimeDownRunnable, with zero delay when there is no request, so a
     * zero price goes out at once. A non-preloaded C2S bid starts the real load here. The method
     * returns the request or null.
     */
    @Override
    public BidRequest handleBidder() {
        isBidTimeOut = false;
        isTimeOut = false;
        setBidAdPrice(0);
        BidRequest bleRequest = preLoadBid();
        if (bleRequest != null) {
            notifyBidPriceRequest();
        }
        if (getBiddingType() == AdsBidType.C2S) {
            if (isPreLoadBid()) {
                int outTime = getReqOutTime();
                if (bleRequest == null) {
                    outTime = 0;
                }
                mHandler.postDelayed(BidTimeDownRunnable, outTime);
            } else {
                startLoadHotSplash();
            }
        }
        return bleRequest;
    }

    @Override
    public abstract boolean isLoaded();

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void notifyShowAd() {
        // Impressions that arrive after the request timed out are dropped.
        if (isTimeOut) return;
        notifyShowAd(null, 0);
    }

    @Override
    public void notifyClickAd() {
        reportClickAd();
        if (coreListener != null) {
            coreListener.onClickAd(this);
        }
    }

    @Override
    public void notifyCloseAd() {
        adsOnInsertCloseNewEvent();
        // Returning to STATE_START lets the adapter request again, for example through reLoad.
        mState = STATE_START;
        if (coreListener != null) {
            coreListener.onCloseAd(this);
        }
    }

    @Override
    public void notifyShowAdError(int errorCode, String errorMsg) {
        reportShowAdError(errorCode, errorMsg);
    }


    public void notifyShowAd(String cusVal, int admobI) {
        if (coreListener != null) {
            coreListener.onShowAd(this);
        }
        reportShowAd(cusVal, admobI);
    }

    @Override
    public void finish() {
        onFinishClearCache();
    }

    public abstract void onFinishClearCache();

    /**
     * Early results are held back by a fixed 500 ms, not by the time remaining. Example: a fill
     * 120 ms after mFirstRequestTime runs delaySuccess 500 ms later, while a fill at 800 ms is
     * posted with 0 delay. In both cases delaySuccess runs on the main thread.
     */
    @Override
    public void notifyRequestAdSuccess() {
        long diffTime = System.currentTimeMillis() - mFirstRequestTime;
        long delaySendAsyDtime = 500;
        if (diffTime >= delaySendAsyDtime) {
            delaySendAsyDtime = 0;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delaySuccess();
            }
        }, delaySendAsyDtime);
    }


    private void setLoadFail(String msg) {
        mState = STATE_FAIL;
    }

    @Override
    public void notifyRequestAdFail(final String msg) {
        // Same hold-back as for success: failures within 500 ms of the request wait 500 ms, and
        // later ones are posted at once.
        long diffTime = System.currentTimeMillis() - mFirstRequestTime;
        long delaySendAsyDtime = 500;
        if (diffTime >= delaySendAsyDtime) {
            delaySendAsyDtime = 0;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayFail(msg);
            }
        }, delaySendAsyDtime);
    }

    private void delayFail(final String msg) {
        // Ignored unless the request is still pending, so a failure after a timeout or success is
        // not reported twice.
        if (mState != STATE_REQUEST) return;
        mState = STATE_FAIL;
        mHandler.removeCallbacks(TimeDownRunnable);
        // A live C2S bid reports the failure as a zero price; other kinds report a receive failure
        // with the message.
        if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
            setBidAdPrice(0);
            if (coreListener != null) {
                coreListener.onBidPrice(this);
            }
            recordAdReqInterReceiveMessage(false);
        } else {
            reportRequestAdFail(msg);
            if (coreListener != null) {
                coreListener.onReceiveAdFailed(this, msg);
            }
        }
        if (!isBidding()) {
            recordAdReqInterReceiveMessage(false);
        }
        setLoadFail("fail");
    }

    private void delaySuccess() {
        // A live bid is accepted even when mState is no longer STATE_REQUEST. Cancelling the
        // timeout keeps TimeDownRunnable from failing a request that succeeded.
        if (mState != STATE_REQUEST && !isBidding()) return;
        mState = STATE_SUCCESS;
        mHandler.removeCallbacks(TimeDownRunnable);
        if (coreListener != null) {
            coreListener.onReceiveAdSuccess(this);
        }
        reportRequestAdScucess();
        // Only waterfall fills update the count and record the received message here.
        if (getBiddingType() == AdsBidType.WTF) {
            setNumCount(1);
            recordAdReqInterReceiveMessage(true);
        }
    }

    @Override
    public Double getShowNumPercent() {
        // The show count is stored under a key of the form adzId_platId_2, for example "12_141_2",
        // and is then divided by the configured percent.
        int showNum = ConfigRequestLimiter.getInstance().getNumCount(adzConfig.adzId + "_" + adPlatConfig.platId + "_2");
        return showNum / adPlatConfig.percent;
    }


    @Override
    public void checkReceiveBidResult(boolean isSuccess, double price, String msg, Map<String, Object> extraData) {
        // Only the first result passes; receiveBidResult sets isReceiveBidResult, and no method in
        // this class clears it, so any later result is dropped.
        if (!isReceiveBidResult) {
            receiveBidResult(isSuccess, price, msg, extraData);
        }
    }

    @Override
    public void receiveBidResult(boolean isSuccess, double price, String msg, Map<String, Object> extraData) {
        isReceiveBidResult = true;
        super.receiveBidResult(isSuccess, price, msg, extraData);
    }


    public abstract boolean startRequestAd();

    @Override
    public abstract void startShowAd();

    public double getCountDown() {
        // Casting to AdCallbackConfig throws ClassCastException for any other config type.
        // Negative values fall back to 5 seconds, while zero passes through unchanged.
        double cdValue = ((AdCallbackConfig) adzConfig).countDown;
        if (cdValue < 0) {
            cdValue = 5;
        }
        return cdValue;
    }


    /**
     * Requests again after the delay (fallback platforms after a failure or a close).
     */
    @Override
    public void reLoad(long delay) {
        reloading = true;
        // Because stopLoad() clears all handler callbacks, it also cancels this pending reload.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                reloading = false;
                handle(0);
            }
        }, delay);
    }

    @Override
    public void stopLoad() {
        mStopLoad = true;
        // Passing null removes every pending runnable on this handler: both timeouts, delayed
        // results, reloads and delayed failures.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void startLoadHotSplash() {
        mState = STATE_START;
        // Each failed check leaves STATE_FAIL. ctx is cast to Activity, so a non-Activity context
        // throws here.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            mState = STATE_FAIL;
            return;
        }
        if (mStopLoad) {
            mState = STATE_FAIL;
            return;
        }
        // The interstitial request gate applies only outside bidding, and the show-four limit
        // fails only waterfall requests.
        if (!isBidding() && !canReqInterAd()) {
            notifyOnReceiveAdFailed("canReqInterAd false");
            return;
        }
        if (!canShowFourLimit()) {
            if (getBiddingType() ==
                    AdsBidType.WTF) {
                notifyOnReceiveAdFailed("show four limit");
                return;
            }
        }
        mFirstRequestTime = System.currentTimeMillis();
        mState = STATE_REQUEST;
        // The timeout is armed before the background task starts, so it also covers the time the
        // SDK takes to begin loading.
        mHandler.postDelayed(TimeDownRunnable, getReqOutTime());
        // startRequestAd() runs off the main thread. A true result means the SDK call went out and
        // is reported according to the bidding type. A false result cancels the timeout and sets
        // STATE_FAIL. C2S then sends onBidPrice with the current price, and every other kind gets
        // a delayed receive failure.
        AdResourceProvider.getInstance().startAsyncTask(new Runnable() {
            @Override
            public void run() {
                boolean isStart = startRequestAd();
                if (isStart) {
                    if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
                        notifyBidPriceRequest();
                    } else {
                        if (isCacheRequest()) {
                            reportRequestAd();
                        }
                    }
                    if (getBiddingType() == AdsBidType.WTF) {
                        setNumCount(0);
                    }
                } else {
                    if (getBiddingType() == AdsBidType.C2S) {
                        if (coreListener != null) {
                            coreListener.onBidPrice(BiddingAdAdapter.this);
                        }
                    }
                    mHandler.removeCallbacks(TimeDownRunnable);
                    mState = STATE_FAIL;
                    if (getBiddingType() != AdsBidType.C2S) {
                        notifyOnReceiveAdFailed("startRequestAd false");
                    }
                }
            }
        });

    }


    private void notifyOnReceiveAdFailed(final String msg) {
        // The failure is posted 300 ms later on the main thread, so the listener never hears it
        // before this call returns.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mState = STATE_FAIL;
                if (coreListener != null) {
                    coreListener.onReceiveAdFailed(BiddingAdAdapter.this, msg);
                }
            }
        }, 300);
    }

    /**
     * 竞价开始 预加载一部分资源
     */
    public BidRequest preLoadBid() {
        // By default there is no preload request, so handleBidder skips notifyBidPriceRequest and
        // arms BidTimeDownRunnable with zero delay for a preloaded C2S bid.
        return null;
    }


    public void notifyBidPrice(double bidPrice) {
        // Prices are ignored outside bidding or after either timeout, so a late SDK answer cannot
        // overwrite a zero price already sent.
        if (!isBidding()) return;
        if (isBidTimeOut || isTimeOut) return;
        if (getBiddingType() == AdsBidType.C2S) {
            mHandler.removeCallbacks(BidTimeDownRunnable);
            mHandler.removeCallbacks(TimeDownRunnable);
        }
        setBidAdPrice(bidPrice);
        if (bidPrice > 0) {
            notifyBidPriceRequestSuccess();
            // A bid below the floor is counted as a successful bid request but then recorded as a
            // lost auction against floor plus up to 0.01, and the price is reset. Example: floor
            // 2.0 and bid 1.5 give a loss at about 2.00x and a reported price of 0.
            if (bidPrice < floorPrice) {
                receiveBidResult(false, floorPrice + Math.random() / 100, "wtf", new HashMap<String, Object>());
                setBidAdPrice(0);
            }
        } else {
            notifyReportBidPriceRequestFail("price 0");
            setBidAdPrice(0);
        }
        // The listener hears onBidPrice in every case that gets past the guards, including a price
        // reset to 0.
        if (coreListener != null) {
            coreListener.onBidPrice(BiddingAdAdapter.this);
        }
    }

    public void notifyRequestAdSuccess(double bidPrice) {
        notifyBidPrice(bidPrice);
    }

    /**
     * Reports a waterfall fill as a success even when the request already timed out; such a late
     * fill is marked with isTimeOutSuccess.
     */
    public void notifyWFRequestAdSuccessWithTimeOut() {
        // Returning to STATE_REQUEST lets delaySuccess pass its state check after TimeDownRunnable
        // had already failed the request.
        if (getStateFail()) {
            isTimeOutSuccess = true;
            mState = STATE_REQUEST;
        }
        notifyRequestAdSuccess();
    }

    /** A request that timed out is given up. */
    @Override
    public void requestTimeOut() {
        finish();
    }

    /**
     * 将广告view 添加到根布局中去显示
     */
    public void addAdView(final View view) {
        // The default slot is full width, 50 dp high and centered in the parent.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dp2px(ctx, 50));
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        addAdView(view, params);
    }

    /**
     * 将广告view 添加到根布局中去显示
     */
    public void addAdView(final View view, final RelativeLayout.LayoutParams layoutParams) {
        // Views that arrive after the request timed out are not shown.
        if (isTimeOut)
            return;
        if (view == null)
            return;
        if (this.rootView == null)
            return;
        // Any earlier child is replaced. A call from a worker thread is moved to the Activity's UI
        // thread, and it is skipped if the Activity is finishing.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            this.rootView.removeAllViews();
            this.rootView.addView(view, layoutParams);
        } else {//子线程
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rootView.removeAllViews();
                    rootView.addView(view, layoutParams);
                }
            });
        }
    }
}
