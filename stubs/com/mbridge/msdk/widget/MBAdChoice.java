package com.mbridge.msdk.widget;

import android.content.Context;
import android.widget.ImageView;

import com.mbridge.msdk.out.Campaign;

/**
 * Stand-in for the Mintegral SDK ad-choices badge: a plain image view.
 */
public class MBAdChoice extends ImageView {
    public MBAdChoice(Context context) {
        super(context);
    }

    /**
     * Sets nothing in this stub; the SDK's badge shows the campaign's ad-choices icon.
     */
    public void setCampaign(Campaign campaign) {
    }
}
