package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads paid-event value (micros of the currency unit). */
public class AdValue {
    public static final int PRECISION_TYPE_ESTIMATED = 1;
    /**
     * No currency code in this stub.
     */
    private final long valueMicros;
    private final int precisionType;

    public AdValue(long valueMicros, int precisionType) {
        this.valueMicros = valueMicros;
        this.precisionType = precisionType;
    }

    public long getValueMicros() {
        return valueMicros;
    }

    public int getPrecisionType() {
        return precisionType;
    }
}
