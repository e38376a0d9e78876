// Stand-in for the maker's Volley fork (outside code): makes request queues, and reports the outcome of the
// most recent request.
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.RequestQueueConfig;
import com.android.volley.RequestStatusRecord;

public class Volley {
    private Volley() {
    }

    public static RequestQueue newRequestQueue(Context context, RequestQueueConfig config) {
        return new RequestQueue(config);
    }

    /** The most recent request's outcome, or null before any request finished. */
    public static RequestStatusRecord.RecentStatus getRecentRequestInfo() {
        return RequestStatusRecord.getRecent();
    }
}
