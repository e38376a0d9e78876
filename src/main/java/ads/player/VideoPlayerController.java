/*
 * Declares the contract for a video ad player: preparing or loading a source, playback control,
 * mute and repeat settings, and queries for position, buffer, duration and size. It also nests
 * four callback interfaces for progress, boolean results, playback state and size changes. No call
 * order is enforced here.
 */
package ads.player;

import com.bykv.vk.openvk.Kjv.Kjv.Kjv.GNk.GNk;

import player.PlayerState;

public interface VideoPlayerController {
    /**
     * Positions and durations are long throughout, except the int duration passed to
     * onSeekComplete.
     */
    interface ProgressListener {
        void onTick(long position, long duration);

        void onLoad();

        void onBufferUpdate(long total, int percent);

        void onSeekComplete(long position, int duration);
    }

    interface BooleanCallback {
        void onResult(boolean result);
    }

    interface PlaybackListener {
        void onStart();

        void onResume();

        void onComplete();

        void onProgress(long currentPosition, long duration);

        void onPause();
    }

    interface SizeChangeListener {
        public void onSizeChanged(int width, int height);
    }

    void setSizeListener(SizeChangeListener listener);

    /**
     * prepare and load take the same source type; only load reports a boolean result.
     */
    void prepare(GNk source);

    void play();

    void pause();

    void stop();

    void release();

    boolean load(GNk source);

    boolean isMuted();

    void setMuted(boolean mute);

    boolean isCompleted();

    void setRepeated(boolean repeat);

    boolean isReady();

    boolean isPrepared();

    boolean isLoading();

    void seekTo(long position);

    long getCurrentPosition();

    long getBufferedPosition();

    long getDuration();

    int getVideoWidth();

    int getVideoHeight();

    void setAutoPlay(boolean autoplay);

    /**
     * Returns the raw ViewableAd type, so its type argument goes unchecked at call sites.
     */
    ViewableAd getAdView();

    void setBooleanCallback(BooleanCallback callback);

    void setProgressListener(ProgressListener listener);

    void setStartPosition(long position);

    long getTotalPlayed();

    void setReleaseOnDetach(boolean release);


    void setPlayUrl(boolean download, String playUrl);

    void setMutedAfter(boolean muted, int seconds);

    PlayerState getVideoInfo();

    void setProgress(long myProgress);
}
