package com.applovin.mediation.adapter.listeners;

import com.applovin.mediation.adapter.MaxAdapterError;

/** Stand-in for the MAX host's listener of an app-open adapter. */
public interface MaxAppOpenAdapterListener {
    void onAppOpenAdLoaded();

    void onAppOpenAdLoadFailed(MaxAdapterError error);

    void onAppOpenAdDisplayed();

    void onAppOpenAdDisplayFailed(MaxAdapterError error);

    void onAppOpenAdClicked();

    void onAppOpenAdHidden();
}
