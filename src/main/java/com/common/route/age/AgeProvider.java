package com.common.route.age;

import android.app.Activity;
import route.RouteService;

/**
 * Age question: shows the age dialog and keeps the answer.
 */
public interface AgeProvider extends RouteService {
    String getAgeValue();
    void setAgeOptionListener(AgeOptionListener listener);
    /**
     * Needs an Activity, since the age question is shown as a dialog.
     */
    void showAge(Activity activity, String control, ShowAgeCallBack callback);
}
