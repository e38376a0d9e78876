package com.mbridge.msdk.mbbid.out;

/**
 * Stand-in for the Mintegral SDK client bid listener.
 */
public interface BidListennning {
    void onFailed(String msg);

    void onSuccessed(BidResponsed bidResponsed);
}
