package com.common.route.eligibleage;

/**
 * Told when the eligible-age alert is dismissed.
 */
public interface OnEligibleDismissListener {
    /**
     * No arguments: the listener learns only that the alert went away.
     */
    void onEligibleDismiss();
}
