/*
 * Turns platform events such as logins, payments, ads, rankings, redeem codes, downloads, location
 * and watch messaging into numbered callbacks for the game side. Most public on* methods log a
 * line through logCallback, pack their arguments into a HashMap under fixed string keys and hand
 * that map, with a numeric string code, to the abstract dispatchCallback. Order-list events skip
 * the map and go to onOrderListCallback with their code instead. getInstance lazily creates one
 * shared implementation, choosing PayCallbackV2 or PayCallbackLegacy from UserApp's app type, and
 * keeps that type in a static field that prefixes every log line. Subclasses supply delivery and
 * the remaining abstract status, state and code-mapping methods.
 */
package callback;

import com.common.common.AppType;
import com.common.common.UserApp;

import app.callback.PayCallbackLegacy;
import app.callback.PayCallbackV2;
import app.util4.DevLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses implement delivery and the abstract hooks; the concrete on* methods here only log,
 * shape data and call those hooks, never changing any field.
 */
public abstract class BillingPeriodFormatter {
    /**
     * Holds the one shared implementation; volatile so that a thread reading it outside the lock
     * in getInstance sees a fully constructed object. Being public and non-final, it can also be
     * assigned from elsewhere, which bypasses the app-type choice.
     */
    public static volatile BillingPeriodFormatter instance;
    /**
     * Refreshed from UserApp on every getInstance call, even after the instance exists, and read
     * by logCallback as a prefix; until the first getInstance call, log lines start with
     * Undefined.
     */
    private static String appType = "Undefined";
    /**
     * Fixed tag passed to DevLogger.debug for every log line from this class.
     */
    private static String logTag = "COM-GameCallbackHelper";

    // Delivers a numbered callback with its parameters to the game side.
    public abstract void dispatchCallback(String type, HashMap<String, Object> obj);

    public abstract int getStatus();

    public abstract int getVersion();

    public abstract void initHelper();

    public abstract boolean isGameAppReady();

    public abstract void onAccountInfoReceived(String orderId);

    public abstract void onChannelResult(String orderId, int errorCode, String errorMsg);

    public abstract void onEventPair(String orderId, String data);

    /**
     * Receives the lists forwarded by onRestoreStaticResult (26), onFailedOrdersByPlat (27),
     * onFixOrdersByPlat (28), onRefundProducts (30) and onQryGivenGift (31), together with that
     * code, instead of dispatchCallback.
     */
    public abstract void onOrderListCallback(String type, List<Map<String, String>> infoList);

    public abstract void setState(int videoFlag);

    public abstract int mapCode(int errorCode, String errorMsg);

    public abstract int resolveCode(int changeNumber);

    // The implementation is chosen from the app type reported by UserApp.
    public static BillingPeriodFormatter getInstance() {
        // Read before the null check, so each call updates the log prefix, but the implementation
        // is fixed by the type read on the call that created it; a later change of app type alters
        // only the logs.
        appType = UserApp.getAppType();
        // Double-checked locking: the unsynchronized check keeps later calls lock-free, and the
        // second check inside the class lock stops two threads that both saw null from creating
        // two instances.
        if (instance == null) {
            synchronized (BillingPeriodFormatter.class) {
                if (instance == null) {
                    // Only an app type equal to AppType.C_GAME_APP gets PayCallbackV2; every other
                    // value gets PayCallbackLegacy.
                    if (AppType.C_GAME_APP.equals(appType)) {
                        instance = new PayCallbackV2();
                    } else {
                        instance = new PayCallbackLegacy();
                    }
                }
            }
        }
        return instance;
    }

    /**
     * Reports a failed download for moduleName under code 78 with errorCode boxed to Integer; the
     * related download events use 76 for progress and 77 for success.
     */
    public void onGoogleAssetDownloadFail(String moduleName, int errorCode) {
        logCallback("downloadGoogleAssetFailCallBack(78)");
        HashMap<String, Object> callbackData = new HashMap<>();
        callbackData.put("moduleName", moduleName);
        callbackData.put("errorCode", Integer.valueOf(errorCode));
        dispatchCallback("78", callbackData);
    }

    /**
     * Code 22 carries just the boxed result; a capacity of 2 gives a threshold of 1 (2 × 0.75), so
     * this single entry fits without the table growing.
     */
    public void onCertificationChecked(int result) {
        logCallback("checkCertificationedCallback(22)---result:" + result);
        HashMap<String, Object> callbackData = new HashMap<>(2);
        callbackData.put("result", Integer.valueOf(result));
        dispatchCallback("22", callbackData);
    }

    /**
     * The result argument is stored under the key named key, not result, alongside the boxed code,
     * and sent as code 13.
     */
    public void onUploadUserDataCallback(int code, String result) {
        logCallback("loginUploadUserDataCallback(13), code:" + code + ",key:" + result);
        HashMap<String, Object> callbackData = new HashMap<>(4);
        callbackData.put("code", Integer.valueOf(code));
        callbackData.put("key", result);
        dispatchCallback("13", callbackData);
    }

    /**
     * Ranking events share one shape, a boxed code plus a result string: 34 for a rank query, 35
     * here for adding data, 36 for a user's list and 37 for the full list.
     */
    public void onRankAddRankData(int code, String result) {
        logCallback("ranklistAddRankDataCallback(35), code:" + code + ",result:" + result);
        HashMap<String, Object> callbackData = new HashMap<>(4);
        callbackData.put("code", Integer.valueOf(code));
        callbackData.put("result", result);
        dispatchCallback("35", callbackData);
    }

    /**
     * The redeem-code events, 55 to 58, pass both code and msg as strings, unlike most callbacks
     * here where code is a boxed int.
     */
    public void onRedeemOffCode(String code, String msg) {
        logCallback("redeemOffCodeCallback(58)---code:" + code + ",msg:" + msg);
        HashMap<String, Object> callbackData = new HashMap<>(4);
        callbackData.put("code", code);
        callbackData.put("msg", msg);
        dispatchCallback("58", callbackData);
    }

    /**
     * Success for a module under code 77 carries the local assetPath rather than an error code.
     */
    public void onGoogleAssetDownloadSuccess(String moduleName, String assetPath) {
        logCallback("downloadGoogleAssetSuccessCallBack(77)");
        HashMap<String, Object> callbackData = new HashMap<>(4);
        callbackData.put("moduleName", moduleName);
        callbackData.put("assetPath", assetPath);
        dispatchCallback("77", callbackData);
    }

    /**
     * Code 38 pairs the boxed result code with the userInfo string exactly as received.
     */
    public void onGameServiceUserInfo(int code, String userInfo) {
        logCallback("gameServiceGetUserInfoCallback(38)---code:" + code + ",userInfo:" + userInfo);
        HashMap<String, Object> callbackData = new HashMap<>(4);
        callbackData.put("code", Integer.valueOf(code));
        callbackData.put("userInfo", userInfo);
        dispatchCallback("38", callbackData);
    }

    /**
     * Full-list ranking result under code 37, in the shared ranking layout.
     */
    public void onRankListQueried(int code, String result) {
        logCallback("ranklistQueryRankListCallback(37), code:" + code + ",result:" + result);
        HashMap<String, Object> callbackData = new HashMap<>(4);
        callbackData.put("code", Integer.valueOf(code));
        callbackData.put("result", result);
        dispatchCallback("37", callbackData);
    }

    /**
     * Sends the subscription state for pProductID as code 29; iStatue is boxed and expiresDate is
     * passed on as given, so its format is whatever the caller supplies. Three entries fit
     * capacity 4, whose threshold is 3.
     */
    public void onSubscriptionResult(String pProductID, int iStatue, String expiresDate) {
        logCallback("getSubscriptionResultCallBack(29), pProductID:" + pProductID + ",iStatue:" + iStatue + ",expiresDate:" + expiresDate);
        HashMap<String, Object> callbackData = new HashMap<>(4);
        callbackData.put("pProductID", pProductID);
        callbackData.put("iStatue", Integer.valueOf(iStatue));
        callbackData.put("expiresDate", expiresDate);
        dispatchCallback("29", callbackData);
    }

    /**
     * The code 68 payload holds adzCode and revenue, boxed as a Double so the receiver gets the
     * full double value.
     */
    public void onAdValue(String adzCode, double revenue, HashMap<String, Object> gameParam) {
        logCallback("adValueCallBack(68), adzCode:" + adzCode + " revenue:" + revenue + " gameParam:" + gameParam);
        HashMap<String, Object> adData = new HashMap<>(4);
        adData.put("adzCode", adzCode);
        adData.put("revenue", Double.valueOf(revenue));
        dispatchCallback("68", adData);
    }

    /**
     * No payload: dispatchCallback receives null for code 102, as it does for 93, 88 and 87, so
     * implementations must accept a null map.
     */
    public void onBackKeyBoard() {
        logCallback("backKeyBoard(102)");
        dispatchCallback("102", null);
    }

    /**
     * Exchange-code verification (53) and confirmation (54) both send code and msg as strings.
     */
    public void onExchangeCodeVerified(String code, String msg) {
        logCallback("exchangeCodeVerifyCallback(53)---code:" + code + ",msg:" + msg);
        HashMap<String, Object> callbackData = new HashMap<>(4);
        callbackData.put("code", code);
        callbackData.put("msg", msg);
        dispatchCallback("53", callbackData);
    }

    /**
     * Result of cancelling a watch file transfer, code 114, carrying one boxed int.
     */
    public void onCancelFileToWatchResult(int code) {
        logCallback("cancelFileToWatchCancelResultCallBack(114)");
        HashMap<String, Object> callbackData = new HashMap<>(2);
        callbackData.put("code", Integer.valueOf(code));
        dispatchCallback("114", callbackData);
    }

    /**
     * Code 62 sends the IP-based location outcome as two strings, whereas onLocationResult (63)
     * sends structured fields.
     */
    public void onLocationByIp(String code, String msg) {
        logCallback("locationByIpCallback(62)---code:" + code + ",msg:" + msg);
        HashMap<String, Object> callbackData = new HashMap<>(4);
        callbackData.put("code", code);
        callbackData.put("msg", msg);
        dispatchCallback("62", callbackData);
    }

    public void onRedeemCodeObtained(String code, String msg) {
        logCallback("redeemGetCodeCallback(56)---code:" + code + ",msg:" + msg);
        HashMap<String, Object> callbackData = new HashMap<>(4);
        callbackData.put("code", code);
        callbackData.put("msg", msg);
        dispatchCallback("56", callbackData);
    }

    /**
     * Online-parameter load state goes out as code 83 with a single boxed int.
     */
    public void onOnlineParamLoadState(int code) {
        logCallback("onlineParamLoadStateCallBack(83)\uff0ccode\uff1a" + code);
        HashMap<String, Object> callbackData = new HashMap<>(2);
        callbackData.put("code", Integer.valueOf(code));
        dispatchCallback("83", callbackData);
    }

    /**
     * Upload success needs no data, so code 93 is sent with a null map.
     */
    public void onGameLogUploadSuccess() {
        logCallback("gameLogUploadSusCallback(93)");
        dispatchCallback("93", null);
    }

    /**
     * requestType travels with code and msg in one payload under code 96; three entries fit
     * capacity 4.
     */
    public void onGdprInAppShown(int requestType, int code, String msg) {
        logCallback("showGDPRInAppCallback(96)---requestType:" + requestType + ",code:" + code + ",msg:" + msg);
        HashMap<String, Object> callbackData = new HashMap<>(4);
        callbackData.put("requestType", Integer.valueOf(requestType));
        callbackData.put("code", Integer.valueOf(code));
        callbackData.put("msg", msg);
        dispatchCallback("96", callbackData);
    }

    /**
     * Connection state of the watch message channel, code 110.
     */
    public void onWatchMessageConnectState(int state) {
        logCallback("receiveMessageConnectStateCallBack(110)");
        HashMap<String, Object> callbackData = new HashMap<>(2);
        callbackData.put("state", Integer.valueOf(state));
        dispatchCallback("110", callbackData);
    }

    /**
     * Background (88) and foreground (87) transitions carry no payload and pass null.
     */
    public void onAppEnterBackground2() {
        logCallback("onAppEnterBackground(88)");
        dispatchCallback("88", null);
    }

    public void onExchangeCodeConfirmed(String code, String msg) {
        logCallback("exchangeCodeConfirmCallback(54)---code:" + code + ",msg:" + msg);
        HashMap<String, Object> callbackData = new HashMap<>(4);
        callbackData.put("code", code);
        callbackData.put("msg", msg);
        dispatchCallback("54", callbackData);
    }

    /**
     * Code 65 is sent with a new empty map rather than null, unlike the other payload-free
     * callbacks.
     */
    public void onInterstitialClosed() {
        logCallback("\u63d2\u5c4f\u5e7f\u544a\u5173\u95ed\u56de\u8c03 showInterstitialCloseCallback(65)");
        dispatchCallback("65", new HashMap<>(2));
    }

    /**
     * Login result, code 11, with code boxed and userInfo passed through as a string;
     * onAppServerLogin uses the same keys under 12.
     */
    public void onLoginResult(int code, String userInfo) {
        logCallback("loginCallback(11) \u6e38\u620f\u767b\u5165\u56de\u8c03, code:" + code + ",userInfo:" + userInfo);
        HashMap<String, Object> callbackData = new HashMap<>(4);
        callbackData.put("code", Integer.valueOf(code));
        callbackData.put("userInfo", userInfo);
        dispatchCallback("11", callbackData);
    }

    public void onRankUserListQueried(int code, String result) {
        logCallback("ranklistQueryUserRankListCallback(36), code:" + code + ",result:" + result);
        HashMap<String, Object> callbackData = new HashMap<>(4);
        callbackData.put("code", Integer.valueOf(code));
        callbackData.put("result", result);
        dispatchCallback("36", callbackData);
    }

    public void onRedeemAllInfo(String code, String msg) {
        logCallback("redeemGetAllInfoCallback(55)---code:" + code + ",msg:" + msg);
        HashMap<String, Object> callbackData = new HashMap<>(4);
        callbackData.put("code", code);
        callbackData.put("msg", msg);
        dispatchCallback("55", callbackData);
    }

    /**
     * Code 39 carries type and result, both boxed as Integer.
     */
    public void onPhotoPickResult(int type, int result) {
        logCallback("\u56fe\u7247\u76f8\u518c\u548c\u62cd\u7167\u83b7\u53d6\u6210\u529f\u7684\u56de\u8c03(39), type:" + type
                + "result:" + result);
        HashMap<String, Object> callbackData = new HashMap<>(4);
        callbackData.put("type", Integer.valueOf(type));
        callbackData.put("result", Integer.valueOf(result));
        dispatchCallback("39", callbackData);
    }

    /**
     * Progress under code 76 boxes both sizes as Long; no division happens here, so a totalSize of
     * zero is passed on unchanged and any percentage is left to the receiver.
     */
    public void onGoogleAssetDownloadProgress(String moduleName, long totalSize, long downloadSize) {
        logCallback("downloadGoogleAssetScheduleCallBack(76)");
        HashMap<String, Object> callbackData = new HashMap<>(4);
        callbackData.put("moduleName", moduleName);
        callbackData.put("totalSize", Long.valueOf(totalSize));
        callbackData.put("downloadSize", Long.valueOf(downloadSize));
        dispatchCallback("76", callbackData);
    }

    /**
     * The list goes to onOrderListCallback with code 26 exactly as received, with no check for
     * empty or null.
     */
    public void onRestoreStaticResult(List<Map<String, String>> orders) {
        logCallback("startRestoreStaticCallback(26)");
        onOrderListCallback("26", orders);
    }

    /**
     * Code 52 is the variant that includes userId; onLoginUserDataResult sends the same keys minus
     * userId as code 14. Four entries sit well under capacity 8, whose threshold is 6.
     */
    public void onLoginUserData(int code, String userId, String key, String info) {
        logCallback("loginGetUserDataCallback(52), code:" + code + ",userId:" + userId + ",key:" + key + ",info:" + info);
        HashMap<String, Object> callbackData = new HashMap<>(8);
        callbackData.put("code", Integer.valueOf(code));
        callbackData.put("userId", userId);
        callbackData.put("key", key);
        callbackData.put("info", info);
        dispatchCallback("52", callbackData);
    }

    /**
     * Feedback end, code 92, echoing the caller's tag.
     */
    public void onFeedbackOver(String tag) {
        logCallback("feedbackOverCallback(92) tag:" + tag);
        HashMap<String, Object> callbackData = new HashMap<>(2);
        callbackData.put("tag", tag);
        dispatchCallback("92", callbackData);
    }

    /**
     * Code 63 sends seven entries; capacity 16 has a threshold of 12, so the map never grows. lat
     * and lng are boxed as Double and the text fields pass through as given.
     */
    public void onLocationResult(int code, String country, String state, String city, String subLocality, double lat, double lng) {
        logCallback("locationCallback(63), code:" + code + ",country:" + country + ",state:" + state + ",city:" + city + ",subLocality:" + subLocality
                + ",lat:" + lat + ",lng:" + lng);
        HashMap<String, Object> callbackData = new HashMap<>(16);
        callbackData.put("code", Integer.valueOf(code));
        callbackData.put("country", country);
        callbackData.put("state", state);
        callbackData.put("city", city);
        callbackData.put("subLocality", subLocality);
        callbackData.put("lat", Double.valueOf(lat));
        callbackData.put("lng", Double.valueOf(lng));
        dispatchCallback("63", callbackData);
    }

    /**
     * Server login result is code 1 and the no-UI variant is code 2; here type is a boxed int,
     * while onServerNoUiLogin sends state as a string.
     */
    public void onServerLoginResult(int type, String serverCode) {
        logCallback("serverLoginResultCallBack(1)---type:" + type + " serverCode:" + serverCode);
        HashMap<String, Object> callbackData = new HashMap<>(4);
        callbackData.put("type", Integer.valueOf(type));
        callbackData.put("serverCode", serverCode);
        dispatchCallback("1", callbackData);
    }

    public void onAppEnterForeground2() {
        logCallback("onAppEnterForeground(87)");
        dispatchCallback("87", null);
    }

    /**
     * Same list forwarding as onRestoreStaticResult, under code 28.
     */
    public void onFixOrdersByPlat(List<Map<String, String>> orders) {
        logCallback("getFixOrdersByPlatCallback(28)");
        onOrderListCallback("28", orders);
    }

    /**
     * Code 40 reports the copy status as one boxed int.
     */
    public void onCopyToDcim(int status) {
        logCallback("copy2SystemDCIMCallback(40)---status:" + status);
        HashMap<String, Object> callbackData = new HashMap<>(2);
        callbackData.put("status", Integer.valueOf(status));
        dispatchCallback("40", callbackData);
    }

    public void onLoginUserDataResult(int code, String key, String info) {
        logCallback("loginGetUserDataCallback(14), code:" + code + ",key:" + key + ",info:" + info);
        HashMap<String, Object> callbackData = new HashMap<>(4);
        callbackData.put("code", Integer.valueOf(code));
        callbackData.put("key", key);
        callbackData.put("info", info);
        dispatchCallback("14", callbackData);
    }

    /**
     * actionTime is stamped with System.currentTimeMillis at the moment this method runs; the
     * video callbacks instead take actionTime from their caller.
     */
    public void onInterstitialShown(int result) {
        logCallback("\u63d2\u5c4f\u5e7f\u544a\u5c55\u793a\u56de\u8c03 showInterstitialResultCallback(64)---result:" + result);
        HashMap<String, Object> callbackData = new HashMap<>(4);
        callbackData.put("result", Integer.valueOf(result));
        callbackData.put("actionTime", Long.valueOf(System.currentTimeMillis()));
        dispatchCallback("64", callbackData);
    }

    /**
     * FenriRex operations report under 49 for upload, 50 for pull and 51 for delete; each carries
     * a boxed code and msg plus the key or keys involved.
     */
    public void onFenriRexDeleted(int code, String msg, String keys) {
        logCallback("deleteFenriRexCallback(51)");
        HashMap<String, Object> callbackData = new HashMap<>(4);
        callbackData.put("code", Integer.valueOf(code));
        callbackData.put("msg", msg);
        callbackData.put("keys", keys);
        dispatchCallback("51", callbackData);
    }

    /**
     * The wallpaper result is boxed as Boolean under code 95.
     */
    public void onWallpaperSet(boolean result) {
        logCallback("setWallpaperForResult(95)---result:" + result);
        HashMap<String, Object> callbackData = new HashMap<>(2);
        callbackData.put("result", Boolean.valueOf(result));
        dispatchCallback("95", callbackData);
    }

    /**
     * Account cancellation (16) and its status query (15) share the keys code, status and result.
     */
    public void onAccountCancelled(int code, int status, String result) {
        logCallback("cancelAccountCallback(16)---code:" + code + ",status:" + status + ",result:" + result);
        HashMap<String, Object> callbackData = new HashMap<>(4);
        callbackData.put("code", Integer.valueOf(code));
        callbackData.put("status", Integer.valueOf(status));
        callbackData.put("result", result);
        dispatchCallback("16", callbackData);
    }

    /**
     * Code 43 sends only the picked path.
     */
    public void onAlbumPathPicked(String path) {
        logCallback("\u56fe\u7247\u76f8\u518c\u548c\u62cd\u7167\u83b7\u53d6\u6210\u529f\u7684\u56de\u8c03(43), path:" + path);
        HashMap<String, Object> callbackData = new HashMap<>(2);
        callbackData.put("path", path);
        dispatchCallback("43", callbackData);
    }

    /**
     * Watch connection setup reports its state as code 107; the watch callbacks run from 107 to
     * 114.
     */
    public void onWatchConnectInit(int state) {
        logCallback("initWatchConnect(107)");
        HashMap<String, Object> callbackData = new HashMap<>(2);
        callbackData.put("state", Integer.valueOf(state));
        dispatchCallback("107", callbackData);
    }

    public void onCancelAccountStatus(int code, int status, String result) {
        logCallback("getCancelAccountStatusCallback(15)---code:" + code + ",status:" + status + ",result:" + result);
        HashMap<String, Object> callbackData = new HashMap<>(4);
        callbackData.put("code", Integer.valueOf(code));
        callbackData.put("status", Integer.valueOf(status));
        callbackData.put("result", result);
        dispatchCallback("15", callbackData);
    }

    /**
     * Screen size change, code 86, with width and height boxed separately.
     */
    public void onScreenSizeChanged(int width, int height) {
        logCallback("notifyScreenSizeChanged(86)");
        HashMap<String, Object> callbackData = new HashMap<>(4);
        callbackData.put("width", Integer.valueOf(width));
        callbackData.put("height", Integer.valueOf(height));
        dispatchCallback("86", callbackData);
    }

    /**
     * Refund products, a list of string maps, are forwarded as code 30 through
     * onOrderListCallback.
     */
    public void onRefundProducts(List<Map<String, String>> products) {
        logCallback("getRefundProductCallback(30)");
        onOrderListCallback("30", products);
    }

    /**
     * Code 60 passes the check result as a string, unlike the int results of the certification
     * callbacks.
     */
    public void onThirdSensitiveInfoChecked(String result) {
        logCallback("checkThirdSensitiveInfoCallback(60)---result:" + result);
        HashMap<String, Object> callbackData = new HashMap<>(2);
        callbackData.put("result", result);
        dispatchCallback("60", callbackData);
    }

    /**
     * Code 17 carries only the userInfo string.
     */
    public void onLoginUserInfo(String userInfo) {
        logCallback("loginGetUserInfoCallback(17)---userInfo:" + userInfo);
        HashMap<String, Object> callbackData = new HashMap<>(2);
        callbackData.put("userInfo", userInfo);
        dispatchCallback("17", callbackData);
    }

    /**
     * Of the three FenriRex callbacks, only the pull result adds value alongside key.
     */
    public void onFenriRexPulled(int code, String msg, String key, String value) {
        logCallback("pullFenriRexCallback(50)");
        HashMap<String, Object> callbackData = new HashMap<>(4);
        callbackData.put("code", Integer.valueOf(code));
        callbackData.put("msg", msg);
        callbackData.put("key", key);
        callbackData.put("value", value);
        dispatchCallback("50", callbackData);
    }

    /**
     * eCPM for an ad type, code 69, with ecpm boxed as Double.
     */
    public void onAdEcpm(int adzType, double ecpm) {
        logCallback("adECPMCallBack(69), adzType:" + adzType + " ecpm:" + ecpm);
        HashMap<String, Object> callbackData = new HashMap<>(4);
        callbackData.put("adzType", Integer.valueOf(adzType));
        callbackData.put("ecpm", Double.valueOf(ecpm));
        dispatchCallback("69", callbackData);
    }

    /**
     * An ad click under code 71 carries only the boxed adzType.
     */
    public void onAdClicked(int adzType) {
        logCallback("onAdsClick(71)---adzType: " + adzType);
        HashMap<String, Object> callbackData = new HashMap<>(2);
        callbackData.put("adzType", Integer.valueOf(adzType));
        dispatchCallback("71", callbackData);
    }

    /**
     * Both state and serverCode pass as strings under code 2.
     */
    public void onServerNoUiLogin(String state, String serverCode) {
        logCallback("serverNoUiLoginCallBack(2) -- state:" + state + " serverCode:" + serverCode);
        HashMap<String, Object> callbackData = new HashMap<>(4);
        callbackData.put("state", state);
        callbackData.put("serverCode", serverCode);
        dispatchCallback("2", callbackData);
    }

    public void onFenriRexUploaded(int code, String msg, String key) {
        logCallback("uploadFenriRexCallback(49)");
        HashMap<String, Object> callbackData = new HashMap<>(4);
        callbackData.put("code", Integer.valueOf(code));
        callbackData.put("msg", msg);
        callbackData.put("key", key);
        dispatchCallback("49", callbackData);
    }

    /**
     * Code 91 sends a boxed Boolean for the EEA-or-unknown location check.
     */
    public void onEeaLocationChecked(boolean result) {
        logCallback("isRequestLocationInEeaOrUnknownCallback(91)\uff0cresult\uff1a" + result);
        HashMap<String, Object> callbackData = new HashMap<>(2);
        callbackData.put("result", Boolean.valueOf(result));
        dispatchCallback("91", callbackData);
    }

    /**
     * Code 70 reports the big-ads request result as one boxed int.
     */
    public void onBigAdsRequested(int result) {
        logCallback("requestGameOverBigAdsCallback(70),result:" + result);
        HashMap<String, Object> callbackData = new HashMap<>(2);
        callbackData.put("result", Integer.valueOf(result));
        dispatchCallback("70", callbackData);
    }

    public void onRankQueried(int code, String result) {
        logCallback("ranklistQueryRankCallback(34), code:" + code + ",result:" + result);
        HashMap<String, Object> callbackData = new HashMap<>(4);
        callbackData.put("code", Integer.valueOf(code));
        callbackData.put("result", result);
        dispatchCallback("34", callbackData);
    }

    /**
     * Certification events are 20 for the deprecated onNeedCertification, 21 here for the result
     * and 22 for the check.
     */
    public void onCertificationResult(int result) {
        logCallback("certificationCallback(21)---result:" + result);
        HashMap<String, Object> callbackData = new HashMap<>(2);
        callbackData.put("result", Integer.valueOf(result));
        dispatchCallback("21", callbackData);
    }

    /**
     * Result of sending a message to the watch, code 111.
     */
    public void onWatchSendResult(int code) {
        logCallback("sendMessageToWatchSendResultCallBack(111)");
        HashMap<String, Object> callbackData = new HashMap<>(2);
        callbackData.put("code", Integer.valueOf(code));
        dispatchCallback("111", callbackData);
    }

    /**
     * Sends code 67 without actionTime; onVideoPlayedWithTime uses the same code and adds
     * actionTime, so the receiver has to treat that key as optional.
     */
    public void onVideoPlayed(int videoFlag, int result) {
        logCallback("\u89c6\u9891\u64ad\u653e\u56de\u8c03(67), videoFlag:" + videoFlag + ",result:" + result);
        HashMap<String, Object> callbackData = new HashMap<>(2);
        callbackData.put("videoFlag", Integer.valueOf(videoFlag));
        callbackData.put("result", Integer.valueOf(result));
        dispatchCallback("67", callbackData);
    }

    /**
     * Failed orders are forwarded as code 27 through onOrderListCallback.
     */
    public void onFailedOrdersByPlat(List<Map<String, String>> orders) {
        logCallback("getFailedOrdersByPlatCallback(27)");
        onOrderListCallback("27", orders);
    }

    /**
     * Incoming watch message text, code 108.
     */
    public void onWatchMessageReceived(String msg) {
        logCallback("receiveMessageFromWatchCallBack(108)");
        HashMap<String, Object> callbackData = new HashMap<>(2);
        callbackData.put("msg", msg);
        dispatchCallback("108", callbackData);
    }

    /**
     * Code 33 packs six entries; capacity 8 has a threshold of 6, so the sixth put does not
     * resize. The orderStatus argument is stored under the key ordrStatus, and finishDate is boxed
     * as Long.
     */
    public void onPlatPayTracked(String ordrID, String orderStatus, String resMsg, String platOrderID, long finishDate, String receipt) {
        logCallback("trackPlatPayResultToServer(33)---ordrID:" + ordrID + ",orderStatus:" + orderStatus + ",resMsg:" + resMsg + ",platOrderID:"
                + platOrderID + ",finishDate:" + finishDate + ",receipt:" + receipt);
        HashMap<String, Object> callbackData = new HashMap<>(8);
        callbackData.put("ordrID", ordrID);
        callbackData.put("ordrStatus", orderStatus);
        callbackData.put("resMsg", resMsg);
        callbackData.put("platOrderID", platOrderID);
        callbackData.put("finishDate", Long.valueOf(finishDate));
        callbackData.put("receipt", receipt);
        dispatchCallback("33", callbackData);
    }

    /**
     * Unzip result, code 90; only mark appears in the log, while code and info go only into the
     * payload.
     */
    public void onZipExtracted(int code, String info, String mark) {
        logCallback("unZipPathToPathCallback(90), mark: " + mark);
        HashMap<String, Object> callbackData = new HashMap<>(4);
        callbackData.put("code", Integer.valueOf(code));
        callbackData.put("info", info);
        callbackData.put("mark", mark);
        dispatchCallback("90", callbackData);
    }

    /**
     * Country code result as a string, code 61.
     */
    public void onIsoCountryCodeReceived(String result) {
        logCallback("OnlineIsoCountryCodeCallback(61)---result:" + result);
        HashMap<String, Object> callbackData = new HashMap<>(2);
        callbackData.put("result", result);
        dispatchCallback("61", callbackData);
    }

    /**
     * Code 42 sends the path of the obtained QR code image.
     */
    public void onQrCodePathReceived(String path) {
        logCallback("\u83b7\u53d6\u4e8c\u7ef4\u7801\u7684\u56de\u8c03(42), path:" + path);
        HashMap<String, Object> callbackData = new HashMap<>(2);
        callbackData.put("path", path);
        dispatchCallback("42", callbackData);
    }

    /**
     * The permission outcome is boxed as Boolean under code 44.
     */
    public void onPhotoPermissionResult(boolean permission) {
        logCallback("\u56fe\u7247\u76f8\u518c\u548c\u62cd\u7167\u83b7\u53d6\u6210\u529f\u7684\u56de\u8c03(44), permission:" + permission);
        HashMap<String, Object> callbackData = new HashMap<>(2);
        callbackData.put("permission", Boolean.valueOf(permission));
        dispatchCallback("44", callbackData);
    }

    /**
     * Every line is prefixed with the static appType, which holds the value read by the most
     * recent getInstance call, or Undefined before any call.
     */
    public void logCallback(String message) {
        DevLogger.debug(logTag, appType + " " + message);
    }

    /**
     * Selected server file path, code 81.
     */
    public void onServerFileSelected(String path) {
        logCallback("serverFileSelectorCallBack(81)");
        HashMap<String, Object> callbackData = new HashMap<>(2);
        callbackData.put("path", path);
        dispatchCallback("81", callbackData);
    }

    /**
     * Still dispatches code 20 with the same single boxed result that onCertificationResult sends
     * under 21.
     */
    @Deprecated
    public void onNeedCertification(int result) {
        logCallback("needCertificationCallback(20)---result:" + result);
        HashMap<String, Object> callbackData = new HashMap<>(2);
        callbackData.put("result", Integer.valueOf(result));
        dispatchCallback("20", callbackData);
    }

    /**
     * The code entry is fixed at 1, autoboxed to Integer, whatever value is passed; value itself
     * goes out as given under code 106.
     */
    public void onUattReceived(String value) {
        logCallback("uattCallBack(106)");
        HashMap<String, Object> callbackData = new HashMap<>(4);
        callbackData.put("code", 1);
        callbackData.put("value", value);
        dispatchCallback("106", callbackData);
    }

    /**
     * actionTime comes from the caller here rather than from the system clock.
     */
    public void onVideoPlayedWithTime(int videoFlag, int result, long actionTime) {
        logCallback("\u89c6\u9891\u64ad\u653e\u56de\u8c03(67), videoFlag:" + videoFlag + ",result:" + result);
        HashMap<String, Object> callbackData = new HashMap<>(4);
        callbackData.put("videoFlag", Integer.valueOf(videoFlag));
        callbackData.put("result", Integer.valueOf(result));
        callbackData.put("actionTime", Long.valueOf(actionTime));
        dispatchCallback("67", callbackData);
    }

    /**
     * Forwards with result 0, so onVideoPlayedDefault(3, t) dispatches code 67 with videoFlag 3,
     * result 0 and actionTime t.
     */
    public void onVideoPlayedDefault(int videoFlag, long actionTime) {
        onVideoPlayedWithTime(videoFlag, 0, actionTime);
    }

    public void onRedeemVerifyCode(String code, String msg) {
        logCallback("redeemVerifyCodeCallback(57)---code:" + code + ",msg:" + msg);
        HashMap<String, Object> callbackData = new HashMap<>(4);
        callbackData.put("code", code);
        callbackData.put("msg", msg);
        dispatchCallback("57", callbackData);
    }

    /**
     * The caller's map is handed to dispatchCallback as the code 72 payload without a new map
     * being built here; a null argument goes on as null.
     */
    public void onGameAdsConfigSet(HashMap<String, Object> gameAdsConfig) {
        logCallback(" setGameAdsConfig(72) gameAdsConfig " + gameAdsConfig);
        dispatchCallback("72", gameAdsConfig);
    }

    public void onExternalPurchaseSuccess(String orderID, String errorMsg) {
        logCallback("onExternalPurchaseSuccessCallBack(118)");
        HashMap<String, Object> callbackData = new HashMap<>(2);
        callbackData.put("orderID", orderID);
        callbackData.put("errorMsg", errorMsg);
        dispatchCallback("117", callbackData);
    }

    /**
     * Given-gift query results go out as code 31 through onOrderListCallback.
     */
    public void onQryGivenGift(List<Map<String, String>> orders) {
        logCallback("getQryGivenGiftCallback(31)");
        onOrderListCallback("31", orders);
    }

    /**
     * Reward-video button status, code 66, as one boxed int.
     */
    public void onRewardVideoButtonStatus(int status) {
        logCallback("\u8bbe\u7f6e\u6fc0\u52b1\u89c6\u9891\u6309\u94ae\u72b6\u6001(66), status:" + status);
        HashMap<String, Object> callbackData = new HashMap<>(2);
        callbackData.put("status", Integer.valueOf(status));
        dispatchCallback("66", callbackData);
    }

    /**
     * Offer wall close (97) and reward (98) both carry adsCode; the reward adds a boxed int
     * amount.
     */
    public void onOfferWallClosed(String adsCode) {
        logCallback("closedOfferWallAdsPageCallback(97)---adsCode:" + adsCode);
        HashMap<String, Object> callbackData = new HashMap<>(2);
        callbackData.put("adsCode", adsCode);
        dispatchCallback("97", callbackData);
    }

    /**
     * Path of a file received from the watch, code 109.
     */
    public void onWatchFileReceived(String filePath) {
        logCallback("receiveFileFromWatchCallBack(109)");
        HashMap<String, Object> callbackData = new HashMap<>(2);
        callbackData.put("filePath", filePath);
        dispatchCallback("109", callbackData);
    }

    public void onOfferWallReward(String adsCode, int reward) {
        logCallback("offerWallAdsRewardCallback(98)---adsCode:" + adsCode + ",reward:" + reward);
        HashMap<String, Object> callbackData = new HashMap<>(4);
        callbackData.put("adsCode", adsCode);
        callbackData.put("reward", Integer.valueOf(reward));
        dispatchCallback("98", callbackData);
    }

    /**
     * Send progress is boxed as Long under code 113, with no range check.
     */
    public void onWatchFileSendProgress(long progress) {
        logCallback("querySendFileToWatchProgress(113)");
        HashMap<String, Object> callbackData = new HashMap<>(2);
        callbackData.put("progress", Long.valueOf(progress));
        dispatchCallback("113", callbackData);
    }

    /**
     * Result of sending a file to the watch, code 112.
     */
    public void onWatchFileSendResult(int code) {
        logCallback("sendFileToWatchSendResultCallBack(112)");
        HashMap<String, Object> callbackData = new HashMap<>(2);
        callbackData.put("code", Integer.valueOf(code));
        dispatchCallback("112", callbackData);
    }

    /**
     * Uses a default-capacity HashMap and dispatches under code 118 with the keys code and
     * message.
     */
    public void onGameServiceSignIn(int code, String message) {
        logCallback("gameServiceSignInCallback---code:" + code + "---message:" + message);
        HashMap<String, Object> callbackData = new HashMap<>();
        callbackData.put("code", Integer.valueOf(code));
        callbackData.put("message", message);
        dispatchCallback("118", callbackData);
    }

    /**
     * App-server login result, code 12, with the same keys as onLoginResult.
     */
    public void onAppServerLogin(int code, String userInfo) {
        logCallback("loginAppServerCallback(12), code:" + code + ",userInfo:" + userInfo);
        HashMap<String, Object> callbackData = new HashMap<>(4);
        callbackData.put("code", Integer.valueOf(code));
        callbackData.put("userInfo", userInfo);
        dispatchCallback("12", callbackData);
    }

    /**
     * Code 84 reports the share platform type as a boxed int.
     */
    public void onAfterShareApp(int platType) {
        logCallback("afterShareApp(84)\uff0cplatType\uff1a" + platType);
        HashMap<String, Object> callbackData = new HashMap<>(2);
        callbackData.put("platType", Integer.valueOf(platType));
        dispatchCallback("84", callbackData);
    }
}
