/*
 * Data holder for a user's profile, with defaults of empty strings, zeros, type QQ and country CN.
 * toString(Context) copies the fields into a HashMap, adds the app version, the package name, a
 * fixed platform marker and a device identifier, and returns the map's string form. Because the
 * map is a HashMap, key order in the output follows hashing and not the order of the puts. @Keep
 * stops code shrinking from removing or renaming the class.
 */
package com.common.common.login;

import android.content.Context;

import androidx.annotation.Keep;

import com.common.common.utils.DevicesUtils;

import app.util4.CommonUtil;
import app.util4.VersionProvider;

import java.util.HashMap;
import java.util.Map;

@Keep
public class UserInfo {

    public static enum UserType{TOURIST,QQ,WECHAT,SINA,SDK,PHONE,APP,FACEBOOK,GOOGLE,LINE,ALIPAY,GOOGLE_GAME_SERVICE,EMAIL}

    public String userId = "";
    public String userName = "";
    public String password = "";
    public String nickName = "";
    public String icon = "";
    public String phone = "";
    public String email = "";
    public int age = 0;
    public int gender = 0;
    public UserType type = UserType.QQ;
    public String openId = "";
    public String unionId = "";
    public int qq_vipLevel = 0;
    public int qq_yellowVipLevel = 0;

    public String city = "";
    public String province = "";
    public String country = "CN";
    /**
     * Boxed values, so a null here is stored in the map and printed as null.
     */
    public Double lon = 0d;
    public Double lat = 0d;

    public String ext = "";

    public String toString(Context context) {
        Map<String, Object> map = new HashMap<>();

        map.put("userId", userId);
        map.put("userName", userName);
        map.put("password", password);
        map.put("nickName", nickName);
        map.put("icon", icon);
        map.put("phone", phone);
        map.put("age", age);
        map.put("gender", gender);
        map.put("email", email);

        // Written as an ordinal, so reordering the enum changes the output: TOURIST is 0, QQ 1,
        // EMAIL 12. A null type throws here.
        map.put("type", type.ordinal());
        map.put("openId", openId);
        map.put("unionId", unionId);
        map.put("qq_vipLevel", qq_vipLevel);
        map.put("qq_yellowVipLevel", qq_yellowVipLevel);

        //地理信息
        map.put("city", city);
        map.put("province", province);
        map.put("country", country);
        map.put("lon", lon);
        map.put("lat", lat);

        // These entries come from the Context and not from the fields, so the same object prints
        // differently in different apps.
        map.put("app_version", VersionProvider.getInstance().getVersionName(context));
        map.put("app_name", "");
        map.put("pkg_name", CommonUtil.getPackageName2(context));
        map.put("plat", "A");

        map.put("ext", ext);

        String deviceId = DevicesUtils.getDeviceIdentifier(false);
        map.put("deviceId", deviceId != null ? deviceId : "");

        return map.toString();
    }
}
