/*
 * Reports whether the device has a usable network and labels the active connection as "WIFI",
 * "MN2G" to "MN5G", or "NONE". Both public methods get ConnectivityManager from the context held
 * by the NetworkManager singleton, so that context must be set before they are called. Any
 * failure, including a missing service or a thrown exception, yields false or "NONE" rather than
 * propagating. getNetworkTypeName passes every non-Wi-Fi connection to mapToNetworkType, which
 * groups telephony subtypes by generation.
 */
package com.zeus.gmc.sdk.mobileads.columbus.internal.network;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.annotation.RequiresPermission;

import com.zeus.gmc.sdk.mobileads.columbus.util.MLog;
import com.zeus.gmc.sdk.mobileads.columbus.util.network.manager.NetworkManager;

public class NetworkUtils {

    private static final String TAG = "NetworkUtils";

    //构造私有化，避免工具类被初始化
    private NetworkUtils() {
    }

    /**
     * @return 设备网络是否连接
     */
    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    public static boolean isConnected() {
        // Any exception here, such as from a null context, is logged and falls through to return
        // false.
        try {
            ConnectivityManager cm = (ConnectivityManager)
                    NetworkManager.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null)
                return false;

            // On API 23 and later only the active network is checked; the INTERNET capability
            // means it claims internet access, without checking NET_CAPABILITY_VALIDATED.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network network = cm.getActiveNetwork();
                if (network == null)
                    return false;
                NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
                if (capabilities == null)
                    return false;
                return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            } else {
                // Older releases scan every network and return true as soon as one is both
                // CONNECTED and available; an empty array gives false.
                NetworkInfo[] infoAvailable = cm.getAllNetworkInfo();
                for (NetworkInfo aInfoAvailable : infoAvailable) {
                    if (aInfoAvailable.getState() == NetworkInfo.State.CONNECTED) {
                        if (aInfoAvailable.isAvailable())
                            return true;
                    }
                }
            }
        } catch (Exception e) {
            MLog.d(TAG, "", e);
        }
        return false;
    }

    /**
     * @return 获取当前的网络类型
     */
    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    public static String getNetworkTypeName() {
        try {
            ConnectivityManager cm = (ConnectivityManager)
                    NetworkManager.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return "NONE";
            }
            // Only the default active network is classified; no active network means "NONE".
            NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
            if (netWorkInfo == null) {
                return "NONE";
            }
            // Every non-Wi-Fi type, not only mobile, is classified purely by its subtype value.
            if (netWorkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            } else {
                return mapToNetworkType(netWorkInfo.getSubtype());
            }
        } catch (Exception e) {
            MLog.d(TAG, "", e);
            return "NONE";
        }
    }

    /**
     * 获取网络类型(classification)
     *
     * @param networkType Subtype
     */
    private static String mapToNetworkType(int networkType) {
        // For example, NETWORK_TYPE_HSPAP returns "MN3G" and NETWORK_TYPE_NR returns "MN5G".
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "MN2G";
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "MN3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN is grouped with LTE under "MN4G".
            case TelephonyManager.NETWORK_TYPE_IWLAN:
            case 19: // LTE_CA (hidden in the public API)
                return "MN4G";
            case TelephonyManager.NETWORK_TYPE_NR://5G
                return "MN5G";
        }
        // Subtypes outside the switch, including NETWORK_TYPE_UNKNOWN, get the same "NONE" label
        // as having no connection.
        return "NONE";
    }

}
