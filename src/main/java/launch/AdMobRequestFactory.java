package launch;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.common.route.privacy.GDPRProvider;

import ad.policy.AgeRestrictionHelper;
import ads.callback.BasicAdListener;
import ads.manager.AdsFacade;
import app.bridge.ForceUpdateBridge;
import app.bridge.TaskBridge;
import app.bridge.UpgradeHelper;
import app.consent.PrivacyDelegate;
import app.permission.PermissionCallback;
import app.permission.PermissionListProvider;
import app.permission.PermissionRouter;
import app.router.ServiceLocator;

/**
 * The launcher's base activity: runs the launch flow (GDPR consent, the forced-update check, the
 * app's permissions, then the age step and the cold splash) and ends it in {@link #initSuccess()},
 * or in {@link #initFail()} when the consent request failed.
 */
public abstract class AdMobRequestFactory extends Activity {
    private boolean consentOk;

    public abstract void initSuccess();

    public abstract void initFail();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TaskBridge.launchExecute();
        UpgradeHelper.onWelcomeLoadConfig();
        GDPRProvider gdprProvider = ServiceLocator.getInstance().getProvider(GDPRProvider.class);
        // Without a GDPR provider the launch goes on as if consent had succeeded.
        if (gdprProvider == null) {
            onConsentDone(true);
        } else {
            // Only CODE_SUCCESS counts as consent; any other code ends the launch in initFail once
            // the permissions are answered.
            gdprProvider.showGDPRInLauncher(this, (code, state, message) -> onConsentDone(code == PrivacyDelegate.CODE_SUCCESS));
        }
    }

    /** After consent: the forced-update check, which answers only when no update is due. */
    private void onConsentDone(boolean success) {
        // Kept until the permissions are answered: the update check and the permission request run
        // either way, and only then is the outcome decided.
        consentOk = success;
        // When an update is due no answer comes, so the launch does not go past this point.
        ForceUpdateBridge.checkForceUpdate(this, result -> requestPermissions());
    }

    /** Asks the app's permissions; the launch ends when they are answered. */
    private void requestPermissions() {
        PermissionRouter.requestPermissions(new PermissionCallback() {
            @Override
            public String[] getPermissions() {
                return PermissionListProvider.getAllPermissions();
            }

            @Override
            public String[] getRetryPermissions() {
                return new String[0];
            }

            @Override
            public void onComplete(String[] deniedPermissions) {
                // Denied permissions do not stop the launch; only a failed consent does.
                if (consentOk) {
                    // The age dialog's answer is ignored; the splash follows whenever the callback
                    // is called.
                    AgeRestrictionHelper.showAgeDialog(AdMobRequestFactory.this, isNeedCheckAgain -> showSplash());
                } else {
                    initFail();
                }
            }
        });
    }

    /** The cold splash in the launcher's view; the launch goes on when it closes or fails (at once without one). */
    private void showSplash() {
        AdsFacade.getInstance().loadAndShowSplash((ViewGroup) findViewById(android.R.id.content), this, new BasicAdListener() {
            @Override
            public void onReceiveAdSuccess() {
            }

            @Override
            public void onReceiveAdFailed(String error) {
                // A failed splash load ends the launch the same way as a closed splash.
                initSuccess();
            }

            @Override
            public void onShowAd() {
            }

            @Override
            public void onCloseAd() {
                initSuccess();
            }

            @Override
            public void onClickAd() {
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The system delivers the answer to this activity; it is passed on to PermissionRouter.
        PermissionRouter.dispatchPermissionResult(requestCode, permissions, grantResults);
    }
}
