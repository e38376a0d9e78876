package com.zeus.gmc.sdk.mobileads.columbus.internal.adsession;

import androidx.annotation.NonNull;
import com.zeus.gmc.sdk.mobileads.columbus.internal.session.AdSessionImpl;
import com.zeus.gmc.sdk.mobileads.columbus.internal.vast.VastProperties;
import com.zeus.gmc.sdk.mobileads.columbus.internal.validation.Validator;

/**
 * 上报广告会话的事件: impression、启动与VAST配置.
 */
public final class Impression {
    private final AdSessionImpl session;

    private Impression(final AdSessionImpl session) {
        this.session = session;
    }

    /**
     * 创建Impression API实例.
     *
     * @param adSession AdSession 实例.
     *
     * @return Impression实例.
     */
    public static Impression createImpression(final AdSession adSession) {
        // The cast comes before the null check, so a null adSession casts to null and is then
        // caught by checkNotNull; a non-AdSessionImpl argument throws ClassCastException first.
        AdSessionImpl adSessionImpl = (AdSessionImpl) adSession;
        Validator.checkNotNull(adSession, "AdSession is null");
        Validator.checkNotFinished(adSessionImpl);
        Validator.checkOwnerIsCreator(adSessionImpl);

        final Impression impression = new Impression(adSessionImpl);
        // Subscribing ties this instance to the session's event registry; without it the session
        // holds no reference to this Impression.
        adSessionImpl.getEvents().subscribe(impression);
        return impression;
    }

    /////////////////////////////////////
    // Successful Impression Event
    ////////////////////////////////////
    public void impressionOccurred() {
        Validator.checkNotNull(session);
        Validator.checkStarted(session);
        session.recordImpression();
    }

    public void start() {
        Validator.checkOwnerIsCreator(session);
        Validator.checkStarted(session);
        // session.start() may throw or leave the session not ready; either way activation is
        // skipped rather than failing the caller.
        if (!session.isReady()) {
            // Attempt to switch to ready; failures are ignored.
            try {
                session.start();
            } catch (Exception ignored) {
                // Nothing to do here.
            }
        }

        // Must be ready to activate
        if (session.isReady()) {
            session.activate();
        }
    }

    /**
     * Passes properties only known at runtime to the session.
     *
     * @param vastProperties properties about vast events known at runtime.
     */
    public void configure(@NonNull final VastProperties vastProperties) {
        Validator.checkNotNull(vastProperties, "VastProperties is null");
        Validator.checkNotNull(session);
        Validator.checkStarted(session);
        // Only the config extracted from vastProperties is stored, not the properties object
        // itself.
        session.setConfig(vastProperties.getConfig());
    }
}
