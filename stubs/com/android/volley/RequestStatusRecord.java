// Stand-in for the maker's Volley fork (outside code): the outcome of the most recent request of any queue
// (success = an HTTP 2xx answer), read through Volley.getRecentRequestInfo().
package com.android.volley;

public final class RequestStatusRecord {
    private static volatile RecentStatus recent;

    private RequestStatusRecord() {
    }

    static void record(boolean success) {
        recent = new RecentStatus(success);
    }

    /** The most recent request's outcome, or null before any request finished. */
    public static RecentStatus getRecent() {
        return recent;
    }

    public static final class RecentStatus {
        private final boolean requestSuccess;

        RecentStatus(boolean requestSuccess) {
            this.requestSuccess = requestSuccess;
        }

        public boolean getRequestSuccess() {
            return requestSuccess;
        }
    }
}
