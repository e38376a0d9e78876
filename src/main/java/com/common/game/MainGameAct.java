/*
 * Runs the game's engine activity and passes its lifecycle events on to the pay, ads,
 * game-service, task, statistic, login, Bluetooth, permission and certification helpers. onCreate
 * records this activity and starts the helpers once the engine's own creation has run. onResume
 * and onPause resume and pause ads and statistics. Activity and permission results are passed on
 * unchanged. The two commonCallback methods reach the game script by building a script call with
 * the values serialized as JSON and evaluating it through the engine's JavaScript bridge.
 */
package com.common.game;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.adv.core.AdsManagerImp;
import com.common.common.helper.PayManagerHelper;
import com.google.gson.Gson;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ads.manager.AdsFacade;
import app.bridge.AccountLoginBridge;
import app.bridge.BluetoothBridge;
import app.bridge.CertificationBridge;
import app.bridge.GameServiceHelper;
import app.bridge.TaskBridge;
import app.payment.config.UserAppHelper;
import app.permission.PermissionRouter;
import app.remoteconfig.OnlineConfigManager;
import app.statistic.StatisticHelper;

/**
 * The game screen's base: hosts the engine and hands the Java side's callbacks to the game script.
 */
public class MainGameAct extends Cocos2dxActivity {
    /**
     * One Gson shared by both callback methods, used only to turn their values into JSON text for
     * the script call.
     */
    private static final Gson GSON = new Gson();

    /**
     * A screen re-created from saved state first restores the app info saved with it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // savedInstanceState is non-null only when the system re-creates the activity, and the app
        // info is brought back before the helpers below start.
        if (savedInstanceState != null) {
            UserAppHelper.getInstance().restoreAppInfo();
        }
        // Recorded before any helper starts, so the helpers below begin with this activity already
        // recorded.
        UserAppHelper.getInstance().recordActivity(this);
        PayManagerHelper.getInstance().init(this);
        AdsManagerImp.getInstance().initAds(this);
        GameServiceHelper.init(this);
        TaskBridge.gameExecute();
        StatisticHelper.initFromGameActivity(this);
        OnlineConfigManager.getInstance().flushReports();
    }

    @Override
    protected void onStart() {
        super.onStart();
        UserAppHelper.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PayManagerHelper.getInstance().onResume();
        AdsFacade.getInstance().resume(this);
        GameServiceHelper.onResume();
        TaskBridge.resumeExecute();
        StatisticHelper.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdsFacade.getInstance().pause(this);
        StatisticHelper.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Ads are released before the engine's own teardown in super.onDestroy runs.
        AdsFacade.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with restoreAppInfo in onCreate: what is saved here is brought back when the
        // system re-creates the activity from this state.
        UserAppHelper.getInstance().saveAppInfo();
    }

    /** Activity results go to the login, Bluetooth and game-service bridges. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AccountLoginBridge.onActivityResult(requestCode, resultCode, data);
        BluetoothBridge.onActivityResult(requestCode, resultCode, data);
        // All three bridges get every result; the request code is not filtered here.
        GameServiceHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passed on after the engine's own handling, with the request code, permissions and
        // results unchanged.
        PermissionRouter.dispatchPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CertificationBridge.onConfigurationChanged(this, newConfig);
    }

    public Cocos2dxGLSurfaceView getGameGLSurfaceView() {
        return getGLSurfaceView();
    }

    /**
     * Sends a callback with its values to the game and returns the game's answer ("" when it gives none).
     */
    public String commonCallbackByMap(String type, HashMap<String, Object> obj) {
        // For type "pay" and a map {code=1}, the evaluated text is
        // commonCallbackByMap("pay",{"code":1}); the script's return value becomes the string
        // result.
        return Cocos2dxJavascriptJavaBridge.evalString("commonCallbackByMap(\"" + type + "\"," + GSON.toJson(obj) + ")");
    }

    public void commonCallbackByList(String type, List<Map<String, String>> infoList) {
        // The same kind of script call for a list: each map becomes a JSON object, so [{a=b}] is
        // sent as [{"a":"b"}]. The script's answer is not used.
        Cocos2dxJavascriptJavaBridge.evalString("commonCallbackByList(\"" + type + "\"," + GSON.toJson(infoList) + ")");
    }
}
