/*
 * Wraps a surface-backed view so callers can register callbacks, reach its holder and view, and
 * resize it.
 */
package app.surface;

import android.view.SurfaceHolder;
import android.view.View;

public interface SurfaceDelegate {

    void addCallback(SurfaceCallback listener);

    SurfaceHolder getHolder();

    void setFixedSize(int w, int h);

    View getView();

    void setVisibility(int visibility);

    interface Listener {
    }
}
