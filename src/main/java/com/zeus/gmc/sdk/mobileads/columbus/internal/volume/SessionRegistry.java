/*
 * Process-wide registry that keeps ad sessions in two lists: every registered session, and the
 * subset marked active. Changes between zero and at least one active session drive SessionMonitor:
 * the first addActive starts it, and removing the last active session releases it. The getters
 * return read-only views backed by the live lists, so they reflect later changes.
 */
package com.zeus.gmc.sdk.mobileads.columbus.internal.volume;

import com.zeus.gmc.sdk.mobileads.columbus.internal.session.AdSessionImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class SessionRegistry {
    private final ArrayList<AdSessionImpl> allSessions = new ArrayList<AdSessionImpl>();
    private final ArrayList<AdSessionImpl> activeSessions = new ArrayList<AdSessionImpl>();
    private static SessionRegistry instance = new SessionRegistry();

    public static SessionRegistry getInstance() {
        return instance;
    }

    private SessionRegistry() {
    }

    /**
     * This does not mark the session active, and addActive does not add to allSessions.
     */
    public void addSession(AdSessionImpl adSession) {
        allSessions.add(adSession);
    }

    public void addActive(AdSessionImpl adSession) {
        boolean hadActive = this.hasActive();
        // There is no duplicate check, and remove drops only one occurrence, so a session added
        // twice keeps the monitor running after one removal.
        this.activeSessions.add(adSession);
        // the first active session starts the monitor
        if (!hadActive) {
            com.zeus.gmc.sdk.mobileads.columbus.internal.volume.SessionMonitor.getInstance().start();
        }

    }

    public boolean hasActive() {
        return this.activeSessions.size() > 0;
    }

    public Collection<AdSessionImpl> getAll() {
        return Collections.unmodifiableCollection(this.allSessions);
    }

    public void removeSession(AdSessionImpl adSession) {
        // This is read before removal so that only a one-to-zero change releases the monitor;
        // removing an inactive or unknown session leaves it running.
        boolean hadActive = this.hasActive();

        this.allSessions.remove(adSession);
        this.activeSessions.remove(adSession);
        // releasing the last active session releases the monitor
        if (hadActive && !this.hasActive()) {
            com.zeus.gmc.sdk.mobileads.columbus.internal.volume.SessionMonitor.getInstance().release();
        }

    }

    public Collection<AdSessionImpl> getActive() {
        return Collections.unmodifiableCollection(this.activeSessions);
    }
}
