/*
 * Application class that installs MultiDex after the base context is attached. Its onCreate logs a
 * line and calls DexBridge.appClassOnCreateBefore, and only then runs the parent onCreate through
 * superOnCreate.
 */
package ball.sort.water.puzzle;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class GameApp extends com.common.game.GameApp {

    /**
     * Static hop that lets the parent onCreate run after the bridge call.
     */
    public static void safedkOnCreate(GameApp app) {
        app.superOnCreate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lball/sort/water/puzzle/GameApp;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        safedkOnCreate(this);
    }

    private void superOnCreate() {
        super.onCreate();
    }
}
