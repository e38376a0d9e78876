package com.common.common;

/**
 * The kind of build the framework runs in. Callers compare a type with the name string kept in
 * the configuration, so {@link #equals(Object)} also accepts that name.
 */
public final class AppType {
    public static final AppType SDK = new AppType("sdk");
    public static final AppType C_GAME_APP = new AppType("c_game_app");

    public final String name;

    private AppType(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        // The type must be on the left. SDK.equals("sdk") is true, but "sdk".equals(SDK) is false.
        // The match is case-sensitive.
        if (o instanceof AppType) {
            return name.equals(((AppType) o).name);
        }
        return name.equals(o);
    }

    @Override
    public int hashCode() {
        // Uses the name's hash so it stays consistent with equals between two types.
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
