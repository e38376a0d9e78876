/*
 * Decides whether to show an age-check dialog, shows it, and records the chosen age code. The code
 * is persisted in shared preferences under IS_AGE_ABOVE_13 and is cached in ageValue once the
 * dialog reports a result. showAge asks isEligibleToShow, which compares the caller's control
 * string with the online age_control value and then consults shouldShowDialog or isRetryDue. Both
 * of those read the stored code and may require a number of days to have passed since
 * show_dialog_time. The dialog's callback stores the answer, tracks an event, and notifies the
 * caller's callback and any registered listener.
 */
package app.prompt;

import android.app.Activity;
import android.text.TextUtils;

import com.common.common.CommonEventSender;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.route.age.AgeOptionListener;
import com.common.route.age.AgeProvider;
import com.common.route.age.ShowAgeCallBack;

import dialog.AgeDialog;
import app.util4.CommonUtil;
import app.util4.DevLogger;
import app.util4.EventTracker;
import app.util4.StringUtils;

import java.util.HashMap;

public class AgeProviderImpl implements AgeProvider {
    private String ageControl;
    private String ageValue;
    private AgeOptionListener optionListener;

    @Override
    public String getAgeValue() {
        // Until a dialog result arrives, the cache is empty and the persisted code is read
        // instead, defaulting to 0, which is one of the codes shouldShowDialog accepts.
        if (TextUtils.isEmpty(ageValue)) {
            return SharedPreferencesUtil.getInstance().getString("IS_AGE_ABOVE_13", "0");
        }
        return ageValue;
    }

    @Override
    public void setAgeOptionListener(AgeOptionListener listener) {
        this.optionListener = listener;
    }

    @Override
    public void showAge(Activity activity, String control, ShowAgeCallBack callback) {
        if (isEligibleToShow(control)) {
            onNewEvent("age_dialog_show");
            DevLogger.debugDefault("年龄弹窗展示");
            SharedPreferencesUtil.getInstance().setLong("show_dialog_time", System.currentTimeMillis());
            // The code is set to 4 before any answer exists; 4 also passes shouldShowDialog, so a
            // dialog that never finishes can be offered again later.
            SharedPreferencesUtil.getInstance().setString("IS_AGE_ABOVE_13", "4");
            // The dialog is built on the UI thread, while the event and both preference writes
            // above happen first on the calling thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AgeDialog dialog = new AgeDialog(activity);
                    dialog.show(new ShowAgeCallBack() {
                        @Override
                        public void ageFinish(String value, Boolean isInvoking) {
                            DevLogger.debugDefault("年龄弹窗展示结束，年龄大于13：" + value + "\n");
                            // Caching the answer means later getAgeValue calls skip the preference
                            // read.
                            ageValue = value;
                            SharedPreferencesUtil.getInstance().setString("IS_AGE_ABOVE_13", value);
                            // Only 1 and 2 count as age choices; any other value, including null,
                            // is tracked as a close.
                            if (TextUtils.equals(value, "1")) {
                                onNewEvent("age_above_click");
                            } else if (TextUtils.equals(value, "2")) {
                                onNewEvent("age_below_click");
                            } else {
                                onNewEvent("age_dialog_close");
                            }
                            if (callback != null)
                                callback.ageFinish(value, isInvoking);
                            if (optionListener != null) {
                                optionListener.onResult(isInvoking);
                            }
                        }
                    });
                }
            });
        } else if (callback != null) {
            // When the dialog is not eligible, the caller still receives the current stored code,
            // with isInvoking set to false.
            callback.ageFinish(getAgeValue(), false);
        }
    }

    private boolean isEligibleToShow(String control) {
        // age_control is fetched once per instance with 0 as its default, so later config changes
        // are not seen by this object.
        if (ageControl == null) {
            ageControl = StringUtils.getStringOrDefault(CommonEventSender.getOnlineConfigParams("age_control"), "0");
        }
        return TextUtils.equals(control, ageControl) && (shouldShowDialog() || isRetryDue());
    }

    private boolean shouldShowDialog() {
        int interval = StringUtils.parseIntOrDefault(CommonEventSender.getOnlineConfigParams("age_dialog_interval"), 0);
        String preAge = getAgeValue();
        // Codes 0, 3 and 4 qualify here; codes 1 and 2 are left to isRetryDue.
        boolean shouldShow = TextUtils.equals(preAge, "0") ||
                TextUtils.equals(preAge, "3") ||
                TextUtils.equals(preAge, "4");
        // Only an interval of exactly 1 adds the day check. Any other value, for example 7, shows
        // the dialog whenever the code qualifies.
        if (interval == 1) {
            return shouldShow && hasIntervalPassed(interval);
        } else {
            return shouldShow;
        }
    }

    private boolean isRetryDue() {
        String preAge = getAgeValue();
        // Codes other than 1 and 2 keep interval 0 and therefore never retry.
        int interval = 0;
        if (TextUtils.equals(preAge, "1")) {
            interval = StringUtils.parseIntOrDefault(CommonEventSender.getOnlineConfigParams("adult_retry_interval"), 0);
        } else if (TextUtils.equals(preAge, "2")) {
            interval = StringUtils.parseIntOrDefault(CommonEventSender.getOnlineConfigParams("child_retry_interval"), 0);
        }
        // For example, code 1 with adult_retry_interval 30 retries once at least 30 days separate
        // show_dialog_time from now.
        if (interval >= 1) {
            return hasIntervalPassed(interval);
        } else {
            return false;
        }
    }

    private boolean hasIntervalPassed(int interval) {
        // 0 is used as the start time when no show has been recorded yet.
        long time = SharedPreferencesUtil.getInstance().getLong("show_dialog_time", 0L);
        long days = CommonUtil.getDaysBetween(time, System.currentTimeMillis());
        return days >= interval;
    }

    private void onNewEvent(String type) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        EventTracker.trackEvent("age_dialog", params);
    }
}
