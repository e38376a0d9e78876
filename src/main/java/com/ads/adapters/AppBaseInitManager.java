/*
 * Coordinates one shared initialization of an ad platform SDK for many callers. The first initSDK
 * call queues its listener, splits the id string into FIRSTID and SECONDID, and calls the
 * initPlatforSDK hook. Calls that arrive while isRequesting is set are only queued in
 * listenerList. A subclass reports the outcome through OnInitSuccess or OnInitFaile. Each of these
 * resets isRequesting, notifies and then clears every queued listener, and records the result with
 * AdsTestConfig. After a success, later initSDK calls get the stored success object at once.
 */
package com.ads.adapters;

import android.content.Context;
import android.text.TextUtils;

import ad.policy.AdResourceProvider;
import ad.policy.AdsTestConfig;
import ad.policy.AgeRestrictionHelper;
import ad.policy.GdprCustomHelper;
import ad.policy.LogUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppBaseInitManager {

    public String FIRSTID = "";
    public String SECONDID = "";
    /**
     * Copy-on-write lets initSDK add a listener while a success or failure loop is iterating,
     * without a ConcurrentModificationException.
     */
    public List<InitListener> listenerList = new CopyOnWriteArrayList<>();
    public String TAG = "AppBaseInitManager";
    public boolean init = false;
    public boolean isRequesting = false;
    public String initErrorMsg = "";
    private Object mSuccessBack;

    /**
     * For "a,b,c", FIRSTID becomes "a" and SECONDID becomes "b". For "a", only FIRSTID is set. For
     * "a,", split drops the trailing empty part, so SECONDID keeps its old value. A null or empty
     * id leaves both ids unchanged.
     */
    private void setAppid(String platid) {
        if (!TextUtils.isEmpty(platid)) {
            if (platid.contains(",")) {
                String[] str = platid.split(",");
                FIRSTID = str[0];
                if (str.length > 1)
                    SECONDID = str[1];
            } else {
                FIRSTID = platid;
            }
        }
    }

    public void log(String msg) {
        LogUtil.LogDByDebug(TAG + "---" + msg);
    }

    public void OnInitFaile(Object msg) {
        // Clearing both flags lets the next initSDK call start a fresh platform init instead of
        // waiting forever.
        init = false;
        isRequesting = false;
        for (InitListener l : listenerList) {
            if (l != null) {
                l.onInitFail(msg);

            }
        }
        listenerList.clear();

        AdsTestConfig.getInstance().addInitSDKInfo(TAG, "fail");
    }

    public void OnInitSuccess(Object mgg) {
        // The privacy hook runs before the flags flip and before listeners are notified.
        if(AgeRestrictionHelper.canReturnAge()){
            updatePrivacyStates();
        }
        // Kept so callers arriving after init get the same object that the queued listeners
        // received.
        mSuccessBack = mgg;
        init = true;
        isRequesting = false;
        for (InitListener l : listenerList) {
            if (l != null) {
                l.onInitSucceed(mgg);
            }
        }
        listenerList.clear();

        AdsTestConfig.getInstance().addInitSDKInfo(TAG, "success");
    }

    public void initSDK(Context ctx, String pid, InitListener l) {
        if (init) {
            if (l != null) {
                l.onInitSucceed(mSuccessBack);
            }
            return;
        }

        // only the first caller starts the platform init; later callers just wait for the result
        if (!isRequesting) {
            isRequesting = true;
            if(l!=null){
                listenerList.add(l);
            }
            setAppid(pid);
            initPlatforSDK(ctx);
            AdsTestConfig.getInstance().addInitSDKInfo(TAG, "init");
        } else {
            if (l != null) {
                listenerList.add(l);
            }
        }
    }

    /**
     * True when there is no context, when the custom GDPR setting is "1", or when the device is
     * located in the EEA.
     */
    public boolean isExecuteStableGDPR(Context context) {
        return context == null
                || TextUtils.equals("1", GdprCustomHelper.getInstance().getGDPRCustom())
                || AdResourceProvider.getInstance().isLocationEea(context);
    }

    /**
     * Empty here; an override must end by calling OnInitSuccess or OnInitFaile. Otherwise
     * isRequesting stays true and queued listeners are never called.
     */
    public void initPlatforSDK(Context context) {

    }

    public void updatePrivacyStates(){

    }

    public boolean isInit() {
        return init;
    }

    public interface InitListener {
        void onInitSucceed(Object obj);

        void onInitFail(Object obj);
    }

}
