package dialog;

import android.app.Activity;
import android.app.Dialog;

import ball.sort.water.puzzle.R;

/**
 * The forced-update notice: it cannot be cancelled, only closed with its update button (the
 * dismiss listener then opens the store).
 */
public class ForceUpdateDialog extends Dialog {
    public ForceUpdateDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.force_update_dialog);
        // Back and outside taps do nothing, so only the button closes it.
        setCancelable(false);
        findViewById(R.id.force_update_button).setOnClickListener(v -> dismiss());
    }
}
