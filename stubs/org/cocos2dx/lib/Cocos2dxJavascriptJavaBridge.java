// Stand-in for the Cocos2d-x engine's script bridge (outside code): no game script runs here, so a
// script call is only written to the log (tag Cocos2dx) and answers "".
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static String evalString(String script) {
        Log.i("Cocos2dx", "evalString " + script);
        return "";
    }
}
