/*
 * Callbacks for reporting integer status changes, supplying a View and signalling its detachment.
 */
package app.ui.callback;

import android.view.View;

public interface ViewListener {
    void onStatusChanged(int status);

    void attachView(View view);

    void onViewDetached();
}
