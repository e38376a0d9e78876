/*
 * Declares the licence-number (banhao) text service as a RouteService. Four of its six methods
 * return a String, one shows the text in a Context, and one returns a list of strings for an
 * Activity.
 */
package com.common.route.banhao;

import android.app.Activity;
import android.content.Context;
import java.util.List;
import route.RouteService;

/**
 * Licence number (banhao) texts.
 */
public interface BanhaoProvider extends RouteService {
    String getBanhaoCode();
    void showBanhao(Context context);
    String getBanhaoString();
    List<String> getBanhaoByPrivacy(Activity activity);
    String getBanhaoInGame(Activity activity);
    String getAppFilingsString();
}
