/*
 * Describes one node of a dynamic ad layout tree: its view type, size limits, spacing, corner
 * radii, colors, flexbox settings, text settings, image scale type and child nodes. Every field is
 * final and is set once by the constructor, so a node never changes after creation. The children
 * list is stored by reference, as passed in. The predicate methods sort a node by its type code
 * from ViewType, or by single flag fields, to decide how it should be rendered.
 */
package com.zeus.gmc.sdk.mobileads.dynamicstyle.node;

import android.widget.ImageView;

import java.util.List;

public class NodeInfo {

    /**
     * blurBackground turns on blur only when it equals exactly this value. Any other number means
     * no blur.
     */
    public static final int BLUR_BACKGROUND_DEFAULT = 1;

    public final int alignContent;
    public final int alignItems;
    public final int alignSelf;
    public final int backgroundColor;
    public final int blurBackground;
    public final int borderRadiusLeftBottom;
    public final int borderRadiusLeftTop;
    public final int borderRadiusRightBottom;
    public final int borderRadiusRightTop;
    /**
     * Holds nested nodes, which makes a tree. toString prints it, which in turn prints each
     * child's own toString.
     */
    public final List<NodeInfo> children;
    public final boolean clipChildren;
    public final int clickAction;
    public final int colorFilter;
    public final int flexDirection;
    public final float flexBasis;
    public final float flexGrow;
    public final float flexShrink;
    public final int flexWrap;
    public final int height;
    public final int justifyContent;
    public final int marginBottom;
    public final int marginLeft;
    public final int marginRight;
    public final int marginTop;
    public final int maxHeight;
    public final int maxLines;
    public final int maxWidth;
    public final int minHeight;
    public final int minWidth;
    public final int paddingBottom;
    public final int paddingLeft;
    public final int paddingRight;
    public final int paddingTop;
    /**
     * An Android ImageView.ScaleType, used for image-type nodes.
     */
    public final ImageView.ScaleType scaleType;
    public final int skipTime;
    public final int textColor;
    public final int textSize;
    public final int type;
    public final int visibility;
    public final int width;

    /**
     * The parameter order differs from the field order. Margins and paddings come top, right,
     * bottom, left. Corner radii come left-top, right-top, right-bottom, left-bottom. Many
     * neighbors are ints, so swapping two of them still compiles and silently misplaces the
     * values. Callers must follow this exact order.
     */
    public NodeInfo(int type,
                    int width,
                    int height,
                    int minWidth,
                    int maxWidth,
                    int minHeight,
                    int maxHeight,
                    int marginTop,
                    int marginRight,
                    int marginBottom,
                    int marginLeft,
                    int paddingTop,
                    int paddingRight,
                    int paddingBottom,
                    int paddingLeft,
                    int borderRadiusLeftTop,
                    int borderRadiusRightTop,
                    int borderRadiusRightBottom,
                    int borderRadiusLeftBottom,
                    int backgroundColor,
                    int alignSelf,
                    float flexGrow,
                    float flexShrink,
                    float flexBasis,
                    int clickAction,
                    int visibility,
                    int textSize,
                    int textColor,
                    int maxLines,
                    int flexDirection,
                    int flexWrap,
                    int alignContent,
                    int alignItems,
                    int justifyContent,
                    boolean clipChildren,
                    int blurBackground,
                    List<NodeInfo> children,
                    ImageView.ScaleType scaleType,
                    int colorFilter,
                    int skipTime) {
        this.type = type;
        this.width = width;
        this.height = height;
        this.minWidth = minWidth;
        this.maxWidth = maxWidth;
        this.minHeight = minHeight;
        this.maxHeight = maxHeight;
        this.marginTop = marginTop;
        this.marginRight = marginRight;
        this.marginBottom = marginBottom;
        this.marginLeft = marginLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
        this.paddingLeft = paddingLeft;
        this.borderRadiusLeftTop = borderRadiusLeftTop;
        this.borderRadiusRightTop = borderRadiusRightTop;
        this.borderRadiusRightBottom = borderRadiusRightBottom;
        this.borderRadiusLeftBottom = borderRadiusLeftBottom;
        this.backgroundColor = backgroundColor;
        this.alignSelf = alignSelf;
        this.flexGrow = flexGrow;
        this.flexShrink = flexShrink;
        this.flexBasis = flexBasis;
        this.clickAction = clickAction;
        this.visibility = visibility;
        this.textSize = textSize;
        this.textColor = textColor;
        this.maxLines = maxLines;
        this.flexDirection = flexDirection;
        this.flexWrap = flexWrap;
        this.alignContent = alignContent;
        this.alignItems = alignItems;
        this.justifyContent = justifyContent;
        this.clipChildren = clipChildren;
        this.blurBackground = blurBackground;
        this.children = children;
        this.scaleType = scaleType;
        this.colorFilter = colorFilter;
        this.skipTime = skipTime;
    }

    /**
     * True if at least one corner is above zero. For example, radii (0, 0, 8, 0) give true, while
     * all zeros or all negatives give false.
     */
    public boolean hasCornerRadius() {
        return borderRadiusLeftTop > 0
                || borderRadiusRightTop > 0
                || borderRadiusRightBottom > 0
                || borderRadiusLeftBottom > 0;
    }

    /**
     * Compares against BLUR_BACKGROUND_DEFAULT, so only the value 1 turns blur on.
     */
    public boolean isBlurBackground() {
        return BLUR_BACKGROUND_DEFAULT == blurBackground;
    }

    /**
     * Only clickAction 1 counts as the call-to-action click. Every other value returns false.
     */
    public boolean isClickActionCTA() {
        return clickAction == 1;
    }

    /**
     * True only for type 15, which is FLEX_LAYOUT.
     */
    public boolean isFlexbox() {
        return type == ViewType.FLEX_LAYOUT;
    }

    /**
     * Covers types 7, 8, 11 and 12 (icon, mute, close, end card). MEDIA_VIEW (1) and
     * AD_CHOICES_VIEW (9) are not counted as image views.
     */
    public boolean isImageView() {
        return type == ViewType.IMAGE_CLOSE
                || type == ViewType.IMAGE_END_CARD
                || type == ViewType.IMAGE_ICON
                || type == ViewType.IMAGE_MUTE;
    }

    public boolean isPrivacyView() {
        return type == ViewType.PRIVACY_VIEW;
    }

    /**
     * Covers types 2 to 6, plus 13 and 16. BUTTON_CALL_TO_ACTION is included, so the
     * call-to-action button is treated as a text view.
     */
    public boolean isTextView() {
        return type == ViewType.TEXT_TITLE
                || type == ViewType.TEXT_SUMMARY
                || type == ViewType.TEXT_TIME
                || type == ViewType.TEXT_LEARN_MORE
                || type == ViewType.TEXT_SKIP
                || type == ViewType.BUTTON_CALL_TO_ACTION
                || type == ViewType.TEXT_AD;
    }

    /**
     * Prints every field, but in neither the declaration order nor the constructor order. Children
     * are printed after the flex and text fields.
     */
    @Override
    public String toString() {
        return "NodeInfo{" +
                "type=" + type +
                ", width=" + width +
                ", height=" + height +
                ", minWidth=" + minWidth +
                ", maxWidth=" + maxWidth +
                ", minHeight=" + minHeight +
                ", maxHeight=" + maxHeight +
                ", backgroundColor=" + backgroundColor +
                ", alignSelf=" + alignSelf +
                ", flexGrow=" + flexGrow +
                ", flexShrink=" + flexShrink +
                ", flexBasis=" + flexBasis +
                ", clickAction=" + clickAction +
                ", visibility=" + visibility +
                ", marginTop=" + marginTop +
                ", marginRight=" + marginRight +
                ", marginBottom=" + marginBottom +
                ", marginLeft=" + marginLeft +
                ", paddingTop=" + paddingTop +
                ", paddingRight=" + paddingRight +
                ", paddingBottom=" + paddingBottom +
                ", paddingLeft=" + paddingLeft +
                ", borderRadiusLeftTop=" + borderRadiusLeftTop +
                ", borderRadiusRightTop=" + borderRadiusRightTop +
                ", borderRadiusRightBottom=" + borderRadiusRightBottom +
                ", borderRadiusLeftBottom=" + borderRadiusLeftBottom +
                ", textSize=" + textSize +
                ", textColor=" + textColor +
                ", maxLines=" + maxLines +
                ", flexDirection=" + flexDirection +
                ", flexWrap=" + flexWrap +
                ", alignContent=" + alignContent +
                ", alignItems=" + alignItems +
                ", justifyContent=" + justifyContent +
                ", clipChildren=" + clipChildren +
                ", blurBackground=" + blurBackground +
                ", children=" + children +
                ", scaleType=" + scaleType +
                ", colorFilter=" + colorFilter +
                ", skipTime=" + skipTime +
                '}';
    }
}
