// Stand-in for the maker's Volley fork (outside code): the cache-entry type a parsed Response carries. This
// replacement keeps no cache; an entry only holds the headers of the answer it was made from.
package com.android.volley;

import java.util.Map;

public final class Cache {
    private Cache() {
    }

    public static final class Entry {
        public final Map<String, String> responseHeaders;

        public Entry(Map<String, String> responseHeaders) {
            this.responseHeaders = responseHeaders;
        }
    }
}
