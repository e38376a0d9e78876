package com.unity3d.mediation.impression;

/** Stand-in for the LevelPlay SDK's impression-level revenue callback. */
public interface LevelPlayImpressionDataListener {
    void onImpressionSuccess(LevelPlayImpressionData impressionData);
}
