package com.applovin.mediation.adapter.parameters;

/** Stand-in for the parameters of an adapter's initialisation. */
public interface MaxAdapterInitializationParameters extends MaxAdapterParameters {
}
