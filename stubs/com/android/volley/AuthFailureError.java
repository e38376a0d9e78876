// Stand-in for the maker's Volley fork (outside code): thrown by a request's getHeaders()/getParams().
package com.android.volley;

public class AuthFailureError extends VolleyError {
}
