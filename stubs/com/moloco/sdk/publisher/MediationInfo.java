package com.moloco.sdk.publisher;

/** Stand-in for the Moloco SDK's mediation info passed to init (only the type is used). */
public final class MediationInfo {
}
