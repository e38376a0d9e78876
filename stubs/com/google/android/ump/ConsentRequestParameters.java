// Stand-in for Google's User Messaging Platform SDK (outside code): the parameters of a consent
// update request (none are set by the app).
package com.google.android.ump;

public class ConsentRequestParameters {
    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
