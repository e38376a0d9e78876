/*
 * Exposes login and account operations as static methods that fetch AccountLoginProvider from
 * ServiceLocator on every call and forward to it when one is registered. When no provider is
 * found, value-returning methods fall back to an empty string or 0. Most void methods then do
 * nothing, while the provider-backed methods that take a LoginListener report failure through it.
 * logOff has its own fallback through ThirdLoginOffHelper. loginWithOnlineConfig does not use the
 * provider at all: it works out a force-login flag from online config and hands it to
 * LoginManager.
 */
package app.bridge;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.common.route.account.AccountLoginProvider;
import com.common.common.CommonEventSender;
import com.common.common.login.LoginManager;

import listener.LoginListener;
import codec.StringDecoder;
import app.payment.config.PayConstantReader;
import app.payment.config.UserAppHelper;
import app.router.ServiceLocator;
import app.util4.StringUtils;

/**
 * 登录接口桥接
 */
public class AccountLoginBridge {

    /**
     * 获取登陆支持的相关信息
     */
    public static String getLoginSupportItemInfo() {
        // The provider is looked up again on each call rather than cached, so a provider
        // registered later is seen by the next call; an empty string is returned when there is
        // none.
        AccountLoginProvider accountLoginProvider = ServiceLocator.getInstance().getService(AccountLoginProvider.class);
        if (accountLoginProvider != null) {
            return accountLoginProvider.serverLoginSupportItemInfo();
        }
        return "";
    }

    /**
     * 游戏首个场景加载完成后的初始化
     */
    public static void initInGameScene(Context activity) {
        AccountLoginProvider accountLoginProvider = ServiceLocator.getInstance().getService(AccountLoginProvider.class);
        if (accountLoginProvider != null) {
            accountLoginProvider.initInGameFirstSceneLoadEnd(activity);
        }
    }

    /**
     * 清除登录信息
     */
    public static void clearLoginInfo() {
        AccountLoginProvider accountLoginProvider = ServiceLocator.getInstance().getService(AccountLoginProvider.class);
        if (accountLoginProvider != null) {
            accountLoginProvider.serverLoginClearInfoStatic();
        }
    }

    /**
     * 获取用户信息
     */
    public static String getUserInfo(boolean isShowLimitDialog) {
        // The dialog flag is passed straight to the provider; without one the result is an empty
        // string, the same as a provider that returns no info.
        AccountLoginProvider accountLoginProvider = ServiceLocator.getInstance().getService(AccountLoginProvider.class);
        if (accountLoginProvider != null) {
            return accountLoginProvider.serverLoginGetUserInfo(isShowLimitDialog);
        }
        return "";
    }

    /**
     * get login data
     */
    public static void getLoginData(String logicFunc) {
        AccountLoginProvider accountLoginProvider = ServiceLocator.getInstance().getService(AccountLoginProvider.class);
        if (accountLoginProvider != null) {
            accountLoginProvider.serverLoginGetData(logicFunc);
        }
    }

    /**
     * 上报登录数据（1_5）
     */
    public static void uploadLoginData15(String logiFunc, String roleInfo) {
        AccountLoginProvider accountLoginProvider = ServiceLocator.getInstance().getService(AccountLoginProvider.class);
        if (accountLoginProvider != null) {
            accountLoginProvider.serverLoginUploadData1_5(logiFunc, roleInfo);
        }
    }

    /**
     * 获取当前登录状态
     */
    public static int getLoginState() {
        // 0 is returned when no provider exists, so callers cannot tell that case from a provider
        // that itself reports state 0.
        AccountLoginProvider accountLoginProvider = ServiceLocator.getInstance().getService(AccountLoginProvider.class);
        if (accountLoginProvider != null) {
            return accountLoginProvider.serverLoginState();
        }
        return 0;
    }

    /**
     * 游客账号绑定其他账号
     */
    public static void touristBindThirdLogin(LoginListener listener) {
        // The listener is never handed to the provider; it is used only on the no-provider path,
        // where it is null-checked and then told failure code 2.
        AccountLoginProvider accountLoginProvider = ServiceLocator.getInstance().getService(AccountLoginProvider.class);
        if (accountLoginProvider != null) {
            accountLoginProvider.serverTouristBindThridLogin();
        } else {
            if (null != listener) {
                listener.onLoginFailed(2, "没有登录实现");
            }
        }
    }

    /**
     * 获取 union code
     */
    public static void getUnionCode(String loginTimes, String type) {
        AccountLoginProvider accountLoginProvider = ServiceLocator.getInstance().getService(AccountLoginProvider.class);
        if (accountLoginProvider != null) {
            accountLoginProvider.serverLoginGetUnionCode(loginTimes, type);
        }
    }

    /**
     * 根据在线配置决定是否强制登录，再重新登录
     */
    public static void loginWithOnlineConfig(LoginListener listener) {
        // The online config value is read under a key decoded from the byte arrays, and the local
        // "forceLogin" constant (itself defaulting to 0) is passed as the parse default. Only a
        // final value of exactly 1 enables force login; for example, a parsed 2 gives false.
        boolean forceLogin = StringUtils.parseIntOrDefault(
                CommonEventSender.getOnlineConfigParams(
                        UserAppHelper.getInstance().getAppContext(), StringDecoder.decode(new byte[]{-23, -17, -7, -46, -21, -30, -1, -18, -24, -46, -31, -30, -22, -28, -29}, new byte[]{-115})), PayConstantReader.getInt("forceLogin", 0)) == 1;
        // The caller's listener goes to LoginManager together with the flag, so the outcome
        // reaches it through LoginManager rather than through AccountLoginProvider.
        LoginManager.getInstance().reLogin(forceLogin, listener);
    }

    /**
     * The Application is forwarded to the provider's init; with no provider registered, nothing is
     * initialized and no error is raised.
     */
    public static void init(Application application) {
        AccountLoginProvider accountLoginProvider = ServiceLocator.getInstance().getService(AccountLoginProvider.class);
        if (accountLoginProvider != null) {
            accountLoginProvider.init(application);
        }
    }

    /**
     * 显示用户中心
     */
    public static void showUserCenter() {
        AccountLoginProvider accountLoginProvider = ServiceLocator.getInstance().getService(AccountLoginProvider.class);
        if (accountLoginProvider != null) {
            accountLoginProvider.serverLoginShowUserCenter();
        }
    }

    /**
     * clear user data;
     */
    public static void clearUserData() {
        AccountLoginProvider accountLoginProvider = ServiceLocator.getInstance().getService(AccountLoginProvider.class);
        if (accountLoginProvider != null) {
            accountLoginProvider.serverClearUserData();
        }
    }

    /**
     * 注销帐号
     */
    public static void logOff() {
        AccountLoginProvider accountLoginProvider = ServiceLocator.getInstance().getService(AccountLoginProvider.class);
        if (accountLoginProvider != null) {
            accountLoginProvider.doAccountLoginOff();
        } else {
            // Without a provider, log-off is still carried out by ThirdLoginOffHelper, unlike the
            // other account actions here, which become no-ops.
            ThirdLoginOffHelper.doLogOff();
        }
    }

    /**
     * 请求 loginCom 登录
     */
    public static void loginCom(int loginType, String send, LoginListener listener) {
        // The listener is used only when no provider exists, and then with failure code 0 rather
        // than the 2 used elsewhere in this class; it is called without a null check, so it must
        // be non-null whenever the provider may be missing.
        AccountLoginProvider accountLoginProvider = ServiceLocator.getInstance().getService(AccountLoginProvider.class);
        if (accountLoginProvider != null) {
            accountLoginProvider.loginComStatic(loginType, send);
        } else {
            listener.onLoginFailed(0, "没有登录实现");
        }
    }

    /**
     * 无UI登录
     */
    public static void noUiLogin(String account, String pwd, String loginTimes, LoginListener listener) {
        // The account, password and loginTimes go to the provider unchanged; the listener only
        // receives code 2 on the no-provider path and must be non-null then.
        AccountLoginProvider accountLoginProvider = ServiceLocator.getInstance().getService(AccountLoginProvider.class);
        if (accountLoginProvider != null) {
            accountLoginProvider.serverNoUiLoginApp(account, pwd, loginTimes);
        } else {
            listener.onLoginFailed(2, "没有登录实现");
        }
    }

    /**
     * get login data1_5
     */
    public static void getLoginData1(String champion) {
        AccountLoginProvider accountLoginProvider = ServiceLocator.getInstance().getService(AccountLoginProvider.class);
        if (accountLoginProvider != null) {
            accountLoginProvider.serverLoginGetData1_5(champion);
        }
    }

    /**
     * 登录SDK
     */
    public static void loginApp(LoginListener listener) {
        // A registered provider gets no listener here, so this listener is reached only through
        // the no-provider failure call with code 2.
        AccountLoginProvider accountLoginProvider = ServiceLocator.getInstance().getService(AccountLoginProvider.class);
        if (accountLoginProvider != null) {
            accountLoginProvider.serverLoginApp();
        } else {
            listener.onLoginFailed(2, "没有登录实现");
        }
    }

    /**
     * 退出登录
     */
    public static void exitLogin() {
        AccountLoginProvider accountLoginProvider = ServiceLocator.getInstance().getService(AccountLoginProvider.class);
        if (accountLoginProvider != null) {
            accountLoginProvider.serverLoginExit();
        }
    }

    /**
     * 以其他方式登录
     */
    public static void loginAppOtherType(int loginTimes, LoginListener listener) {
        // loginTimes is an int here, unlike the String loginTimes taken by noUiLogin and
        // getUnionCode; the listener again serves only the no-provider failure.
        AccountLoginProvider accountLoginProvider = ServiceLocator.getInstance().getService(AccountLoginProvider.class);
        if (accountLoginProvider != null) {
            accountLoginProvider.serverLoginAppOtherType(loginTimes);
        } else {
            listener.onLoginFailed(2, "没有登录实现");
        }
    }

    /**
     * 修改账号
     */
    public static void changeAccount() {
        AccountLoginProvider accountLoginProvider = ServiceLocator.getInstance().getService(AccountLoginProvider.class);
        if (accountLoginProvider != null) {
            accountLoginProvider.serverChangeLoginAccount();
        }
    }

    /**
     * 上报登录数据
     */
    public static void uploadLoginData(String logicDesc, String deposit) {
        // Both strings are forwarded unchanged; the upload is silently skipped when no provider is
        // registered.
        AccountLoginProvider accountLoginProvider = ServiceLocator.getInstance().getService(AccountLoginProvider.class);
        if (accountLoginProvider != null) {
            accountLoginProvider.serverLoginUploadData(logicDesc, deposit);
        }
    }

    /**
     * Activity results are passed through unchanged to the provider and dropped when none is
     * registered.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        AccountLoginProvider accountLoginProvider = ServiceLocator.getInstance().getService(AccountLoginProvider.class);
        if (accountLoginProvider != null) {
            accountLoginProvider.onActivityResult(requestCode, resultCode, data);
        }
    }
}
