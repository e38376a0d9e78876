package com.common.game;

import com.google.gson.Gson;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The game screen's base: hosts the engine and hands the Java side's callbacks to the game script.
 */
public class MainGameAct extends Cocos2dxActivity {
    private static final Gson GSON = new Gson();

    public Cocos2dxGLSurfaceView getGameGLSurfaceView() {
        return getGLSurfaceView();
    }

    /**
     * Sends a callback with its values to the game and returns the game's answer ("" when it gives none).
     */
    public String commonCallbackByMap(String type, HashMap<String, Object> obj) {
        return Cocos2dxJavascriptJavaBridge.evalString("commonCallbackByMap(\"" + type + "\"," + GSON.toJson(obj) + ")");
    }

    public void commonCallbackByList(String type, List<Map<String, String>> infoList) {
        Cocos2dxJavascriptJavaBridge.evalString("commonCallbackByList(\"" + type + "\"," + GSON.toJson(infoList) + ")");
    }
}
