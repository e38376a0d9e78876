package app.util4;

import android.content.Context;

import app.platform.SqliteStore;

/**
 * The legacy store of the play counters: the game's own key-value storage (the engine's
 * local storage database, read through SqliteStore), read as numbers.
 */
public class ApplovinSdkManager {

    private final Context context;

    private ApplovinSdkManager(Context context) {
        this.context = context;
    }

    public static ApplovinSdkManager getInstance(Context context) {
        // A new object on every call, with no caching; it holds only the context.
        return new ApplovinSdkManager(context);
    }

    /** The stored value as an int, or the default when it is missing or not a number. */
    public int getInt(String key, int defaultValue) {
        // Decimal text is truncated toward zero, e.g. "3.7" gives 3.
        return StringUtils.parseInt(SqliteStore.getItemValue(context, key), defaultValue);
    }
}
