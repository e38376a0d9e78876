/*
 * Defines a view-backed ad extending view.BaseAdView, generic in the data type T that bindData
 * takes along with a weakly held Context and a fill flag.
 */
package ads.player;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.lang.ref.WeakReference;

public interface ViewableAd<T> extends view.BaseAdView {
    View getView();

    void bindData(T data, WeakReference<Context> wr, boolean fill);

    void render();

    void setPlaceholder(Drawable drawable);

    void setClickable(boolean clickable);

    void reset();
}
