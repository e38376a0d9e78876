// Stand-in for the maker's Volley fork (outside code): reads the charset and the (uncached) entry of an answer.
package com.android.volley.toolbox;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;

import java.util.Map;

public class HttpHeaderParser {
    private HttpHeaderParser() {
    }

    /** The charset parameter of the Content-Type header, or defaultCharset. */
    public static String parseCharset(Map<String, String> headers, String defaultCharset) {
        String contentType = null;
        if (headers != null) {
            for (Map.Entry<String, String> h : headers.entrySet()) {
                if ("Content-Type".equalsIgnoreCase(h.getKey())) {
                    contentType = h.getValue();
                }
            }
        }
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    return pair[1].trim();
                }
            }
        }
        return defaultCharset;
    }

    /**
     * Never null; Volley returns null for no-cache or no-store.
     */
    public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
        return new Cache.Entry(response.headers);
    }
}
