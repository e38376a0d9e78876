package com.zeus.gmc.sdk.mobileads.columbus.internal.player;

import android.content.Context;
import android.os.Handler;

import com.zeus.gmc.sdk.mobileads.columbus.internal.volume.VolumeController;

/** Stand-in for the Columbus SDK's player factory. */
public class PlayerFactory {
    public PlayerController create(Handler handler, Context context, PlayerConfig config, VolumeController volumeController) {
        return new PlayerController();
    }
}
