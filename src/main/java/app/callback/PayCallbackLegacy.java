/*
 * Forwards payment, review and order-list events to the game activity currently on top, on the
 * thread that raised them, and answers every query method with a fixed value. Each event method
 * logs, builds a small map and passes it with a numeric string code to dispatchCallback. That
 * method drops the event unless the top activity is a MainGameAct. Order lists take the same route
 * with a list instead of a map.
 */
package app.callback;

import android.app.Activity;

import app.payment.config.UserAppHelper;
import callback.BillingPeriodFormatter;

import com.common.game.MainGameAct;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayCallbackLegacy extends BillingPeriodFormatter {
    @Override
    public void onChannelResult(String orderId, int errorCode, String erroMsg) {
        logCallback("payFailedCallback(25), orderId:" + orderId + ",erroMsg:" + erroMsg);
        HashMap<String, Object> obj = new HashMap<>(4);
        obj.put("orderId", orderId);
        // A value of -1 means no code, so the key is left out; errorCode 3 gives orderId,
        // errorCode=3 and msg, while -1 gives only orderId and msg.
        if (errorCode != -1) obj.put("errorCode", errorCode);
        obj.put("msg", erroMsg);
        dispatchCallback("25", obj);
    }

    @Override
    public void onAccountInfoReceived(String orderId) {
        logCallback("startNewOrderCallback(23), orderId:" + orderId);
        HashMap<String, Object> obj = new HashMap<>(2);
        obj.put("orderId", orderId);
        dispatchCallback("23", obj);
    }

    @Override
    public void dispatchCallback(final String type, final HashMap<String, Object> obj) {
        // No thread hop happens here, so commonCallbackByMap runs on whatever thread delivered the
        // event.
        final Activity top = UserAppHelper.getTopActivity();
        final MainGameAct act = top instanceof MainGameAct ? (MainGameAct) top : null;
        if (act == null) return;
        act.commonCallbackByMap(type, obj);
    }

    @Override
    public void onEventPair(String orderId, String data) {
        logCallback("platSucceedCallback(24), orderId:" + orderId + ",json:" + data);
        HashMap<String, Object> obj = new HashMap<>(4);
        obj.put("orderId", orderId);
        obj.put("json", data);
        dispatchCallback("24", obj);
    }

    @Override
    public void initHelper() {
        logCallback("好评回调了");
        // The map is null, so the receiver of code 84 must accept an event with no payload.
        dispatchCallback("84", null);
    }

    @Override
    public void setState(int videoFlag) {
        // Delegates to the inherited onVideoPlayed, always passing 1 as the second argument.
        onVideoPlayed(videoFlag, 1);
    }

    @Override
    public void onOrderListCallback(final String type, final List<Map<String, String>> infoList) {
        // Same top-activity check as dispatchCallback, with the list passed through unchanged.
        final Activity top = UserAppHelper.getTopActivity();
        final MainGameAct act = top instanceof MainGameAct ? (MainGameAct) top : null;
        if (act == null) return;
        act.commonCallbackByList(type, infoList);
    }

    @Override
    public int mapCode(int code, String msg) {
        // These overrides return constants without asking the game: 0 for the int queries and true
        // for readiness.
        return 0;
    }

    @Override
    public boolean isGameAppReady() {
        return true;
    }

    @Override
    public int resolveCode(int changeNumber) {
        return 0;
    }

    @Override
    public int getStatus() {
        return 0;
    }

    @Override
    public int getVersion() {
        return 0;
    }
}
