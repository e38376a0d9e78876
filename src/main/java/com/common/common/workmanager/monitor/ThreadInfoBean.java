package com.common.common.workmanager.monitor;

/**
 * One sampled task run of the shared thread pools, serialized with Gson into the thread stats.
 */
public class ThreadInfoBean {
    /** Task name. */
    public String nm;
    /** Milliseconds since the sampling started. */
    public long last;
    /** Run time of the task in milliseconds. */
    public long rt;

    /**
     * The field names are the JSON keys Gson writes, so renaming a field changes the stats format.
     */
    public ThreadInfoBean(String nm, long last, long rt) {
        this.nm = nm;
        this.last = last;
        this.rt = rt;
    }
}
