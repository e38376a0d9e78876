package dialog;

import android.app.Activity;
import android.app.Dialog;

import com.common.route.age.ShowAgeCallBack;

import ball.sort.water.puzzle.R;

/**
 * Asks whether the user is 13 or older. The answer goes to the callback as "1" (13 or older),
 * "2" (under 13) or "3" (closed unanswered); isInvoking is true when the user answered.
 */
public class AgeDialog extends Dialog {
    private ShowAgeCallBack callback;

    public AgeDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.age_dialog);
        // Not cancelable: back and outside taps never close it without one of the three answers.
        setCancelable(false);
        findViewById(R.id.age_above).setOnClickListener(v -> answer("1", true));
        findViewById(R.id.age_below).setOnClickListener(v -> answer("2", true));
        findViewById(R.id.age_close).setOnClickListener(v -> answer("3", false));
    }

    public void show(ShowAgeCallBack callback) {
        // Replaces any earlier callback, so only the latest one is told.
        this.callback = callback;
        show();
    }

    private void answer(String value, boolean answered) {
        dismiss();
        // If the dialog was shown through plain show(), a tap still dismisses it but tells no one.
        if (callback != null) {
            callback.ageFinish(value, answered);
        }
    }
}
