// Stand-in for the maker's Volley fork (outside code): the error handed to a request's ErrorListener; for an
// HTTP error status it carries the answer in networkResponse.
package com.android.volley;

public class VolleyError extends Exception {
    public final NetworkResponse networkResponse;

    public VolleyError() {
        this.networkResponse = null;
    }

    public VolleyError(String message) {
        super(message);
        this.networkResponse = null;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        this.networkResponse = null;
    }

    public VolleyError(String message, NetworkResponse response) {
        super(message);
        this.networkResponse = response;
    }
}
