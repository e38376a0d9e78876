/*
 * Static facade for real-name certification that looks up CertificationProvider on each call and
 * forwards to it. Without a provider, the plain check, the pay-limit dialog, the pay-limit check
 * and configuration changes become no-ops. startCheckForResult still answers its callback in that
 * case, so a caller waiting on the result is not left without an answer.
 */
package app.bridge;

import android.content.Context;
import android.content.res.Configuration;

import com.common.route.certification.CertificationProvider;
import com.common.route.certification.CertificationResultCallback;

import app.router.ServiceLocator;

/**
 * 实名认证接口
 */
public class CertificationBridge {
    /**
     * 开始认证流程
     */
    public static void startCheck(Context activity) {
        CertificationProvider certificationProvider = ServiceLocator.getInstance().getService(CertificationProvider.class);
        if (certificationProvider != null) {
            certificationProvider.startCheck(activity);
        }
    }

    /**
     * 支付时达到限额
     */
    public static void showLimitPayDialog(Context activity) {
        CertificationProvider certificationProvider = ServiceLocator.getInstance().getService(CertificationProvider.class);
        if (certificationProvider != null) {
            certificationProvider.showLimitPayDialog(activity);
        }
    }

    /**
     * 配置更改
     */
    public static void onConfigurationChanged(Context activity, Configuration newConfig) {
        // The new Configuration is forwarded unchanged and is ignored when no provider is
        // registered.
        CertificationProvider certificationProvider = ServiceLocator.getInstance().getService(CertificationProvider.class);
        if (certificationProvider != null) {
            certificationProvider.onConfigurationChanged(activity, newConfig);
        }
    }

    /**
     * 开始认证流程，并回调结果
     */
    public static void startCheckForResult(Context activity, boolean isAntiAddiction, CertificationResultCallback resultListener) {
        // The flag and the callback are both handed to the provider; this method calls
        // resultListener itself only when no provider exists.
        CertificationProvider certificationProvider = ServiceLocator.getInstance().getService(CertificationProvider.class);
        if (certificationProvider != null) {
            certificationProvider.startCheckForResult(activity, isAntiAddiction, resultListener);
        } else {
            //没有实名认证实现时，直接回调通过
            if (resultListener != null) {
                // Both arguments are true in this fallback, and a null resultListener simply gets
                // no call.
                resultListener.onResult(true, true);
            }
        }
    }

    /**
     * 从超过限额 启动的实名认证流程
     */
    public static void startCheckFromPayLimit(Context activity) {
        // This is a separate provider entry point from startCheck, used when the check is started
        // from the pay-limit case.
        CertificationProvider certificationProvider = ServiceLocator.getInstance().getService(CertificationProvider.class);
        if (certificationProvider != null) {
            certificationProvider.startCheckFromPayLimit(activity);
        }
    }
}
