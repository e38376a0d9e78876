package com.moloco.sdk.publisher;

/** Stand-in for the Moloco SDK's init status: success or failure, with a description. */
public final class MolocoInitStatus {
    public enum Initialization { SUCCESS, FAILURE }

    private final Initialization initialization;
    private final String description;

    public MolocoInitStatus(Initialization initialization, String description) {
        this.initialization = initialization;
        this.description = description;
    }

    public Initialization getInitialization() {
        return initialization;
    }

    public String getDescription() {
        return description;
    }
}
