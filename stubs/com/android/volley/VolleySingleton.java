// Stand-in for the maker's Volley fork (outside code): the app-wide RequestQueue, plus the registration of
// the statistics hook (RequestIntercepter, used by every queue) and the gateway-encryption data.
package com.android.volley;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class VolleySingleton {
    private static volatile VolleySingleton instance;
    private final RequestQueue requestQueue = new RequestQueue(new RequestQueueConfig());

    private VolleySingleton() {
    }

    public static VolleySingleton getInstance(Context context) {
        if (instance == null) {
            synchronized (VolleySingleton.class) {
                if (instance == null) {
                    instance = new VolleySingleton();
                }
            }
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }

    /** Sets the hook every RequestQueue calls around its requests. */
    public static void registerIntercepter(RequestIntercepter requestIntercepter) {
        RequestQueue.intercepter = requestIntercepter;
    }

    /**
     * Takes the gateway-encryption data. The gateway protocol is not part of this replacement (see
     * Request.useFrameworkEncryption), so it is only logged that it was given.
     */
    public static void initEncryptionData(String appId, String key, String publicKey) {
        Log.d("Volley", "initEncryptionData appId=" + appId + " key set=" + !TextUtils.isEmpty(key)
                + " publicKey set=" + !TextUtils.isEmpty(publicKey));
    }
}
