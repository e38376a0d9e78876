package player;

/**
 * What a player knows about its media; only its track type is named ({@link PlayerState.PlayerListener}).
 */
public class MediaInfo {

    /** One track of the media. */
    public static class Track {
    }
}
