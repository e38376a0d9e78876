package com.zeus.gmc.sdk.mobileads.columbus.remote.module.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the Columbus SDK's HTTP logging interceptor: at level BODY it hands each request
 * line and response status to its logger; at NONE it logs nothing.
 */
public class HttpLoggingInterceptor implements Interceptor {
    private final Logger logger;
    private volatile Level level = Level.NONE;

    public enum Level {
        NONE,
        BODY
    }

    public interface Logger {
        void log(String message);
    }

    public HttpLoggingInterceptor(Logger logger) {
        this.logger = logger;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        logger.log("--> " + request.method() + " " + request.url());
        Response response = chain.proceed(request);
        logger.log("<-- " + response.code() + " " + request.url());
        return response;
    }
}
