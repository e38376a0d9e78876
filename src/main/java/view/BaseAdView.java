package view;

/**
 * Marker type of the ad views the player hands out ({@link ads.player.ViewableAd}).
 */
public interface BaseAdView {
}
