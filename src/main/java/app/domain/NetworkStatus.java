/*
 * Reports whether the device has an active network, whether it is validated, and whether it runs
 * over a VPN, all through one shared instance from getInstance. isValidated and isOnVpn return
 * cached flags that refresh fills from the active network's capabilities. Both share
 * lastCheckTime, so a refresh triggered by either call renews the cache for both.
 * hasNetworkConnection and isNetworkAvailable query the system afresh on every call.
 */
package app.domain;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * This class provide status of network
 */
public class NetworkStatus {

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile NetworkStatus instance;

    private static Object lock = new Object();

    private boolean onVpn;
    private boolean validated = true;
    /**
     * Starting at zero makes the first isValidated or isOnVpn call always refresh, so the initial
     * validated value is never returned.
     */
    private long lastCheckTime = 0;

    // Re-reads the capabilities of the active network and caches them with a timestamp.
    private void refresh(Context context) {
        try {
            ConnectivityManager connMgr =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkCapabilities nc = connMgr.getNetworkCapabilities(connMgr.getActiveNetwork());
            if(nc!=null) {
                validated = nc.toString().contains("VALIDATED");
                onVpn = nc.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
            }
            else {
                validated = false;
                onVpn = false;
            }
        }
        catch(Exception e) {}
        // Set even when the query threw, so the earlier flag values keep being served until the
        // next expiry.
        lastCheckTime = System.currentTimeMillis();
    }

    public static NetworkStatus getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null)
                    instance = new NetworkStatus();
            }
        }
        return instance;
    }

    @TargetApi(23)
    public boolean hasNetworkConnection(Context context) {

        try {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                NetworkCapabilities nc = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                if (nc!=null) {
                    // Any one of these four transports counts as connected; validation is not
                    // checked here.
                    if (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                            nc.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ||
                            nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        return true;
                    }
                }
            } else {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()
                        && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        catch(Exception ex) {}

        return false;
    }

    @TargetApi(23)
    public boolean isValidated(Context context) {
        // The cached flag is reused for under one second: a call 500 ms after the last refresh
        // returns it, while a call at 1000 ms refreshes.
        if(System.currentTimeMillis()-lastCheckTime<1000)
            return validated;
        refresh(context);
        return validated;
    }

    public boolean isOnVpn(Context context) {
        // The VPN flag may be up to ten seconds stale, unless an isValidated call refreshed it
        // sooner.
        if(System.currentTimeMillis()-lastCheckTime>10000)
            refresh(context);
        return onVpn;
    }

    /**
     * @see #hasNetworkConnection(Context)
     */
    public boolean isNetworkAvailable(Context context) {
        return hasNetworkConnection(context);
    }
}
