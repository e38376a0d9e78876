/*
 * A SurfaceHolder.Callback that forwards each event to another callback held only by a weak
 * reference. Registering this wrapper with a holder therefore does not keep the real callback
 * reachable. Once the real callback is collected, events are dropped with no error.
 */
package app.surface;

import android.view.SurfaceHolder;

import java.lang.ref.WeakReference;

public class WeakSurfaceCallback implements SurfaceHolder.Callback {

    /**
     * The garbage collector clears this once nothing else holds the callback. That is why each
     * forwarding method copies it into a local and checks for null.
     */
    private final WeakReference<SurfaceHolder.Callback> callbackRef;

    public WeakSurfaceCallback(SurfaceHolder.Callback callback) {
        this.callbackRef = new WeakReference<SurfaceHolder.Callback>(callback);
    }
    public SurfaceHolder.Callback getCallback() {
        return callbackRef.get();
    }
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        SurfaceHolder.Callback callback = callbackRef.get();
        if (callback != null) {
            callback.surfaceChanged(holder, format, width, height);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        SurfaceHolder.Callback callback = callbackRef.get();
        if (callback != null) {
            callback.surfaceCreated(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        SurfaceHolder.Callback callback = callbackRef.get();
        if (callback != null) {
            callback.surfaceDestroyed(holder);
        }
    }
}
