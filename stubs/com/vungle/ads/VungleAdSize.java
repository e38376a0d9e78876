package com.vungle.ads;

/** Stand-in for the Vungle SDK's banner sizes (in dp). */
public final class VungleAdSize {
    public static final VungleAdSize BANNER = new VungleAdSize(320, 50);

    final int width;
    final int height;

    private VungleAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
