package com.mbridge.msdk.out;

/**
 * Stand-in for the Mintegral SDK's reward info (no member is read by the app).
 */
public class RewardInfo {
}
