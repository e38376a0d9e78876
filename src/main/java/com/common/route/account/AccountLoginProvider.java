/*
 * Declares the account sign-in service as a RouteService, so callers reach its implementation
 * through the route lookup and not through a concrete class. The contract covers the login flows,
 * fetching and uploading user data, the user center, tourist binding, clearing data and log-off.
 */
package com.common.route.account;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import route.RouteService;

/**
 * Account sign-in service (login, user center, user data, log-off).
 */
public interface AccountLoginProvider extends RouteService {
    String serverLoginSupportItemInfo();
    void initInGameFirstSceneLoadEnd(Context context);
    void serverLoginClearInfoStatic();
    String serverLoginGetUserInfo(boolean showLimitDialog);
    void serverLoginGetData(String logicFunc);
    void serverLoginUploadData1_5(String logicFunc, String roleInfo);
    int serverLoginState();
    void serverTouristBindThridLogin();
    void serverLoginGetUnionCode(String loginTimes, String type);
    void init(Application application);
    void serverLoginShowUserCenter();
    void serverClearUserData();
    void doAccountLoginOff();
    void loginComStatic(int loginType, String send);
    void serverNoUiLoginApp(String account, String pwd, String loginTimes);
    void serverLoginGetData1_5(String champion);
    void serverLoginApp();
    void serverLoginExit();
    void serverLoginAppOtherType(int loginTimes);
    void serverChangeLoginAccount();
    void serverLoginUploadData(String logicDesc, String deposit);
    /**
     * Takes the same parameters as Activity.onActivityResult, so the host activity can forward its
     * results here.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
