/*
 * Holds a view marked as a friendly obstruction, along with its purpose and an optional reason.
 * The constructor wraps the view in a ViewReference and records its class name once, at
 * construction time.
 */
package com.zeus.gmc.sdk.mobileads.columbus.internal.volume;

import android.view.View;

import androidx.annotation.Nullable;

import com.iab.omid.library.xiaomi.adsession.FriendlyObstructionPurpose;
import com.zeus.gmc.sdk.mobileads.columbus.internal.reference.ViewReference;

public class FriendlyObstruction {

    private final ViewReference viewRef;
    private final String viewClassName;
    private final FriendlyObstructionPurpose purpose;
    private final String detailReason;

    public FriendlyObstruction(View view, FriendlyObstructionPurpose purpose, @Nullable String detailReason) {
        this.viewRef = new ViewReference(view);
        // The view must be non-null because getClass is called on it; getCanonicalName returns
        // null for anonymous or local classes.
        this.viewClassName = view.getClass().getCanonicalName();
        this.purpose = purpose;
        this.detailReason = detailReason;
    }


    public ViewReference getViewRef() {
        return this.viewRef;
    }

    public String getViewClassName() {
        return this.viewClassName;
    }

    public FriendlyObstructionPurpose getPurpose() {
        return this.purpose;
    }

    public String getDetailReason() {
        return this.detailReason;
    }
}
