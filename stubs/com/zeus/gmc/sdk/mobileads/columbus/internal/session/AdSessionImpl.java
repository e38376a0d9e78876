package com.zeus.gmc.sdk.mobileads.columbus.internal.session;

import com.zeus.gmc.sdk.mobileads.columbus.internal.adsession.AdSession;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Columbus SDK's measurement session: it keeps its subscribers and whether it
 * was started, and measures nothing.
 */
public class AdSessionImpl implements AdSession, Session {
    private final Events events = new Events();
    private boolean started;

    /** The session's event subscribers. */
    public static final class Events {
        private final List<Object> subscribers = new ArrayList<>();

        public void subscribe(Object subscriber) {
            subscribers.add(subscriber);
        }
    }

    public Events getEvents() {
        return events;
    }

    public void recordImpression() {
    }

    public boolean isReady() {
        return started;
    }

    public void start() {
        started = true;
    }

    public void activate() {
    }

    public void setConfig(JSONObject config) {
    }

    @Override
    public StateNotifier getStateNotifier() {
        return volume -> {
        };
    }
}
