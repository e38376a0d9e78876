/*
 * Runs on the UI thread to create the force-update dialog and store it in the provider. It then
 * attaches the dismiss listener, reports the show event, and finally shows the dialog.
 */
package app.prompt;

import android.app.Activity;

import dialog.ForceUpdateDialog;

class ShowDialogRunnable implements Runnable {
    final ForceUpdateProviderImpl provider;
    final Activity activity;

    public ShowDialogRunnable(ForceUpdateProviderImpl provider, Activity activity) {
        this.provider = provider;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Each run replaces any dialog reference the provider held before.
        provider.setDialog(new ForceUpdateDialog(activity));
        provider.getDialog().setOnDismissListener(new DialogDismissListener(this));
        provider.reportShowEvent();
        provider.getDialog().show();
    }

}
