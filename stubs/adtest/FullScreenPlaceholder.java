package adtest;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shared by the ad SDK stand-ins (outside code replaced for tests and runs): their full-screen ad,
 * a plain full-screen Dialog over the activity showing a label and a close button (tag "close");
 * dismissing it runs the close action once.
 */
public final class FullScreenPlaceholder {
    private FullScreenPlaceholder() {
    }

    /** Builds and shows the placeholder; returns the shown dialog. */
    public static Dialog show(Activity activity, String label, final Runnable onClose) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.DKGRAY);
        TextView text = new TextView(activity);
        text.setText(label);
        text.setTextColor(Color.WHITE);
        layout.addView(text);
        Button close = new Button(activity);
        close.setText("X");
        close.setTag("close");
        close.setOnClickListener(v -> dialog.dismiss());
        layout.addView(close);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(d -> onClose.run());
        dialog.show();
        return dialog;
    }
}
