/*
 * Single-method contract for handing an Activity to callers that need one.
 */
package app.ui.callback;

import android.app.Activity;

public interface ActivityProvider {
    Activity getAct();
}
