/*
 * Adapts an API-served icon ad to the shared native-ad flow. startRequestAd checks the network and
 * the config, then initializes the icon platform; on the UI thread it builds an AdvIconView that
 * loads with mAdvDelegate as its callback. The delegate turns load, show, click and close events
 * into the base class notify calls, and drops most of them once the request timed out or the
 * Activity is finishing. The callbacks share the loaded flag, the view and a per-creative map that
 * decides whether a click may still be reported. startShowAd has effect only after a request has
 * created the view.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import ad.policy.LogUtil;
import app.domain.NetworkStatus;
import config.AdPlatConfig;
import config.IconAdzConfig;
import ads.callback.SingleAdListener;
import advdelegate.AdvDelegate;
import advview.AdvIconView;
import advmodel.IconInfo;

public class AdvApiIconAdapter extends BaseNativeAdAdapter {
    public final static int ADPLAT_ID = 0;
    private long time;
    private int mApiId;
    private String mLocaionId;

    /**
     * Maps each creative id from the latest successful load to whether its click may still be
     * reported. It is cleared at each new request, set true on load and set false after the first
     * click.
     */
    private final ConcurrentHashMap<String, Boolean> isCreativeIdCanReportClick = new ConcurrentHashMap<>();
    private volatile boolean isloaded = false;


    private AdvIconView iconView;


    //广告接口回调
    public AdvDelegate mAdvDelegate = new AdvDelegate() {
        @Override
        public void onReceiveIconsSuccess(View view, List<IconInfo> infos) {
            // Ctx is cast to Activity here and throughout, so the adapter assumes it was built
            // with an Activity context.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            for(IconInfo iconInfo : infos) {
                // Creatives without an id are not tracked, so clicks on them leave canReportClick
                // as it was.
                if(!TextUtils.isEmpty(iconInfo.getId()))
                    isCreativeIdCanReportClick.put(iconInfo.getId(), true);
            }
            log("请求成功  " + (System.currentTimeMillis() - time) + "ms 真实请求到的icon广告数量为：" + infos.size());
            isloaded = true;
            isCanReportControllerIconShow = true;
            notifyRequestAdSuccess();
        }
        @Override
        public void onRecieveSuccess(View view, String msg, boolean result) {
            log("onRecieveSuccess");
        }

        @Override
        public void onDisplayed(View view) {
            log("onDisplayed  ");
        }

        @Override
        public void onRecieveFailed(View view, String error) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            isloaded = false;
            log("请求失败 " + error);
            notifyRequestAdFail(error);
        }

        @Override
        public void onShowIconView(String adId, boolean onlineInstall) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            setCanOnlineInstall(onlineInstall);
            log("onShowIconView CreativeId " + adId);
            setCreativeId(adId);
            notifyShowAd();
        }

        @Override
        public void onClickIconView(String adId, boolean onlineInstall) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onClickIconView CreativeId " + adId);
            setCreativeId(adId);
            setCanOnlineInstall(onlineInstall);
            // Only the first click per creative per load is reportable. For a loaded creative "A",
            // the first click copies true into canReportClick and then stores false, so a second
            // click on "A" is passed on with canReportClick false. An id not in the map leaves
            // canReportClick unchanged.
            Boolean bl = isCreativeIdCanReportClick.get(adId);
            if(bl != null)
                canReportClick = bl;
            notifyClickAd();
            isCreativeIdCanReportClick.put(adId, false);
        }

        @Override
        public void onCompleted(View view) {
            log("onCompleted");
        }

        @Override
        public void onSpreadPrepareClosed() {
            log("SpreadPrepareClosed");
        }

        @Override
        public void onClosedAd(View view) {
            // Unlike the other events, close is forwarded even after a timeout or while the
            // Activity is finishing.
            log("onClosedAd isloaded : " );
            notifyCloseAd();
        }

        @Override
        public void onClicked(View view) {
            log("点击 onClicked ");
        }
    };

    public AdvApiIconAdapter(Context context, IconAdzConfig adzConfig, AdPlatConfig adapterConfig, SingleAdListener adListener) {
        super(context, adzConfig, adapterConfig, adListener);

    }

    private void log(String madplat) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------AdvApi Icon " + madplat);
    }

    @Override
    public boolean isLoaded() {
        // Both the success callback and a created view are needed; onFinishClearCache drops only
        // the flag.
        return isloaded && iconView != null;
    }

    @Override
    public void onFinishClearCache() {
        isloaded = false;
    }

    @Override
    public boolean startRequestAd() {
        // The previous creative id is cleared before any early return, so a rejected start leaves
        // no stale id.
        setCreativeId("");
        log(" 广告开始 " + adPlatConfig.adIdVals );
        if(!NetworkStatus.getInstance().isValidated(ctx)){
            log("无网不请求");
            return false;
        }
        time = System.currentTimeMillis();
        isloaded = false;
        isCreativeIdCanReportClick.clear();
        int platId = adPlatConfig.platId;
        // Ids above 10000 lose their last two digits, e.g. 52807 / 100 = 528, and 528 is then the
        // only value accepted.
        if (platId > 10000) {
            platId = platId / 100;//取 百位及百位以前的数字
        }

        if (528 != platId) {
            log("platId 配置错误 非528！！！ platId " + platId);
            return false;
        }

        String[] ss = adPlatConfig.adIdVals.split(",");
        if (ss.length < 1) {
            log("广告id不正确");
            return false;
        }
        // The app id is fixed at "1" and only the first configured value is used, as the placement
        // id. A config of "," splits to an empty array and is rejected above.
        ss = new String[]{"1", ss[0]};
        final String appid = ss[0];
        final String pid = ss[1];
        mLocaionId = pid;
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }
        if(ctx == null || ((Activity)ctx).isFinishing()){
            return false;
        }
        // The second mapped id is the one handed to the icon view.
        int[] mapIds = ApiPlatIds.getApiIds(platId);
        if(mapIds == null || mapIds.length < 2){
            log("映射id失败");
            return false;
        }
        final int apiId = mapIds[1];
        mApiId = apiId;
        log("apiId : " + apiId);
        // Returns true once initialization is scheduled; the load outcome arrives later through
        // mAdvDelegate.
        IconCachePlatformAdapter.getInstance().initSDK(ctx,"",new AppBaseInitManager.InitListener(){
            @Override
            public void onInitSucceed(Object result){
                ((Activity)ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ctx == null || ((Activity) ctx).isFinishing()) {
                            return;
                        }
                        // The Activity is checked again on the UI thread because it may have
                        // finished while initialization ran.
                        iconView = new AdvIconView(ctx,apiId, appid,pid,mAdvDelegate);
                        log("开始请求 api icon request");
                        iconView.load();
                    }
                });
            }

            @Override
            public void onInitFail(Object error){
            }
        });

        return true;
    }

    @Override
    public void startShowAd() {
        if(ctx == null || ((Activity)ctx).isFinishing()){
            return;
        }
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A show that comes before any successful init callback finds no view and does
                // nothing.
                if (iconView != null) {
                    iconView.showIconAds();
                }
            }
        });

    }
}
