/*
 * Lets callers obtain an Activity and ask the implementer to finish it.
 */
package app.ui.callback;

import android.app.Activity;

public interface ActivityHost {
    Activity getAct();

    void finishAct();
}
