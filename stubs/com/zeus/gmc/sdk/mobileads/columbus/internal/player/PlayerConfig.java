package com.zeus.gmc.sdk.mobileads.columbus.internal.player;

/** Stand-in for the Columbus SDK's player config (the type only is used). */
public class PlayerConfig {
}
