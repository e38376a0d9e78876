/*
 * Builds one shared OkHttp client on first request and hands the same instance to every later
 * caller. The client has 30-second timeouts, runs calls on ThreadExecutors.NETWORK_EXECUTOR,
 * rewrites the User-Agent header, logs through one shared logging interceptor, and adds a domain
 * network interceptor. It gets a 50 MiB disk cache when a cache directory is available, and TLS
 * setup on older Android. initialize should run before the first getOkHttpClient, because the
 * cache directory and user agent are both read from mContext. setLogEnabled only changes the level
 * on the shared logging interceptor, so it affects a client that already exists.
 */
package com.zeus.gmc.sdk.mobileads.columbus.remote.module.network;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.zeus.gmc.sdk.mobileads.columbus.internal.util.ThreadExecutors;
import com.zeus.gmc.sdk.mobileads.columbus.internal.util.UserAgentUtils;
import com.zeus.gmc.sdk.mobileads.columbus.remote.module.Servers;
import com.zeus.gmc.sdk.mobileads.columbus.remote.module.util.MLog;
import com.zeus.gmc.sdk.mobileads.columbus.remote.module.util.NetWorkUtils;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import interceptor.DomainInterceptor;
import interceptor.DomainInterceptorFactory;

public class OkHttpClientHolder {

    private static final String TAG = "OkHttpClientHolder";

    private static final int DEFAULT_TIME_OUT = 30;

    /**
     * The client holds this single logging instance, so setLogEnabled can change its level later.
     * Messages are URL-decoded for readability. If decoding throws, for example on a malformed %
     * escape, the raw message is logged instead.
     */
    private static HttpLoggingInterceptor mLogInterceptor = new HttpLoggingInterceptor(
            new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    try {
                        MLog.i("OkHttp", URLDecoder.decode(message));
                    } catch (Exception e) {
                        MLog.i("OkHttp", message);
                    }
                }
            });

    private static Context mContext;

    private static String sUserAgent;

    /**
     * Volatile so the unlocked null check in getOkHttpClient never sees a partly built client.
     */
    public static volatile OkHttpClient mOkHttpClient;

    private OkHttpClientHolder() {
        //no instance
    }

    /**
     * Runs only below API 22. If TLSSocketFactory.create returns null, the builder keeps OkHttp's
     * default socket factory. Passing a null KeyStore makes the factory use the platform's default
     * trust store. Every X509TrustManager found is passed to the builder, so the last one found
     * wins. If either exception occurs, it is logged and the builder stays unchanged.
     */
    private static void enableTls(OkHttpClient.Builder builder) {
        // 在 Android 5.1 以下的系统上启用 TLS 1.2
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            TLSSocketFactory sslSocketFactory = TLSSocketFactory.create();
            if (sslSocketFactory == null) {
                return;
            }
            try {
                TrustManagerFactory factory = TrustManagerFactory
                        .getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                TrustManager[] trustManagers = factory.getTrustManagers();
                if (trustManagers != null) {
                    for (TrustManager trustManager : trustManagers) {
                        if (trustManager instanceof X509TrustManager) {
                            builder.sslSocketFactory(
                                    sslSocketFactory,
                                    (X509TrustManager) trustManager);
                        }
                    }
                }
            } catch (NoSuchAlgorithmException e) {
                MLog.e(TAG, "Failed to enable TLS 1.2", e);
            } catch (KeyStoreException e) {
                MLog.e(TAG, "Failed to enable TLS 1.2", e);
            }
        }
    }

    public static Context getApplicationContext() {
        return mContext;
    }

    /**
     * Removes the header before adding it, so each request carries exactly one User-Agent: the
     * computed one.
     */
    private static Interceptor getHeaderIntercepter() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request()
                        .newBuilder()
                        .removeHeader("User-Agent")
                        .addHeader("User-Agent", getUserAgent())
                        .build();
                return chain.proceed(request);
            }
        };
    }

    /**
     * Lazy creation with a check before and inside the lock, so only one client is built even
     * under concurrent first calls. Every call after that returns the cached client.
     */
    public static OkHttpClient getOkHttpClient() {
        if (mOkHttpClient == null) {
            synchronized (OkHttpClient.class) {
                if (mOkHttpClient == null) {
                    // Logging starts off on each build. setLogEnabled(true) builds the client
                    // first and only then sets BODY, so this reset cannot undo it.
                    mLogInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
                    DomainInterceptor networkInterceptor = new DomainInterceptorFactory.Builder()
                            .setParamKeys(new String[]{"r"})
                            .setEnabled(false)
                            .setDomains(Servers.getDomainList())
                            .build();
                    final OkHttpClient.Builder builder = new OkHttpClient.Builder()
                            .connectTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS)
                            .writeTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS)
                            .readTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS)
                            .dispatcher(new Dispatcher(ThreadExecutors.NETWORK_EXECUTOR))
                            .addInterceptor(getHeaderIntercepter())
                            .addInterceptor(mLogInterceptor)
                            .addNetworkInterceptor(networkInterceptor);

                    String cacheDir = NetWorkUtils.getOkHttpCacheDir(mContext);
                    // An empty or null directory means the client is built with no cache at all.
                    if (!TextUtils.isEmpty(cacheDir)) {
                        File cacheFile = new File(cacheDir);
                        // 50 * 1024 * 1024 = 52,428,800 bytes.
                        builder.cache(new Cache(cacheFile, 50 * 1024 * 1024L));
                    }

                    // Must come before build(), because the socket factory is read from the
                    // builder.
                    enableTls(builder);
                    mOkHttpClient = builder.build();
                }
            }
        }
        return mOkHttpClient;
    }

    /**
     * Returns the cached value once one exists. When no user agent can be found it returns "" and
     * caches nothing, so the next call tries again.
     */
    private static String getUserAgent() {
        if (!TextUtils.isEmpty(sUserAgent)) {
            return sUserAgent;
        }

        String userAgent;
        // API 17 and up asks UserAgentUtils first. Older versions, or a failure from
        // UserAgentUtils, fall back to the JVM property "http.agent".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                userAgent = UserAgentUtils.getDefaultUserAgent(mContext);
            } catch (Exception e) {
                userAgent = System.getProperty("http.agent");
            }
        } else {
            userAgent = System.getProperty("http.agent");
        }

        if (userAgent == null) {
            return "";
        }

        // 不可打印的字符按 Unicode 形式转义
        StringBuilder sb = new StringBuilder();
        for (int i = 0, length = userAgent.length(); i < length; i++) {
            char c = userAgent.charAt(i);
            if (c <= '\u001f' || c >= '\u007f') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }

        sUserAgent = sb.toString();
        return sUserAgent;
    }

    /**
     * Stores the context exactly as given. getOkHttpClient and getUserAgent read it later.
     */
    public static void initialize(Context context) {
        mContext = context;
    }

    /**
     * Any exception while building the client or setting the level is caught and only its message
     * is logged.
     */
    public static void setLogEnabled(boolean isLogEnabled) {
        try {
            // 开启日志前先确保客户端已创建
            if (isLogEnabled) {
                getOkHttpClient();
                mLogInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            } else {
                mLogInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
            }
        } catch (Exception e) {
            MLog.i(TAG, e.getMessage());
        }
    }
}
