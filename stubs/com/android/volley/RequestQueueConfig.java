// Stand-in for the maker's Volley fork (outside code): settings of a new RequestQueue (worker thread count).
package com.android.volley;

public class RequestQueueConfig {
    int threadPoolSize = 4;

    public void setThreadPoolSize(int threadPoolSize) {
        this.threadPoolSize = threadPoolSize;
    }
}
