package com.moloco.sdk.internal.error;

/** Stand-in for the Moloco SDK's error report parameters (the caller's extra data, a count, a cause). */
public final class ErrorReporterDefaults {
    private final Object data;
    private final int count;
    private final Object cause;

    public ErrorReporterDefaults(Object data, int count, Object cause) {
        this.data = data;
        this.count = count;
        this.cause = cause;
    }

    @Override
    public String toString() {
        return "ErrorReporterDefaults(" + data + ", " + count + ", " + cause + ")";
    }
}
