// Stand-in for the Cocos2d-x engine's activity (outside code): a plain Activity showing a plain view.
// The game script does not run here; what it would receive is written to the log (tag Cocos2dx).
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class Cocos2dxActivity extends Activity {
    protected static final String TAG = "Cocos2dx";
    private Cocos2dxGLSurfaceView glSurfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        glSurfaceView = new Cocos2dxGLSurfaceView(this);
        setContentView(glSurfaceView);
        Log.i(TAG, "engine started in " + getClass().getName());
    }

    public Cocos2dxGLSurfaceView getGLSurfaceView() {
        return glSurfaceView;
    }

    public void runOnGLThread(Runnable runnable) {
        glSurfaceView.queueEvent(runnable);
    }
}
