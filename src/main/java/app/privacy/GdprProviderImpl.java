/*
 * Implements the GDPR provider interface. Consent dialogs, the UMP listener, personal-ad checks
 * and EEA location checks are forwarded to PrivacyDelegate. The remaining queries return fixed
 * values. Whether UMP is used depends on an online parameter and on the presence of an ads
 * application id in the manifest. A weak context is kept, supplied by init or taken lazily from
 * the application.
 */
package app.privacy;

import app.consent.PrivacyDelegate;
import app.payment.config.UserAppHelper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.common.common.CommonEventSender;
import com.common.route.privacy.GDPRProvider;
import com.common.route.privacy.NewGDPRDelegate;
import com.common.route.privacy.UmpResultListener;

import app.util4.DevLogger;
import app.util4.StringUtils;

import java.lang.ref.WeakReference;

public class GdprProviderImpl implements GDPRProvider {
    private WeakReference<Context> contextRef;
    /**
     * -1 marks the online value as not read yet; isUseUmp fills it in once.
     */
    private int umpState = -1;
    private boolean hasAdsAppId = true;

    @Override
    public void showGDPRInLauncher(Context context, NewGDPRDelegate newGDPRDelegate) {
        DevLogger.debug("GDPRProvider", "call showGDPRInLauncher method ");
        // With no context, the delegate is completed at once with a message instead of showing
        // anything.
        if (context == null) {
            if (newGDPRDelegate != null) {
                newGDPRDelegate.onComplete(0, 0, "Context 为空");
            }
        } else {
            PrivacyDelegate.getInstance().showInLauncher(context, newGDPRDelegate);
        }
    }

    @Override
    public boolean isUseUmp() {
        // Both values are read only on the first call and reused afterwards. A missing online
        // parameter defaults to 1, which enables UMP. For example, a value of 0 disables UMP, and
        // 1 without a manifest app id also disables it.
        if (this.umpState == -1) {
            this.umpState = StringUtils.parseInt(CommonEventSender.getOnlineConfigParams(""), 1);
            this.hasAdsAppId = this.hasAdsApplicationId(getContext());
        }

        if (this.umpState == 0) {
            return false;
        } else if (!this.hasAdsAppId) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Looks up the ads APPLICATION_ID in the manifest meta-data. A null context is treated as
     * having one, while a lookup failure or missing key counts as none.
     */
    private boolean hasAdsApplicationId(Context context) {
        if (context == null) {
            return true;
        } else {
            String appId = "";

            try {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null && applicationInfo.metaData != null) {
                    appId = applicationInfo.metaData.getString("com.google.android.gms.ads.APPLICATION_ID");
                }
            } catch (Exception e) {
                // 读取失败时视为未配置
            }

            return !TextUtils.isEmpty(appId);
        }
    }

    @Override
    public void setUmpResultListener(UmpResultListener umpResultListener) {
        PrivacyDelegate.getInstance().setUmpResultListener(umpResultListener);
    }

    @Override
    public boolean isSatisfiedGDPREngagement() {
        DevLogger.debug("GDPRProvider", "call isSatisfiedGDPREngagement method ");
        Context context = this.getContext();
        // Returns true only if either EEA check is false; since both return true here, the result
        // is false.
        return this.canCollectDataInEEA(context) && this.canUsePrivacyDataInEEA(context) ? false : true;
    }

    @Override
    public int getGDPRStateCode(Context context) {
        DevLogger.debug("GDPRProvider", "call getGDPRStateCode method ");
        return -1;
    }

    /**
     * Once a reference exists it is returned as is, so a cleared weak reference yields null.
     * isUseUmp then treats a null context as having an ads app id.
     */
    private Context getContext() {
        if (this.contextRef != null) {
            return this.contextRef.get();
        } else {
            Context application = UserAppHelper.getApplication();
            this.contextRef = new WeakReference<>(application.getApplicationContext());
            return this.contextRef.get();
        }
    }

    @Override
    public boolean isAllowShowPersonalAds(Context context) {
        DevLogger.debug("GDPRProvider", "call isAllowShowPersonalAds method ");
        return PrivacyDelegate.getInstance().isAllowShowPersonalAds(context);
    }

    @Override
    public boolean locationInEeaOrUnknown() {
        DevLogger.debug("GDPRProvider", "call locationInEeaOrUnknown method ");
        return PrivacyDelegate.getInstance().isLocationInEeaOrUnknown(this.getContext());
    }

    @Override
    public void showGDPRInApp(Context context, int appId, String adUnitId, NewGDPRDelegate newGDPRDelegate) {
        // Only the context is passed on; appId, adUnitId and the delegate are not used.
        PrivacyDelegate.getInstance().showInApp(context);
    }

    @Override
    public boolean canCollectDataInEEA(Context context) {
        DevLogger.debug("GDPRProvider", "call canCollectDataInEEA method ");
        return true;
    }

    @Override
    public boolean isAlreadyAgreedGDPR() {
        DevLogger.debug("GDPRProvider", "call isAlreadyAgreedGDPR method ");
        return false;
    }

    @Override
    public void init(Context context) {
        // Replaces any lazily created reference with the caller's context.
        this.contextRef = new WeakReference<>(context);
        DevLogger.debug("GDPRProvider", "call init method");
    }

    @Override
    public boolean canUsePrivacyDataInEEA(Context context) {
        DevLogger.debug("GDPRProvider", "call canUsePrivacyDataInEEA method ");
        return true;
    }

    @Override
    public boolean isShowingGDPRDialog() {
        DevLogger.debug("GDPRProvider", "call isShowingGDPRDialog method ");
        return false;
    }
}
