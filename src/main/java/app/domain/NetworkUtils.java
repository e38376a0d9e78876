/*
 * Static helpers for network checks. isNetworkConnected delegates to the shared NetworkStatus
 * instance, and getNetworkType labels the active connection from the older NetworkInfo data.
 */
package app.domain;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

public class NetworkUtils {

    public static List<String> entries = new ArrayList<>();
    public static String cachedInfo = "";

    public static final Object lock = new Object();
    public static boolean enabled = true;

    private static List<Object> listeners = new ArrayList<>();

    /**
     * The method is compatible with new version of Android.
     */
    @Deprecated
    @TargetApi(23)
    public static boolean isNetworkConnected(Context context) {
        return NetworkStatus.getInstance().hasNetworkConnection(context);
    }


    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // An empty string, never null, stands for both a missing manager and a missing active
        // network.
        if (cm == null) {
            return "";
        }

        NetworkInfo active = cm.getActiveNetworkInfo();
        if (active == null) {
            return "";
        }
        String type = "";
        // Mobile networks are labelled by their lowercased extra info and Wi-Fi by "wifi". Any
        // other type, or a mobile network with null extra info, yields an empty string.
        if (active.getType() == ConnectivityManager.TYPE_MOBILE) {
            type = active.getExtraInfo();
            if (type != null) {
                type = type.toLowerCase();
            }
        } else if (active.getType() == ConnectivityManager.TYPE_WIFI) {
            type = "wifi";
        }

        return type != null ? type : "";
    }

}
