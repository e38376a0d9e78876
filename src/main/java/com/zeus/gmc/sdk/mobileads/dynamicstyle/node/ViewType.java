/*
 * Type codes for layout nodes, kept only in source as an int-constant annotation. Each code is one
 * more than the one before it, running from MEDIA_VIEW = 1 to TEXT_AD = 16. Inserting a name in
 * the middle would shift every code after it.
 */
package com.zeus.gmc.sdk.mobileads.dynamicstyle.node;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ViewType {
    int MEDIA_VIEW = 1;
    int TEXT_TITLE = MEDIA_VIEW + 1;
    int TEXT_SUMMARY = TEXT_TITLE + 1;
    int TEXT_TIME = TEXT_SUMMARY + 1;
    int TEXT_SKIP = TEXT_TIME + 1;
    int TEXT_LEARN_MORE = TEXT_SKIP + 1;
    int IMAGE_ICON = TEXT_LEARN_MORE + 1;
    int IMAGE_MUTE = IMAGE_ICON + 1;
    int AD_CHOICES_VIEW = IMAGE_MUTE + 1;
    int PRIVACY_VIEW = AD_CHOICES_VIEW + 1;
    int IMAGE_CLOSE = PRIVACY_VIEW + 1;
    int IMAGE_END_CARD = IMAGE_CLOSE + 1;
    int BUTTON_CALL_TO_ACTION = IMAGE_END_CARD + 1;
    int VIEW = BUTTON_CALL_TO_ACTION + 1;
    int FLEX_LAYOUT = VIEW + 1;
    /**
     * The last code, 16. New codes appended after it leave existing values unchanged.
     */
    int TEXT_AD = FLEX_LAYOUT + 1;
}
