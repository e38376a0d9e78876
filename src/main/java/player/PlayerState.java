/*
 * A read-only view of a media player: position and duration as ints, plus flags for playing,
 * buffering, paused, looping, muted and finished. Listeners are given this view so they can query
 * the current state when an event arrives.
 */
package player;

public interface PlayerState {

    int getCurrentPosition();

    int getDuration();

    boolean isPlaying();

    boolean isBuffering();

    boolean isPaused();

    boolean isLooping();

    boolean isMuted();

    boolean isFinished();

    /**
     * Change events for playback, buffering, loading, track, buffered range and progress, video
     * size with rotation, position, seek, prepare, repeat mode, start and stop. Each event passes
     * the PlayerState.
     */
    interface PlayerListener {
        void onPlayingChanged(PlayerState state);

        void onBufferingChanged(PlayerState state);

        void onLoadingChanged(PlayerState state, boolean loading);

        void onTrackChanged(PlayerState state, MediaInfo.Track track);

        void onBufferingProgress(PlayerState state, int percent);

        void onBufferedRangeChanged(PlayerState state, int startMs, int endMs);

        void onVideoSizeChanged(PlayerState state, int width, int height, int rotationDegrees);

        void onPositionChanged(PlayerState state, long currentPosMs);

        void onSeekCompleted(PlayerState state, long positionMs, long durationMs);

        void onPrepared(PlayerState state);

        void onRepeatModeChanged(PlayerState state, int mode);

        void onStarted(PlayerState state);

        void onStopped(PlayerState state);
    }
}
