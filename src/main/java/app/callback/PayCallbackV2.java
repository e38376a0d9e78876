/*
 * Bridges payment and platform events to the game activity on top, running event payloads on its
 * GL thread while query methods call the game directly and parse its string reply. All three
 * payment outcomes share code 32 with the key orderID, and a "type" field tells them apart: 2 for
 * a new order, 3 for success and 4 for failure. Query methods go through callCommonCallback, which
 * returns "" when no game activity is on top. The parsers turn that empty reply into 0 or false.
 * The class keeps no state of its own; each call looks up the top activity afresh.
 */
package app.callback;

import android.app.Activity;

import app.payment.config.UserAppHelper;
import callback.BillingPeriodFormatter;

import com.common.game.MainGameAct;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayCallbackV2 extends BillingPeriodFormatter {
    /**
     * Runs synchronously on the caller's thread, unlike dispatchCallback, because the caller needs
     * the reply; an empty string stands in for no game activity.
     */
    private String callCommonCallback(String type, HashMap<String, Object> obj) {
        Activity top = UserAppHelper.getTopActivity();
        MainGameAct act = top instanceof MainGameAct ? (MainGameAct) top : null;
        if (act != null) {
            return act.commonCallbackByMap(type, obj);
        }
        return "";
    }

    private boolean parseBooleanResult(String result) {
        logCallback("getBooleanResult---before:" + result);
        // Only the exact string "1" counts as true; "true", "" or null all give false, since
        // equals is called on the literal.
        boolean flag = "1".equals(result);
        logCallback("getBooleanResult---result:" + flag);
        return flag;
    }

    private int parseIntResult(String result) {
        try {
            // For example, "12" gives 12, while "" or null throws NumberFormatException and gives
            // 0, so a real zero and a failed reply look the same.
            return Integer.parseInt(result);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public void onChannelResult(String orderId, int errorCode, String errorMsg) {
        logCallback("payFailedCallback(buyProductCallBack 32)---orderId:" + orderId + ",errorMsg:" + errorMsg);
        HashMap<String, Object> obj = new HashMap<String, Object>(4);
        // Type 4 marks a failure; as elsewhere, errorCode is left out when it is -1.
        obj.put("type", 4);
        obj.put("orderID", orderId);
        if (errorCode != -1) obj.put("errorCode", errorCode);
        obj.put("errorMsg", errorMsg);
        dispatchCallback("32", obj);
    }

    @Override
    public void onAccountInfoReceived(String orderId) {
        logCallback("startNewOrderCallback(buyProductCallBack 32), orderId:" + orderId);
        HashMap<String, Object> obj = new HashMap<String, Object>(4);
        // Type 2 marks a new order; errorMsg is set to "" so the key is always present.
        obj.put("type", 2);
        obj.put("orderID", orderId);
        obj.put("errorMsg", "");
        dispatchCallback("32", obj);
    }

    // Runs the callback on the GL thread.
    @Override
    public void dispatchCallback(final String type, final HashMap<String, Object> obj) {
        // Both the game activity on top and its GL surface view must exist. If either is missing
        // (another activity such as the launcher is on top), the event is dropped silently rather
        // than run off the GL thread.
        final Activity top = UserAppHelper.getTopActivity();
        final MainGameAct act = top instanceof MainGameAct ? (MainGameAct) top : null;
        if (act == null || act.getGameGLSurfaceView() == null) return;
        // The map is captured by reference and read later on the GL thread, so changing it after
        // dispatch would change what the game receives.
        act.getGameGLSurfaceView().queueEvent(new Runnable() {
            @Override
            public void run() {
                callCommonCallbackByMap(act, type, obj);
            }
        });
    }

    @Override
    public void onEventPair(String orderId, String data) {
        logCallback("platSucceedCallback(buyProductCallBack 32)---orderId:" + orderId + ",json:" + data);
        HashMap<String, Object> obj = new HashMap<String, Object>(4);
        // Type 3 marks success, and the platform's JSON travels under the errorMsg key.
        obj.put("type", 3);
        obj.put("orderID", orderId);
        obj.put("errorMsg", data);
        dispatchCallback("32", obj);
    }

    @Override
    public void initHelper() {
        logCallback("afterComment(85)");
        // The payload is null and the code is 85, not the 84 sent by the legacy callback.
        dispatchCallback("85", null);
    }

    @Override
    public void setState(int videoFlag) {
        logCallback("afterVideoFailed(75)---videoFlag:" + videoFlag);
        HashMap<String, Object> obj = new HashMap<String, Object>(2);
        // The flag is sent to the game as code 75 instead of going through the inherited
        // onVideoPlayed.
        obj.put("videoFlag", videoFlag);
        dispatchCallback("75", obj);
    }

    @Override
    public void onOrderListCallback(final String type, final List<Map<String, String>> infoList) {
        final Activity top = UserAppHelper.getTopActivity();
        final MainGameAct act = top instanceof MainGameAct ? (MainGameAct) top : null;
        // Same guard and GL-thread queueing as dispatchCallback, with the list handed over as is.
        if (act == null || act.getGameGLSurfaceView() == null) return;
        act.getGameGLSurfaceView().queueEvent(new Runnable() {
            @Override
            public void run() {
                callCommonCallbackByList(act, type, infoList);
            }
        });
    }

    @Override
    public int mapCode(int errorCode, String errorMsg) {
        logCallback("launcherMiniGameCallback(99)---code:" + errorCode + ",msg:" + errorMsg);
        HashMap<String, Object> map = new HashMap<>(4);
        map.put("code", errorCode);
        map.put("msg", errorMsg);
        // A non-numeric reply or no game activity makes this return 0.
        String result = callCommonCallback("99", map);
        int ret = parseIntResult(result);
        logCallback("launcherMiniGameCallback(99)---result:" + ret);
        return ret;
    }

    @Override
    public boolean isGameAppReady() {
        logCallback("isInstallVersion(101)");
        // Becomes true only when the game replies "1".
        String result = callCommonCallback("101", null);
        boolean ret = parseBooleanResult(result);
        logCallback("isInstallVersion(101)---result:" + ret);
        return ret;
    }

    @Override
    public int resolveCode(int changeNumber) {
        logCallback("changeUserGold(104)---number:" + changeNumber);
        HashMap<String, Object> map = new HashMap<>(2);
        map.put("number", changeNumber);
        // The change amount goes under the key number, and the game's reply is parsed as an int.
        String result = callCommonCallback("104", map);
        int ret = parseIntResult(result);
        logCallback("changeUserGold(104)---result:" + ret);
        return ret;
    }

    @Override
    public int getStatus() {
        logCallback("getGameID(105)");
        String result = callCommonCallback("105", null);
        int ret = parseIntResult(result);
        logCallback("getGameID(105)---result:" + ret);
        return ret;
    }

    @Override
    public int getVersion() {
        logCallback("getTotalUserGold(103)");
        String result = callCommonCallback("103", null);
        int ret = parseIntResult(result);
        logCallback("getTotalUserGold(103)---result:" + ret);
        return ret;
    }

    /**
     * The activity is passed in explicitly, so the queued Runnable uses the activity captured at
     * dispatch time rather than looking it up again when it runs.
     */
    private static void callCommonCallbackByList(MainGameAct act, String type, List<Map<String, String>> infoList) {
        act.commonCallbackByList(type, infoList);
    }

    private static void callCommonCallbackByMap(MainGameAct act, String type, HashMap<String, Object> obj) {
        act.commonCallbackByMap(type, obj);
    }
}
