package com.zeus.gmc.sdk.mobileads.columbus.internal.privacy;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/** Stand-in for the Columbus privacy (ad-choices) mark: a plain "AD" label. */
public final class PrivacyViewBuilder {
    private PrivacyViewBuilder() {
    }

    public static View createPrivacyView(Context context, String privacyToken, String privacyUrl, int style) {
        TextView mark = new TextView(context);
        mark.setText("AD");
        return mark;
    }
}
