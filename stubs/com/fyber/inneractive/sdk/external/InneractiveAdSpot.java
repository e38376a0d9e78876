package com.fyber.inneractive.sdk.external;

/** Stand-in for the Fyber ad spot. */
public interface InneractiveAdSpot {
    /**
     * The mediation name is ignored in this stub.
     */
    void setMediationName(InneractiveMediationName name);

    void addUnitController(InneractiveUnitController controller);

    void setRequestListener(RequestListener listener);

    void requestAd(InneractiveAdRequest request);

    void destroy();

    InneractiveUnitController getSelectedUnitController();

    interface RequestListener {
        void onInneractiveSuccessfulAdRequest(InneractiveAdSpot adSpot);

        void onInneractiveFailedAdRequest(InneractiveAdSpot adSpot, InneractiveErrorCode errorCode);
    }
}
