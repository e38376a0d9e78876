package app.util4;

import android.content.Context;

import com.common.common.utils.SharedPreferencesUtil;

import java.io.File;

/**
 * The time the app was first opened on this device, kept in the preferences.
 */
public class OpenTimeStore {

    private static final String OPEN_TIME_KEY = "first_open_time";
    private static final OpenTimeStore INSTANCE = new OpenTimeStore();

    public static OpenTimeStore getInstance() {
        return INSTANCE;
    }

    /** Milliseconds of the first open; the first call records the current time. */
    public synchronized long getOpenTime(Context context) {
        // 0 means not recorded, so a stored 0 is treated as missing.
        long openTime = SharedPreferencesUtil.getInstance().getLong(context, OPEN_TIME_KEY, 0L);
        if (openTime == 0L) {
            openTime = System.currentTimeMillis();
            // Written only on the first call; later calls return this stored value.
            SharedPreferencesUtil.getInstance().setLong(context, OPEN_TIME_KEY, openTime);
        }
        return openTime;
    }

    /**
     * Unlike getOpenTime, this never writes a time.
     */
    public boolean hasOpenTime(Context context) {
        return SharedPreferencesUtil.getInstance().getLong(context, OPEN_TIME_KEY, 0L) != 0L;
    }

    /** True once the clock stands at or after the recorded first open. */
    public boolean isOpenTimeReached(Context context) {
        // getOpenTime records now when no time exists yet, so on a fresh install this is true.
        return System.currentTimeMillis() >= getOpenTime(context);
    }

    /** Size of the file in bytes, 0 when it does not exist. */
    public int getFileSize(Context context, File file) {
        // The long length is cast to int, so sizes of 2^31 bytes or more wrap around.
        return file != null && file.exists() ? (int) file.length() : 0;
    }
}
