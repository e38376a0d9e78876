// Stand-in for the maker's Volley fork (outside code): priority of a RequestQueue's worker threads.
package com.android.volley;

public enum ThreadPriorityEnum {
    SLIGHT_HIGH(Thread.NORM_PRIORITY + 1);

    final int javaPriority;

    ThreadPriorityEnum(int javaPriority) {
        this.javaPriority = javaPriority;
    }
}
