package com.unity3d.mediation;

/** Stand-in for the LevelPlay SDK's init error. */
public class LevelPlayInitError {
    private final String errorMessage;

    public LevelPlayInitError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
