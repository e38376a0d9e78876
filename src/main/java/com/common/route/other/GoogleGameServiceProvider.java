/*
 * Declares Play Games services as a RouteService. It is set up with an Activity and offers sign-in
 * and sign-out, leaderboards, achievements and the account status, plus onResume and
 * onActivityResult hooks that take the activity lifecycle's parameters.
 */
package com.common.route.other;

import android.app.Activity;
import android.content.Intent;
import route.RouteService;

/**
 * Play Games services.
 */
public interface GoogleGameServiceProvider extends RouteService {
    String getUserInfo();
    void signOut();
    void updateScore(String leaderboardId, int score);
    boolean getShowAchievementsEntrance();
    void showAchievements();
    int getAccountStatus();
    void init(Activity activity);
    void signIn(GameServiceSignInCallback callback);
    void unlockAchievements(int achievementId, String name, int score);
    void showLeaderboards(String leaderboardId, int requestCode);
    void onResume();
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
