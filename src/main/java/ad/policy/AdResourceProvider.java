package ad.policy;

import android.content.Context;
import android.widget.ImageView;

import ads.manager.AdsReporter;
import app.threadpool.TaskExecutor;
import callback.BillingPeriodFormatter;
import app.consent.PrivacyDelegate;

/**
 * Services the ad adapters share: the game revenue callback, the EEA check and background work.
 */
public class AdResourceProvider {
    /**
     * Built when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final AdResourceProvider INSTANCE = new AdResourceProvider();

    public static AdResourceProvider getInstance() {
        return INSTANCE;
    }

    /** Hands one ad's revenue to the game (callback 68). */
    public void reportAdsRevenueToGame(String adzCode, double revenue) {
        // The game value param is looked up by the same ad code and sent along with the revenue.
        BillingPeriodFormatter.getInstance().onAdValue(adzCode, revenue, AdsReporter.getInstance().getGameValueParam(adzCode));
    }

    /** Whether the user counts as located in the EEA for consent; taken from the consent state. */
    public boolean isLocationEea(Context context) {
        return PrivacyDelegate.isInEea();
    }

    /** Whether the user allowed personalised ads; taken from the consent state. */
    public boolean isAllowPersonalAds(Context context) {
        return PrivacyDelegate.hasConsentForAdsPersonalization(context);
    }

    /**
     * The close button of the self-drawn ad overlays: a plain close icon (every caller passes
     * false for the flag).
     */
    public ImageView getGoogleBt(Context context, boolean flag) {
        ImageView close = new ImageView(context);
        // This is a built-in platform drawable, so the icon needs no resource of the app's own.
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        return close;
    }

    /** Runs an ad request step off the main thread. */
    public void startAsyncTask(Runnable task) {
        TaskExecutor.getExecutor().execute(task);
    }
}
