/*
 * Listener for surface lifecycle events: SurfaceHolder creation, change and destruction, and
 * SurfaceTexture size change and destruction.
 */
package app.surface;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

public interface SurfaceCallback {

    void onSurfaceChanged(SurfaceHolder view, int format, int width, int height);

    void onSurfaceCreated(SurfaceHolder view);

    void onSurfaceDestroyed(SurfaceHolder view);

    boolean onTextureDestroyed(SurfaceTexture view);

    void onTextureSizeChanged(SurfaceTexture view, int width, int height);
}
