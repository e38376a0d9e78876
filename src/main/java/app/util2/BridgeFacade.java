/*
 * Static pass-throughs that hand each argument, in the order given, to ValueResolver or
 * SystemValues and return their result. No method adds checks, logic or state of its own.
 */
package app.util2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Static entry points that forward to {@link ValueResolver} and {@link SystemValues}.
 */
public final class BridgeFacade {

    public static final long bridgeLong(@NotNull String keyParam, long someParam, long isInitialized, long gaid) {
        return ValueResolver.resolveLong(keyParam, someParam, isInitialized, gaid);
    }

    public static final int bridgeInt(@NotNull String keyParam, int someParam, int someParam2, int someParam3) {
        return ValueResolver.resolveInt(keyParam, someParam, someParam2, someParam3);
    }

    /**
     * The trailing Object goes to the resolver untouched, after the four int values.
     */
    public static int bridgeIntWithObject(String key, int get, int run, int list, int keys, Object error) {
        return ValueResolver.resolveIntWithObject(key, get, run, list, keys, error);
    }

    public static final int getSystemFlag() {
        return SystemValues.getFlag();
    }

    /**
     * May return null, as the annotation marks, so callers must check the result.
     */
    @Nullable
    public static final String getSystemString(@NotNull String key) {
        return SystemValues.getString(key);
    }

    /**
     * Mixes long, int and Object arguments; each is passed on in the same position.
     */
    public static long bridgeLongWithObject(String get, long run, long list, long keys, int error, Object marker) {
        return ValueResolver.resolveLongWithObject(get, run, list, keys, error, marker);
    }

    public static final boolean bridgeBoolean(@NotNull String key, boolean b) {
        return ValueResolver.resolveBoolean(key, b);
    }

    /**
     * Non-null by annotation; combining a and b is done in ValueResolver.resolveString.
     */
    @NotNull
    public static final String bridgeConcat(@NotNull String a, @NotNull String b) {
        return ValueResolver.resolveString(a, b);
    }
}
