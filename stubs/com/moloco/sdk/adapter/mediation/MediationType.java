package com.moloco.sdk.adapter.mediation;

/** Stand-in for the Moloco SDK's mediation types. */
public enum MediationType { CUSTOM_ADMOB }
