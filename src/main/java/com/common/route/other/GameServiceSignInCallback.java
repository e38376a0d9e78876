package com.common.route.other;

/**
 * Result of a Play Games sign-in.
 */
public interface GameServiceSignInCallback {
}
