package com.mbridge.msdk.out;

/**
 * Stand-in for the Mintegral SDK's native ad frame (no member is read by the app).
 */
public class Frame {
}
