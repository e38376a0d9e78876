package com.five_corp.ad;

/**
 * Stand-in for the Five SDK banner (custom layout) event listener.
 */
public interface FiveAdCustomLayoutEventListener {
    void onClick(FiveAdCustomLayout ad);

    void onImpression(FiveAdCustomLayout ad);

    void onRemove(FiveAdCustomLayout ad);

    void onViewError(FiveAdCustomLayout ad, FiveAdErrorCode errorCode);

    void onPause(FiveAdCustomLayout ad);

    void onPlay(FiveAdCustomLayout ad);

    void onViewThrough(FiveAdCustomLayout ad);
}
