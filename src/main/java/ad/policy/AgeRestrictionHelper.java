/*
 * Reads the user's stored age group and remote config values, and asks AgeHelper to show the age
 * dialog on behalf of ads. The first call to showAgeDialog that gets past its guards sets the
 * static sIsShow flag, and any call made while that flag is true finishes at once with false.
 */
package ad.policy;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.adv.core.AdsManager;
import com.common.common.CommonEventSender;
import com.common.route.age.ShowAgeCallBack;

import app.bridge.AgeHelper;
import app.util4.StringUtils;

/**
 * 人群选择
 * age
 */

public class AgeRestrictionHelper {
    /**
     * 云控参数，控制是否回传年龄判断状态到服务端
     */
    private static final String CANNOT_RETURN_AGE = "1";    // 不回传人群选择状态
    /**
     * 获取是否回传人群选择状态的标识
     */
    private static final String ONLINE_PARAM_KEY = "child_directed_return";

    /**
     * Gives true unless the launch-time online parameter child_directed_return equals "1", so a
     * missing value also gives true, because equals is called on the constant.
     */
    public static boolean canReturnAge() {
        return ! CANNOT_RETURN_AGE.equals(DeviceInfo.getOnlineParamsFormLaunch(ONLINE_PARAM_KEY));
    }

    public static String getAgeValue() {
        return AgeHelper.getAgeValue();
    }
    /**
     * 年龄配置，over13为13岁以上，under13为13岁以下
     */
    public static final String AGE_ABOVE_13 = "1";
    public static final String AGE_BELOW_13 = "2";

    /**
     * 是否已经点击了不想选择
     */
    public static final String NO_CHOICE = "4";
    /**
     * 默认点击了关闭跳过人群选择
     */
    public static final String CLOSE_POP = "3";


    //年龄弹窗展示云控
    private static final String AGE_SHOW_CONFIG = "age_control";
    //首次拉广告完成最大延迟时间云控
    private static final String INIT_MAX_CONFIG = "init_max_config";
    //广告触发的年龄弹窗类型
    private static final String SHOW_DIALOG_BY_AD = "1";

    /**
     * 获取首次安装启动拉广告完成最大延迟时间
     */
    public static int getMaxInitConfig() {
        // The delay applies only when age_control is "1" or "2". Any other value, including null,
        // gives 0, and init_max_config is parsed with 0 as its default.
        String ageConfig = CommonEventSender.getOnlineConfigParams(AGE_SHOW_CONFIG);
        if (TextUtils.equals(ageConfig, AGE_ABOVE_13) || TextUtils.equals(ageConfig, AGE_BELOW_13)) {
            return StringUtils.parseIntOrDefault( CommonEventSender.getOnlineConfigParams(INIT_MAX_CONFIG),0);
        }
        return 0;
    }

    public interface ShowFinishCallback {
        void showFinish(Boolean isNeedCheckAgain);
    }

    /**
     * Set by the first call that reaches AgeHelper.showAge, and nothing in this class resets it;
     * volatile makes the write visible to other threads.
     */
    private static volatile boolean sIsShow = false;
    public static void showAgeDialog(Context context, ShowFinishCallback callBack) {
        // Ads test mode, a non-Activity context (the cast below needs an Activity) or an earlier
        // request each end the flow with false, so the caller is still called back.
        if (AdsTestConfig.getInstance().isOpenAdsTest || ! (context instanceof Activity) || sIsShow) {
            callBack.showFinish(false);
            return;
        }
        sIsShow = true;
        AgeHelper.showAge((Activity) context, SHOW_DIALOG_BY_AD, new ShowAgeCallBack() {
            @Override
            public void ageFinish(String value, Boolean isChage) {
                // Only a changed choice refreshes the ad SDK privacy states, and it does so before
                // the caller gets the result.
                if (isChage) {
                    AdsManager.getInstance().updatePrivacyStates();
                }
                callBack.showFinish(isChage);
            }
        });
    }

    /**
     * Only the stored value "2" counts as restricted; null, "1", "3" and "4" do not.
     */
    public static boolean isAgeRestrictedUser() {
        return AGE_BELOW_13.equals(getAgeValue());
    }


}
