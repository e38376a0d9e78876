package com.unity3d.mediation;

/** Stand-in for the LevelPlay SDK's init callback. */
public interface LevelPlayInitListener {
    void onInitSuccess();

    void onInitFailed(LevelPlayInitError error);
}
