package com.applovin.mediation.adapter.parameters;

import android.os.Bundle;

/** Stand-in for what MAX hands every adapter call: the network's server parameters and the user's consent (null: unknown). */
public interface MaxAdapterParameters {
    Bundle getServerParameters();

    Boolean hasUserConsent();
}
