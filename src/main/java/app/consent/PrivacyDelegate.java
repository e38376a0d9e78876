package app.consent;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.common.common.UserApp;
import com.common.route.privacy.NewGDPRDelegate;
import com.common.route.privacy.UmpResultListener;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import app.util4.DevLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * GDPR consent over Google's User Messaging Platform: asks for consent in the launcher and tells
 * the waiting listeners once the request is done. Also serves the static consent queries of the
 * ad and attribution code.
 */
public class PrivacyDelegate {
    private static final String TAG = "COM-PrivacyDelegate";
    /** onComplete code of a finished consent request, and of a failed one. */
    public static final int CODE_SUCCESS = 1;
    public static final int CODE_FAIL = 0;
    /**
     * Eager singleton, so the listener list and finished flag are shared by every caller, static
     * ones included.
     */
    private static final PrivacyDelegate INSTANCE = new PrivacyDelegate();

    private final List<UmpResultListener> listeners = new ArrayList<>();
    /**
     * Set once and never reset; a listener that arrives after it is told at once instead of being
     * queued.
     */
    private boolean finished;

    public static PrivacyDelegate getInstance() {
        return INSTANCE;
    }

    /**
     * Updates the consent state and shows the consent form when one is required; the delegate
     * gets {@link #CODE_SUCCESS} or {@link #CODE_FAIL} with the consent status.
     */
    public void showInLauncher(Context context, NewGDPRDelegate delegate) {
        // UMP needs an activity to show a form; without one the request fails at once, which still
        // releases the waiting listeners.
        if (!(context instanceof Activity)) {
            finish(delegate, CODE_FAIL, "not an activity");
            return;
        }
        Activity activity = (Activity) context;
        // Info update first, then the form only if UMP requires one; the error, form and success
        // paths all end in finish.
        UserMessagingPlatform.getConsentInformation(activity).requestConsentInfoUpdate(activity,
                new ConsentRequestParameters.Builder().build(),
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, formError ->
                        finish(delegate, formError == null ? CODE_SUCCESS : CODE_FAIL,
                                formError == null ? "" : formError.getMessage())),
                formError -> finish(delegate, CODE_FAIL, formError.getMessage()));
    }

    private void finish(NewGDPRDelegate delegate, int code, String message) {
        int status = consentStatus();
        DevLogger.debug(TAG, "consent done, code " + code + ", status " + status + " " + message);
        List<UmpResultListener> waiting;
        // Copy and clear under the lock, then call outside it, so a listener that registers again
        // cannot change the list mid-loop or run while the lock is held.
        synchronized (this) {
            finished = true;
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        // The delegate is told before the waiting listeners.
        if (delegate != null) {
            delegate.onComplete(code, status, message);
        }
        for (UmpResultListener listener : waiting) {
            listener.onResult();
        }
    }

    /** Told once the consent request is done: at once when it already is. */
    public void setUmpResultListener(UmpResultListener listener) {
        // Checking finished and adding under one lock means a listener cannot slip in between
        // finish's copy and the flag being set.
        synchronized (this) {
            if (!finished) {
                listeners.add(listener);
                return;
            }
        }
        // Runs on the caller's thread, outside the lock.
        listener.onResult();
    }

    public boolean isAllowShowPersonalAds(Context context) {
        return UserMessagingPlatform.getConsentInformation(context).canRequestAds();
    }

    /** True while the consent state is unknown or consent is asked for (the user is in the EEA). */
    public boolean isLocationInEeaOrUnknown(Context context) {
        // UNKNOWN counts here, so before the first update this is true; the status comes from the
        // current app, not the passed context.
        return consentStatus() != ConsentInformation.ConsentStatus.NOT_REQUIRED;
    }

    /** Shows the privacy options form from an activity. */
    public void showInApp(Context context) {
        if (context instanceof Activity) {
            UserMessagingPlatform.showPrivacyOptionsForm((Activity) context, formError ->
                    DevLogger.debug(TAG, "privacy options closed" + (formError == null ? "" : ": " + formError.getMessage())));
        }
    }

    /**
     * Reads through the current app rather than a passed context, so the static queries can use
     * it.
     */
    private static int consentStatus() {
        return UserMessagingPlatform.getConsentInformation(UserApp.curApp()).getConsentStatus();
    }

    /** The listener is told once the launcher's consent request is done. */
    public static void requestConsent(UmpResultListener listener) {
        INSTANCE.setUmpResultListener(listener);
    }

    /** Consent is asked for or was given, which UMP does only for users in the EEA. */
    public static boolean isInEea() {
        // Unlike isLocationInEeaOrUnknown, UNKNOWN counts as outside the EEA here.
        int status = consentStatus();
        return status == ConsentInformation.ConsentStatus.REQUIRED || status == ConsentInformation.ConsentStatus.OBTAINED;
    }

    /** The consent form wrote an IAB TCF consent string. */
    public static boolean useTcf() {
        // A missing preference reads as "", so no stored string means false.
        return !TextUtils.isEmpty(PreferenceManager.getDefaultSharedPreferences(UserApp.curApp()).getString("IABTCF_TCString", ""));
    }

    public static boolean hasConsentForDataUsage(Context context) {
        return UserMessagingPlatform.getConsentInformation(context).canRequestAds();
    }

    /**
     * Same check as hasConsentForDataUsage: both come down to canRequestAds.
     */
    public static boolean hasConsentForAdsPersonalization(Context context) {
        return INSTANCE.isAllowShowPersonalAds(context);
    }
}
