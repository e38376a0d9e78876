/*
 * Acts as a process-wide singleton that sets up app services at startup, tracks startup tasks, the
 * exit state and the current activity, and offers many static pass-throughs to preference,
 * logging, device, toast and tracking helpers. init stores the Application that getApplication,
 * isShutdown and many static helpers rely on, so it must run first; before it, isShutdown reports
 * true. Startup tasks are registered with restoreTaskState, completed with markTaskDone and
 * checked with allTasksDone, and non-daily completions are kept in shared preferences. exitApp
 * clears saved info, sends close events, marks the app as exiting, kills processes named exactly
 * as the package and calls System.exit.
 */
package app.payment.config;

import app.bridge.LogRecordHelper;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import app.statistic.RequestStatisticHelper;
import app.statistic.StatisticHelper;

import com.android.volley.RequestIntercepter;
import com.android.volley.VolleySingleton;
import com.common.common.AppType;
import com.common.common.CommonEventSender;
import com.common.common.store.CMStore;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.SharedPreferencesUtil;

import app.util4.AppIdentity;
import app.util4.ChannelUtil;
import app.util4.CommonUtil;
import app.util4.DevLogger;
import app.util4.EventTracker;
import app.util4.FileUtil;
import app.util4.ForegroundTracker;
import app.util4.OpenTimeStore;
import app.util4.ParamStore;
import app.util4.StringUtils;
import app.util4.ToastUtils;
import app.util4.VersionProvider;

import codec.StringDecoder;
import app.router.ServiceLocator;
import app.threadpool.TaskExecutor;
import sampling.LogCallback;
import app.remoteconfig.ConfigStore;
import app.kvstore.AppEnv;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * app通用方法工具类
 *
 */
public class UserAppHelper {
    private List<TaskListener> stopListeners;
    /**
     * Replaced by every onStart call with the context passed in; null until the first one.
     */
    public Context appContext = null;
    /**
     * Set by exitApp and cleared only by resetExiting; while it is true, isShutdown reports true
     * and saveAppInfo writes nothing.
     */
    public static boolean exiting = false;
    /**
     * Set by the first onStart call so the start message is logged once; nothing in this class
     * sets it back.
     */
    public static boolean appStarted = false;
    /**
     * Null until init runs; getApplication returns this field, so every helper that reads it sees
     * null before then.
     */
    private Application application = null;// 会由外面传入
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile UserAppHelper instance;

    /**
     * The outer check skips the lock once the instance exists; the inner one stops two threads
     * that both saw null from each creating an instance.
     */
    public static UserAppHelper getInstance() {
        if (instance == null) {
            synchronized (UserAppHelper.class) {
                if (instance == null) {
                    instance = new UserAppHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Goes through getInstance, so it may create the singleton, and returns null until init has
     * stored an Application.
     */
    public static Application getApplication() {
        return getInstance().application;
    }

    /**
     * Nothing in this class changes it, so isReady returns true.
     */
    private boolean ready = true;
    private boolean initialized = false;

    public static String currentActivityName = "";
    public static String appSignature;
    /**
     * Guards restoreAppInfo so preferences are loaded into ParamStore at most once per process.
     */
    public boolean restored = false;
    public boolean configFlag;
    /**
     * Set only by enableForceDebug and never cleared here, so isForceDebug stays true once it is
     * enabled.
     */
    private static boolean forceDebug;

    /**
     * 初始化
     */
    public void init(Application application) {
        // Stored before the other steps so that getApplication and isShutdown see the Application
        // while those steps run.
        this.application = application;
        // The store environment built here checks isDebug on each call, so store logging follows
        // later changes to MarketConfig.debugEnabled.
        initStore(application);
        DevLogger.init(application);
        initSamplingRate();
        AppIdentity.saveSecondaryValue(this.application, AppIdentity.getInstance().getUmengAppKey());
        ChannelUtil.getInstance().init(application);
        ServiceLocator.init();
        LogRecordHelper.startRecord(application);
        initApisixEncryption();
        // Registers request callbacks with VolleySingleton. Each reporting callback forwards to
        // RequestStatisticHelper after turning one null or empty string argument into an empty
        // string.
        VolleySingleton.registerIntercepter(new RequestIntercepter() {
            @Override
            public boolean isRequestOnIntercept(String networkUrl, String networkRequestTag) {
                // With statistics off, no request is selected. Otherwise the tag must be non-null
                // and in the biz-id whitelist, except that a remotecfg request whose URL contains
                // appUpgrade is always refused. Example: tag remotecfg with a URL containing
                // appUpgrade gives false; tag remotecfg with any other URL gives true only if the
                // whitelist holds remotecfg.
                if(RequestStatisticHelper.getInstance().isStatisticEnabled()) {
                    List<String> stastistics = RequestStatisticHelper.getInstance().getBizIdWhiteList();
                    if (null!=networkRequestTag&&networkRequestTag.equals(RequestType.CONFIG)) {
                        DevLogger.debug("COM-UserAppHelper", "CONFIG URL = " + networkUrl);
                        if (networkUrl.contains(RequestType.APP_UPGRADE)) {
                            return false;
                        }
                    }
                    // The null check comes first, so a request without a tag is never selected.
                    return null!=networkRequestTag&& stastistics.contains(networkRequestTag);
                }
                return false;
            }

            @Override
            public void networkOnStart(String networkUrl, String networkRequestTag, String timeOut) {
                // TextUtils.isEmpty is true for null as well as for length zero, so the reporter
                // gets an empty string instead of null.
                timeOut = TextUtils.isEmpty(timeOut)?"":timeOut;
                RequestStatisticHelper.getInstance().reportStart(networkUrl,timeOut,networkRequestTag);
            }

            @Override
            public void networkOnSuccess(String networkUrl, String networkRequestTag, int url, String hashCode) {
                hashCode = TextUtils.isEmpty(hashCode)?"":hashCode;
                RequestStatisticHelper.getInstance().reportSuccess(networkUrl,hashCode,networkRequestTag,url);
            }

            @Override
            public boolean isNetworkReachable() {
                // Returns true unconditionally, whatever the device's connectivity.
                return true;
            }

            @Override
            public void networkOnFail(String networkUrl, String networkRequestTag, String errorCode, int resultCode, String hashCode) {
                hashCode = TextUtils.isEmpty(hashCode)?"":hashCode;
                RequestStatisticHelper.getInstance().reportFailure(networkUrl,hashCode,networkRequestTag, errorCode, resultCode);
            }

            @Override
            public void networkOnCodeFail(String networkUrl, String networkRequestTag, String errorCode, String requestBody, int responseCode, String responseBody) {
                responseBody = TextUtils.isEmpty(responseBody)?"":responseBody;
                RequestStatisticHelper.getInstance().reportStatusCodeFailure(networkUrl,responseBody,networkRequestTag,
                        errorCode,requestBody,responseCode);
            }

            @Override
            public void networkOnTimeoutFail(String networkUrl, String networkRequestTag, String errorCode, int resultCode, String hashCode) {
                hashCode = TextUtils.isEmpty(hashCode)?"":hashCode;
                RequestStatisticHelper.getInstance().reportTimeout(networkUrl,hashCode,errorCode,resultCode);
            }
        });
    }
    /**
     * Tag and URL fragment that isRequestOnIntercept uses to refuse remotecfg requests whose URL
     * contains appUpgrade.
     */
    private static class RequestType{
        final static String CONFIG = "remotecfg";
        final static String APP_UPGRADE = "appUpgrade";
    }
    /**
     * Maps each registered task tag to whether it counts as done. It is a plain HashMap with no
     * locking, so callers on several threads need their own synchronization.
     */
    private Map<String, Boolean> taskStates = new HashMap<String, Boolean>();

    /**
     * Only the first completion per tag acts: a second call for a tag that is already true returns
     * before logging or writing. For a non-daily task, true is also stored in preferences under a
     * decoded prefix plus the tag, so restoreTaskState can read it on the next launch. Example:
     * calling markTaskDone("a", false) twice writes once.
     */
    public void markTaskDone(String tag, boolean dailyTask) {
        if (taskStates.containsKey(tag) && taskStates.get(tag)) {
            return;
        }
        taskStates.put(tag, true);
        if (!dailyTask) {
            SharedPreferencesUtil.getInstance().setBoolean(
                    getApplication(),
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + tag,
                    true);
        }
        log2("COM-UserAppHelper", "启动任务通知完成(任务名称:" + tag + ",是否每次启动任务:" + dailyTask + ")");
    }

    /**
     * Registers a task before completion is checked. A daily task starts as not done on each
     * launch; a non-daily one takes its stored value, so a task finished on an earlier launch
     * counts as done. The put overwrites any state already held for the tag, including a true set
     * by markTaskDone in this run.
     */
    public void restoreTaskState(String tag, boolean dailyTask) {
        boolean result = false;
        if (!dailyTask) {
            result = SharedPreferencesUtil.getInstance().getBoolean(
                    getApplication(),
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + tag, false);
        }
        taskStates.put(tag, result);
        log2("COM-UserAppHelper", "" + tag + ",是否每次启动任务:" + dailyTask
                + "" + result + ")");
    }

    public Context getAppContext() {
        return this.appContext;
    }

    public static boolean isFeatureEnabled() {
        String channel = ChannelUtil.getInstance().getChannel();
        if (channel.contains("")) {
            return PayConstantReader.getBoolean(""
                    , false);
        }
        return false;
    }

    /**
     * Flag 1 returns the stored COM-game-debug value as is, with 0 as the default; setGameDebug
     * writes that value. Flag 3 returns 1 only when the stored value is 1 and DevLogger is
     * enabled. Any other flag returns 0. Example: flag 3 with stored 1 and logging off gives 0;
     * flag 1 with stored 2 gives 2.
     */
    public static int resolveDebugLevel(int debugFlag) {
        int result;
        if (debugFlag != 1) {
            if (debugFlag == 3) {
                result = getInt2(
                        "COM-game-debug"
                        , 0);
                if (result != 1) {
                    result = 0;
                } else {
                    if (!DevLogger.isEnabled()) {
                        result = 0;
                    } else {
                        result = 1;
                    }
                }
            } else {
                result = 0;
            }
        } else {
            result = getInt2(
                    "COM-game-debug"
                    , 0);
        }
        DevLogger.debug("COM-UserAppHelper", "getAppDebugStatic---debugLevel:" + debugFlag + ",result:" + result);
        return result;
    }


    /**
     * Passes the raw cmwm_samplingrate JSON and the debug flag as read at this moment to
     * TaskExecutor. The callback logs through DevLogger and reports each params map as the
     * cmwm_thread_info event.
     */
    private void initSamplingRate() {
        String rateJson = ConfigStore.getString("cmwm_samplingrate");
        boolean debug = UserAppHelper.isDebug();
        TaskExecutor.setDebugCallback(debug, rateJson, new LogCallback() {
            @Override
            public void log(String tag, String msg) {
                DevLogger.debug(tag, msg);
            }

            @Override
            public void report(HashMap<String, Object> params) {
                StatisticHelper.trackEventWithParams("cmwm_thread_info",params);
            }
        });
    }

    /**
     * 在线参数开启时初始化APISIX加密数据
     */
    private void initApisixEncryption() {
        // 1 is the fallback handed to StringUtils.parseInt, and only a result of 1 passes the
        // APISIX id, key and public key to VolleySingleton. Each of these falls back to an empty
        // string when PayConstantReader cannot read it.
        if (StringUtils.parseInt(CommonEventSender.getOnlineConfigParams("enable_apisix_encrypt"), 1) == 1) {
            VolleySingleton.initEncryptionData(PayConstantReader.getString("APISIX_APPID", ""), PayConstantReader.getString("APISIX_KEY", ""),
                    PayConstantReader.getString("APISIX_PUBLIC_KEY", ""));
        }
    }

    /**
     * context is captured by the anonymous AppEnv, so the store keeps the Context given to init.
     */
    private void initStore(final Context context) {
        CMStore.init(context, new AppEnv() {
            @Override
            public Context getContext() {
                return context;
            }

            @Override
            public boolean isEnabled() {
                return UserAppHelper.isDebug();
            }

            @Override
            public void log(String tag, String msg) {
                if (UserAppHelper.isDebug()) {
                    Log.i(tag, msg);
                }
            }
        });
    }

    public void restoreAppInfo() {
        if (!restored) {// 防止重复还原
            // Loads from preferences before restored is set; if loading throws, the flag stays
            // false and a later call retries.
            ParamStore.getInstance().loadFromPrefs(getApplication());
            restored = true;
            logInfo("还原应用信息了");
        }
    }

    public boolean isRestored() {
        return restored;
    }

    public void resetExiting() {
        exiting = false;
    }

    /**
     * 记录Activity名称
     * @param activity Activity
     */
    public void recordActivity(Activity activity) {
        // A null activity leaves the previously recorded name in place.
        if (null != activity) {
            currentActivityName = activity.getClass().getName();
        }
    }

    public void setConfigFlag(boolean flag) {
        this.configFlag = flag;
    }

    /**
     * 退出应用
     */
    public void exitApp() {
        // Order matters. Saved info is cleared and close events are sent while the app still runs.
        // exiting is set before the kill so isShutdown already reports true. System.exit ends the
        // JVM if the kill did not reach this process.
        logInfo("app exit..");
        getInstance().flushAppInfo();
        CommonEventSender.onEvent("app", "app_close");
        CommonEventSender.onNewEvent("app_close");
        EventTracker.onAppExit(getApplication());
        exiting = true;
        killAppProcesses(getApplication());
        System.exit(0);
    }

    /**
     * 所有任务是否完成了
     */
    public boolean allTasksDone() {
        // With no registered task, all count as done, so this returns true before any
        // restoreTaskState call. A null or false value ends the loop with false, and HashMap order
        // decides which unfinished task gets logged.
        if (taskStates.size() == 0) {
            log2("COM-UserAppHelper", "没有注册启动任务");
            return true;
        }
        for (Map.Entry<String, Boolean> entry : taskStates.entrySet()) {
            if (null != entry.getValue() && entry.getValue()) {
                // 该任务已完成
            } else {
                if (null != entry.getKey()) {
                    log2("COM-UserAppHelper", "启动任务未完成(taskName:" + entry.getKey() + ")");
                }
                return false;
            }
        }
        return true;
    }

    public interface TaskListener {
        public void onStop();
    }

    public boolean isConfigFlag() {
        return this.configFlag;
    }

    /**
     * A null list or a null entry is skipped; the other listeners are called in list order.
     */
    public void notifyListeners() {
        if (null != stopListeners) {
            for (TaskListener listener : stopListeners) {
                if (null != listener) {
                    listener.onStop();
                }
            }
        }
    }

    /**
     * Skipped when isShutdown is true, that is, before init or once exitApp has set exiting.
     */
    public void saveAppInfo() {
        if (!isShutdown()) {
            ParamStore.getInstance().savePrefs(getApplication());
            logInfo("保存应用信息了");
        }
    }

    /**
     * appContext is replaced on every call, so it holds the context from the latest onStart.
     */
    public void onStart(Context lastActivityContext) {
        if (!appStarted) {
            logInfo("app started...");
            appStarted = true;
        }
        this.appContext = lastActivityContext;
    }

    public boolean isReady() {
        return this.ready;
    }

    /**
     * Clears what ParamStore keeps in preferences; exitApp calls this before it sends its events.
     */
    public void flushAppInfo() {
        ParamStore.getInstance().clearPrefs(getApplication());
    }

    /**
     * Follows whatever setAppType last stored in MarketConfig.appType.
     */
    public static String getAppTypeName() {
        return MarketConfig.appType.name;
    }
    public static void setAppType(AppType rankType){
        MarketConfig.appType = rankType;
    }

    public static boolean isDebug() {
        return MarketConfig.debugEnabled;
    }

    /**
     * True before init stores an Application, and after exitApp until resetExiting clears the
     * flag.
     */
    public static boolean isShutdown() {
        if (getApplication() == null) {
            return true;
        }
        return exiting;
    }

    /**
     * kill app所有进程
     */
    public static void killAppProcesses(Context context) {
        // Does nothing for a null context. The pids of processes whose name equals the package
        // name exactly are gathered first and killed afterwards, so a process named with a suffix
        // such as package:remote does not match and keeps running. Pid 0 is skipped, a null or
        // empty process list kills nothing, and any exception is printed and swallowed.
        if (context != null) {
            try {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
                Iterator<ActivityManager.RunningAppProcessInfo> iter = null;
                if (procList != null && !procList.isEmpty()) {
                    iter = procList.iterator();
                }
                if (iter != null) {
                    final List<Integer> pids = new ArrayList<>();
                    String pName = context.getPackageName();
                    while (iter.hasNext()) {
                        ActivityManager.RunningAppProcessInfo procInfo = iter.next();
                        String proc = procInfo.processName;
                        if (proc.equals(pName)) {
                            pids.add(procInfo.pid);
                        }
                    }
                    for (int pid : pids) {
                        if (pid != 0) {
                            DevLogger.debug("COM-BaseActivity", "killProcess：" + pid);
                            android.os.Process.killProcess(pid);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
    /**
     * 开启强制调试
     */
    public static void enableForceDebug(){
        forceDebug = true;
    }
    public static boolean isForceDebug(){
        return forceDebug;
    }

    /**
     * 渠道名称
     * @deprecated
     */
    @Deprecated
    public static String getAppVersion() {
        return ChannelUtil.getInstance().getChannelName();
    }

    @Deprecated
    public static String getAppKey() {
        return CommonUtil.getUniqueId();
    }

    /**
     * 获取渠道
     * @deprecated
     */
    @Deprecated
    public static String getAppChannel() {
        return ChannelUtil.getInstance().getChannel();
    }

    /**
     * 友盟AppKey
     */
    public static String getPayChannel() {
        return AppIdentity.getInstance().getUmengAppKey();
    }

    /**
     * 获取渠道
     * @deprecated
     */
    @Deprecated
    public static String getAppSecret() {
        return ChannelUtil.getInstance().getChannel();
    }

    /**
     * @deprecated
     */
    @Deprecated
    public static void setNetworkDebug(boolean debug) {
        CommonUtil.setEnabled(debug);
    }

    /**
     * @deprecated
     */
    @Deprecated
    public static void setLogEnabled(boolean bool) {
        StatisticHelper.setDebugMode(bool);
    }

    /**
     * @deprecated
     */
    @Deprecated
    public static String getStatId() {
        return CommonUtil.getAppVersionType(getApplication());
    }

    /**
     * @deprecated
     * 写入统计事件
     */
    @Deprecated
    public static void recordEvent(Context context, String eventType, String location) {
        StatisticHelper.trackPageEvent(context, eventType, location);
    }

    /**
     * @deprecated
     * 显示短提示
     */
    @Deprecated
    public static void setChannelInfo(Context context, String channelInfo) {
        ToastUtils.getInstance().showShortToast(context, channelInfo);
    }

    /**
     * @deprecated
     * 解析启动Intent中的参数
     * @param intent 启动Intent
     */
    @Deprecated
    public static void parseIntent(Intent intent) {
        ParamStore.getInstance().parseIntent(intent);
    }
    /**
     * @deprecated
     */
    @Deprecated
    public static String getDeviceInfo() {
        return DevicesUtils.getOsVersionString();
    }

    /**
     * Writes the COM-game-debug value that resolveDebugLevel reads back through getInt2.
     */
    public static void setGameDebug(int debug) {
        DevLogger.debug("COM-UserAppHelper", "setAppDebugStatic---debug:" + debug);
        setInt2("COM-game-debug", debug);
    }

    /**
     * @deprecated
     */
    @Deprecated
    public static String getRemoteConfig() {
        return ParamStore.getInstance().getOpenAppInfo();
    }

    /**
     * @deprecated
     */
    @Deprecated
    public static void setAppToken(String remoteConfig) {
        ParamStore.getInstance().setOpenAppInfo(remoteConfig);
    }


    /**
     * @deprecated
     */
    @Deprecated
    public static String getBuildInfo(Context context) {
        return FileUtil.getFilePath(context);
    }

    /**
     * @deprecated
     */
    @Deprecated
    public static boolean hasSimCard() {
        return DevicesUtils.isRooted();
    }

    /**
     * @deprecated
     */
    @Deprecated
    public static String getPackageVersion(Context context) {
        return CommonUtil.getPackageName2(context);
    }

    /**
     * @deprecated
     */
    @Deprecated
    public static String getDeviceName() {
        return DevicesUtils.getSysProperty();
    }

    public static String getDeviceId(Context context) {
        return DevicesUtils.getMacAddress(context);
    }

    @Deprecated
    public static String getDeviceSerial(Context context) {
        return DevicesUtils.getTimeZoneName(context);
    }

    /**
     * @deprecated
     */
    @Deprecated
    public static String getOsVersion() {
        return DevicesUtils.getDeviceInfo();
    }

    /**
     * @deprecated
     */
    @Deprecated
    public static String getMacAddress(Context context) {
        return DevicesUtils.getBuildDeviceInfo(context);
    }

    /**
     * @deprecated
     */
    @Deprecated
    public static String getNetworkType(boolean defaultType) {
        return DevicesUtils.getDeviceIdentifier(defaultType);
    }

    /**
     * @deprecated
     */
    @Deprecated
    public static String getChannelId(Context context) {
        return VersionProvider.getInstance().getVersionName(context);
    }

    /**
     * @deprecated
     * 是否输出日志
     */
    @Deprecated
    public static boolean isDebugMode() {
        return DevLogger.isEnabled();
    }

    /**
     * @deprecated
     * 输出信息
     */
    @Deprecated
    public static void log2(String tag, String log) {
        DevLogger.debug(tag, log);
    }

    /**
     * The key comes from the same decode call that getDebugFlag uses.
     */
    public static void setGameDebugLevel(int debugFlag) {
        setInt2(
                StringDecoder.decode(new byte[]{}, new byte[]{})
                , debugFlag);
    }

    /**
     * Returns -2 when no value is stored under that key.
     */
    public static int getDebugFlag() {
        return getInt2(
                StringDecoder.decode(new byte[]{}, new byte[]{})
                , -2);
    }

    /**
     * @deprecated
     * 输出信息
     */
    @Deprecated
    public static void logWarn(String log) {
        DevLogger.errorTagged("COM-UserAppHelper", log);
    }

    /**
     * @deprecated
     * 输出信息
     */
    @Deprecated
    public static void logInfo(String log) {
        DevLogger.debug("COM-UserAppHelper", log);
    }

    /**
     * @deprecated
     * 线程池
     */
    @Deprecated
    public static ExecutorService getExecutor() {
        return TaskExecutor.getExecutor();
    }

    /**
     * @see CommonEventSender#reportError(Context, String)
     *
     * @deprecated
     */
    @Deprecated
    public static void reportError(final String message) {
        CommonEventSender.reportError(getApplication(), message);
    }

    /**
     * @deprecated
     * 存放数据
     */
    @Deprecated
    public static void putString(String key, String value) {
        // Like the other preference wrappers below, this uses the Application from init as the
        // Context, so a call made before init passes null.
        SharedPreferencesUtil.getInstance().setString(getApplication(), key, value);
    }

    /**
     * @deprecated
     * 读取数据
     */
    @Deprecated
    public static String getString2(String key, String defValue) {
        return SharedPreferencesUtil.getInstance().getString(getApplication(), key, defValue);
    }

    /**
     * @deprecated
     * 存放数据
     */
    @Deprecated
    public static void putBoolean(String key, boolean value) {
        SharedPreferencesUtil.getInstance().setBoolean(getApplication(), key, value);
    }

    /**
     * @deprecated
     * 读取数据
     */
    @Deprecated
    public static boolean getBoolean2(String key, boolean defValue) {
        return SharedPreferencesUtil.getInstance().getBoolean(getApplication(), key, defValue);
    }

    /**
     * @deprecated
     *
     */
    @Deprecated
    public static void putBooleanWithContext(Context context, String key, boolean value) {
        ToastUtils.getInstance().showToastOnUiThread(context, key, value);
    }

    /**
     * @deprecated
     * 整形
     */
    @Deprecated
    public static int getInt2(String key, int defValue) {
        // Also backs resolveDebugLevel and getDebugFlag, so their results come from this
        // preference lookup.
        return SharedPreferencesUtil.getInstance().getInt(getApplication(), key, defValue);
    }

    @Deprecated
    public static void setInt2(String key, int value) {
        SharedPreferencesUtil.getInstance().setInt(getApplication(), key, value);
    }

    /**
     * @deprecated
     * 列表栈
     */
    @Deprecated
    public static List<Activity> getActivityStack() {
        // ForegroundTracker is fetched with the Application on each call, as in the two wrappers
        // below.
        return ForegroundTracker.getInstance(getApplication()).getActivityList();
    }

    /**
     * @deprecated
     * 顶部Activity
     */
    @Deprecated
    public static Activity getTopActivity() {
        return ForegroundTracker.getInstance(getApplication()).getTopActivity();
    }

    /**
     * @deprecated
     * 是否在后台
     */
    @Deprecated
    public static boolean isAppForeground() {
        return ForegroundTracker.getInstance(getApplication()).isBackground();
    }

    /**
     * @deprecated
     * 显示长提示
     */
    @Deprecated
    public static void setPrompt(Context context, String message) {
        ToastUtils.getInstance().showLongToast(context, message);
    }

    /**
     * @deprecated
     * 显示提示
     */
    @Deprecated
    public static void showPrompt(final String content) {
        ToastUtils.getInstance().showShortToastAppContext(content);
    }

    /**
     * @deprecated
     */
    @Deprecated
    public static Map<String, Object> getCachedMap(String deviceId) {
        return ParamStore.getInstance().parseQuery(deviceId);
    }

    /**
     * @deprecated
     */
    @Deprecated
    public static int getFileSize(Context context, File file) {
        return OpenTimeStore.getInstance().getFileSize(context, file);
    }

    /**
     * @deprecated
     * 启动时间
     */
    @Deprecated
    public static long getLaunchTime() {
        // Uses the Application from init, so a call made before init passes null to OpenTimeStore.
        return OpenTimeStore.getInstance().getOpenTime(getApplication());
    }

    /**
     * @deprecated
     * 获取文件Uri
     */
    @Deprecated
    public static Uri getFileUri(Context context, File file) {
        return FileUtil.getUriForFile(context, file);
    }
}
