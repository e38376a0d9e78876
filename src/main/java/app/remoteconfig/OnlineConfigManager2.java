/*
 * Handles the reporting side of online config loading: start, success and failure events gated by
 * a pay-constant flag, OSS request statistics gated by a whitelist, and delivery of the load-state
 * code to the game. A state that arrives before onGameInitialized is held in pendingCode and
 * replayed once the game is marked loaded. Later states go straight to the game route. Registered
 * listeners are called for every non-zero state, whether or not the game has initialized.
 */
package app.remoteconfig;

import app.payment.config.PayConstantReader;
import app.statistic.RequestStatisticHelper;
import app.statistic.StatisticHelper;

import com.common.route.UserGameHelperRoute;

import codec.StringDecoder;

import listener.ConfigSuccessListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OnlineConfigManager2 {

    private boolean loaded = false;
    /**
     * -1 means nothing is pending. Each early notifyLoadState overwrites this, so only the latest
     * state before initialization is replayed.
     */
    private int pendingCode = -1;
    private String relationId = "";
    /**
     * Created lazily on the first add, so it stays null until a listener is registered.
     */
    private List<ConfigSuccessListener> successListeners;
    
    /**
     * Gates the three track-event reports; reportOssEvent uses the whitelist instead. The read
     * defaults to false, so the events are off unless the constant is set.
     */
    public boolean isEnabled() {
        return PayConstantReader.getBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
    }
    
    public void reportStart() {
        if (!isEnabled()) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("name", "start");
        StatisticHelper.trackEventWithParams(StringDecoder.decode(new byte[]{},
                new byte[]{}), map, 1);
    }
    
    public void reportLoadSuccess(int count) {
        if (!isEnabled()) {
            return;
        }
        FileConfigUtil.logGameCallback("在线参数拉取成功，上报打点OnlineConfig2");
        HashMap<String, Object> map = new HashMap<>();
        map.put("result", "success");
        map.put("count", count);
        StatisticHelper.trackEventWithParams(StringDecoder.decode(new byte[]{}, new byte[]{}),
                map, 1);
    }
    
    public void reportLoadFailure() {
        if (!isEnabled()) {
            return;
        }
        FileConfigUtil.logGameCallback("在线参数拉取失败，上报打点OnlineConfig2");
        HashMap<String, Object> map = new HashMap<>();
        map.put("result", "failed");
        StatisticHelper.trackEventWithParams(StringDecoder.decode(new byte[]{},
                new byte[]{}), map, 1);
    }

    public void notifyLoadState(int state) {
        
        if (loaded) {
            FileConfigUtil.logGameCallback("游戏已初始化，直接上报事件，code = " + state);
            UserGameHelperRoute.getInstance().onlineParamLoadStateCallBack(state);
        } else {
            FileConfigUtil.logGameCallback("游戏还未初始化，添加事件，code = " + state);
            pendingCode = state;
        }
        
        // Iterates over a copy so a listener that removes itself during onConfigSuccess does not
        // change the list while it is being looped over.
        if (successListeners != null && !successListeners.isEmpty() && state != 0) {
            ArrayList<ConfigSuccessListener> copy = new ArrayList<>(successListeners);
            for (ConfigSuccessListener l : copy) {
                l.onConfigSuccess();
            }
        }
    }

    public void onGameInitialized() {
        loaded = true;
        
        // The replay happens only if some state arrived before initialization; otherwise marking
        // loaded is the sole effect.
        if (pendingCode != -1) {
            FileConfigUtil.logGameCallback("" + pendingCode);
            UserGameHelperRoute.getInstance().onlineParamLoadStateCallBack(pendingCode);
        }
    }

    /**
     * Null listeners are ignored. The same listener can be added twice and would then be called
     * twice.
     */
    public synchronized void addConfigSuccessListener(ConfigSuccessListener listener) {
        if (listener == null) {
            return;
        }
        if (successListeners == null) {
            successListeners = new ArrayList<>(2);
        }
        successListeners.add(listener);
    }

    /**
     * remove() drops one matching entry, so a listener added twice stays registered once.
     */
    public synchronized void removeConfigSuccessListener(ConfigSuccessListener listener) {
        if (listener == null || successListeners == null) {
            return;
        }
        successListeners.remove(listener);
    }
    
    public void setRelationId(String id) {
        this.relationId = id;
    }
    
    /**
     * 上报 OSS 请求事件
     * @param success 是否成功
     * @param host OSS 访问地址
     * @param responseTime 请求耗时
     */
    public void reportOssEvent(boolean success, String host, String uuid, int count, int responseTime) {
        // The whitelist is checked against the "remotecfg" biz id; blocked events are only logged.
        if (!RequestStatisticHelper.getInstance().isBizIdWhitelisted("remotecfg")) {
            FileConfigUtil.logNewOnlineParams("OSS EVENT BLOCKED");
            return;
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("host", host);
        map.put("bizid", "remotecfg_oss");
        map.put("uuid", uuid);
        map.put("count", count);
        // The value comes from setRelationId and is an empty string until that is called.
        map.put("relation_id", relationId);
        map.put("request_status", success ? "success" : "fail");
        // The caller's responseTime is sent unchanged as the millisecond duration.
        map.put("_duration_ms", responseTime);
        RequestStatisticHelper.getInstance().reportStatisticInfo(map);
    }
}
