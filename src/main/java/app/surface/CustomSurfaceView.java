/*
 * A SurfaceView subclass that only adds the Context constructor.
 */
package app.surface;

import android.content.Context;
import android.view.SurfaceView;

public class CustomSurfaceView extends SurfaceView {

    public CustomSurfaceView(Context context) {
        super(context);
    }
}
