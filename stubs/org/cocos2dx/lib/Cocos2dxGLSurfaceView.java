// Stand-in for the Cocos2d-x engine's GL view (outside code): a plain view; events queued for the
// GL thread run on the main thread.
package org.cocos2dx.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    /**
     * Here the event runs on the main thread, unlike Cocos2d-x, whose GLSurfaceView runs queued
     * events on its GL thread.
     */
    public void queueEvent(Runnable event) {
        handler.post(event);
    }
}
