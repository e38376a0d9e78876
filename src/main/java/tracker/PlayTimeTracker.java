package tracker;

import android.os.Handler;
import android.os.Looper;

import app.payment.config.LifecycleCallback;
import app.payment.config.UserAppHelper;
import app.util4.ForegroundTracker;

import com.common.common.utils.SharedPreferencesUtil;

/**
 * The online-time ticker: while the app is in the foreground it ticks every minute on the main
 * thread, adds the minute to the play time kept across launches and tells its listener the total
 * play time and the length of the tick, both in seconds.
 */
public class PlayTimeTracker implements LifecycleCallback {

    /** Told on every tick. */
    public interface OnLineTimeListener {
        void onLiveTime(Long liveTime, int runTime);
    }

    private static final String PLAY_TIME_KEY = "online_play_time";
    private static final int TICK_SECONDS = 60;
    private static final PlayTimeTracker INSTANCE = new PlayTimeTracker();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::onTick;
    private OnLineTimeListener listener;

    public static PlayTimeTracker getInstance() {
        return INSTANCE;
    }

    /** Sets the listener and starts ticking whenever the app is in the foreground. */
    public void setOnLineTimeListener(OnLineTimeListener listener) {
        this.listener = listener;
        ForegroundTracker foregroundTracker = ForegroundTracker.getInstance(UserAppHelper.getApplication());
        foregroundTracker.addListener(this);
        if (!foregroundTracker.isBackground()) {
            // Already in the foreground: start now instead of waiting for the next switch.
            onInit();
        }
    }

    /** The play time in seconds. */
    public String getPlayTime() {
        // Seconds as a decimal string; "0" before the first tick.
        return String.valueOf(SharedPreferencesUtil.getInstance().getLong(PLAY_TIME_KEY, 0L));
    }

    @Override
    public void onInit() {
        // Removing first keeps a single ticker when onInit comes more than once.
        handler.removeCallbacks(tick);
        // The first tick comes a full minute after start, so partial minutes are not counted: 90 s
        // in the foreground adds 60.
        handler.postDelayed(tick, TICK_SECONDS * 1000L);
    }

    @Override
    public void onRelease() {
        handler.removeCallbacks(tick);
    }

    private void onTick() {
        // Each tick adds 60 seconds to the total kept across launches.
        long playTime = SharedPreferencesUtil.getInstance().getLong(PLAY_TIME_KEY, 0L) + TICK_SECONDS;
        SharedPreferencesUtil.getInstance().setLong(PLAY_TIME_KEY, playTime);
        handler.postDelayed(tick, TICK_SECONDS * 1000L);
        if (listener != null) {
            listener.onLiveTime(playTime, TICK_SECONDS);
        }
    }
}
