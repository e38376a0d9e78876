package interceptor;

import java.io.IOException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * A network interceptor for requests to the given domains: while enabled, the query parameters
 * named by the param keys are taken off each request to one of those domains before it goes out.
 * Disabled, or for any other host, requests pass unchanged (a network interceptor sends each
 * request exactly once, to its own host).
 */
public class DomainInterceptor implements Interceptor {
    private final String[] paramKeys;
    private final boolean enabled;
    private final List<String> domains;

    DomainInterceptor(String[] paramKeys, boolean enabled, List<String> domains) {
        this.paramKeys = paramKeys;
        this.enabled = enabled;
        this.domains = domains;
    }

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The host must match a listed domain exactly; a subdomain of a listed domain passes
        // unchanged.
        if (!enabled || !domains.contains(request.url().host())) {
            return chain.proceed(request);
        }
        HttpUrl.Builder url = request.url().newBuilder();
        for (String key : paramKeys) {
            // Removes every value of the key; keys that are not in the URL leave it as it is.
            url.removeAllQueryParameters(key);
        }
        // Only the URL changes; method, headers and body carry over from the original request.
        return chain.proceed(request.newBuilder().url(url.build()).build());
    }
}
