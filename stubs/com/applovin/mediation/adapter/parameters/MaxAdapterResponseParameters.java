package com.applovin.mediation.adapter.parameters;

/** Stand-in for the parameters of an adapter's load or show: the MAX ad unit and the network's placement. */
public interface MaxAdapterResponseParameters extends MaxAdapterParameters {
    String getThirdPartyAdPlacementId();

    String getAdUnitId();
}
