package com.moloco.sdk.internal.ortb.model;

/** Stand-in for the Moloco SDK's OpenRTB bid response (only the type is used). */
public final class OrtbResponse {
}
