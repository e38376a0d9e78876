/*
 * Keeps the latest reported volume and pushes it to the state notifier of every active session in
 * the registry. It starts and stops focus monitoring, view-state tracking and the player
 * controller together, and pauses or resumes view tracking as focus changes. initPlayer must run
 * before start or release, since both call the controller it creates.
 */
package com.zeus.gmc.sdk.mobileads.columbus.internal.volume;

import android.content.Context;
import android.os.Handler;
import com.zeus.gmc.sdk.mobileads.columbus.internal.player.ConfigProvider;
import com.zeus.gmc.sdk.mobileads.columbus.internal.player.FocusListener;
import com.zeus.gmc.sdk.mobileads.columbus.internal.player.PlayerConfig;
import com.zeus.gmc.sdk.mobileads.columbus.internal.player.PlayerController;
import com.zeus.gmc.sdk.mobileads.columbus.internal.player.PlayerFactory;
import com.zeus.gmc.sdk.mobileads.columbus.internal.session.Session;
import com.zeus.gmc.sdk.mobileads.columbus.internal.tracking.ViewStateTracker;

/**
 * 音量控制
 */
public class VolumeController implements VolumeObserver.Listener, FocusListener {

    private static VolumeController instance;
    /**
     * Null until initPlayer runs; start and release dereference it.
     */
    private PlayerController controller;
    private SessionRegistry registry;
    private final ConfigProvider config;
    private final PlayerFactory factory;
    /**
     * Last value passed to onVolumeChanged; 0.0f until the first callback.
     */
    private float volume = 0.0f;

    public VolumeController(PlayerFactory factory, ConfigProvider configProvider) {
        this.factory = factory;
        this.config = configProvider;
    }

    public static VolumeController getInstance() {
        if (instance == null) {
            ConfigProvider configProvider = new ConfigProvider();
            PlayerFactory playerFactory = new PlayerFactory();
            instance = new VolumeController(playerFactory, configProvider);
        }
        return instance;
    }

    private SessionRegistry getRegistry() {
        // Fetched on first use and then cached, so later calls reuse the same registry object.
        if (registry == null) {
            registry = SessionRegistry.getInstance();
        }
        return registry;
    }

    public void release() {
        ViewStateTracker.getInstance().stop();
        FocusMonitor.getInstance().stop();
        controller.stop();
    }

    public void start() {
        // The listener is set before monitoring starts, so this instance is the callback target
        // from the start.
        FocusMonitor.getInstance().setListener(this);
        FocusMonitor.getInstance().start();
        ViewStateTracker.getInstance().start();
        controller.start();
    }

    public float getVolume() {
        return volume;
    }

    @Override
    public void onVolumeChanged(float volume) {
        this.volume = volume;
        // Every active session gets the same value, e.g. 0.5 is stored and then set on each
        // notifier; with no active sessions only the field changes.
        for (Session session : getRegistry().getActive()) {
            session.getStateNotifier().setVolume(volume);
        }
    }

    /**
     * 初始化播放器
     */
    public void initPlayer(Context context) {
        PlayerConfig playerConfig = this.config.getConfig();
        // This instance is the last argument; a second call replaces the earlier controller
        // without stopping it.
        this.controller = factory.create(new Handler(), context, playerConfig, this);
    }

    @Override
    public void onFocusChanged(boolean hasFocus) {
        // Regaining focus calls start again, while losing focus only pauses tracking rather than
        // stopping it.
        if (hasFocus) {
            ViewStateTracker.getInstance().start();
        } else {
            ViewStateTracker.getInstance().pause();
        }
    }
}
