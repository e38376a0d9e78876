package com.tradplus.ads.base.adapter;

/** Stand-in for the TradPlus SDK's network init helper: only its callback type. */
public abstract class TPInitMediation {
    public interface InitCallback {
        void onSuccess();

        void onFailed(String code, String message);
    }
}
