/*
 * Declares the foreign upgrade dialogs as a RouteService: two ways to show a dialog and a boolean
 * entrance check.
 */
package com.common.route.upgrade;

import android.content.Context;
import route.RouteService;

/**
 * Upgrade dialogs outside China.
 */
public interface ForeignUpgradeProvider extends RouteService {
    void showClickDialog();
    boolean checkShowUpdateEntrance();
    void showConfigDialog(Context context);
}
