package layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A native ad drawn as a banner: the network's own native layout (render type 1) receives the
 * ad's assets - the main image in its media view, title, description and call-to-action texts in
 * their views - laid out in a row, and this view wraps it. A render after the request timed out
 * reports a failure instead.
 */
public class NativeBannerView extends RelativeLayout {
    private final Builder builder;
    private boolean timeOut;

    private NativeBannerView(Context context, Builder builder) {
        super(context);
        this.builder = builder;
    }

    public interface RenderListener {
        void onRenderSuccess(NativeBannerView view);

        void onRenderFail(String msg);
    }

    /** Marks the request as timed out: a later render fails. */
    public void setTimeOut() {
        timeOut = true;
    }

    public void render(RenderListener listener) {
        if (timeOut) {
            listener.onRenderFail("time out");
            return;
        }
        if (builder.nativeAdLayout == null || TextUtils.isEmpty(builder.title)) {
            listener.onRenderFail("no native layout or title");
            return;
        }
        Context ctx = getContext();
        LinearLayout row = new LinearLayout(ctx);
        row.setOrientation(LinearLayout.HORIZONTAL);
        if (builder.mediaView != null) {
            if (builder.mainDrawable != null && builder.mediaView instanceof ViewGroup) {
                ImageView image = new ImageView(ctx);
                image.setImageDrawable(builder.mainDrawable);
                ((ViewGroup) builder.mediaView).addView(image);
            }
            row.addView(builder.mediaView, new LinearLayout.LayoutParams(
                    builder.mediaW > 0 ? builder.mediaW : ViewGroup.LayoutParams.WRAP_CONTENT,
                    builder.mediaH > 0 ? builder.mediaH : ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        LinearLayout texts = new LinearLayout(ctx);
        texts.setOrientation(LinearLayout.VERTICAL);
        addText(texts, builder.titleView, builder.title);
        addText(texts, builder.descView, builder.desc);
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        addText(row, builder.actionView, builder.ctaText);
        builder.nativeAdLayout.addView(row);
        addView(builder.nativeAdLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        listener.onRenderSuccess(this);
    }

    private static void addText(ViewGroup parent, TextView view, String text) {
        if (view == null) {
            return;
        }
        view.setText(text);
        parent.addView(view);
    }

    public static class Builder {
        private ViewGroup nativeAdLayout;
        private View mediaView;
        private TextView titleView;
        private TextView descView;
        private TextView actionView;
        private String title;
        private String desc;
        private String ctaText;
        private Drawable mainDrawable;
        private int mediaW;
        private int mediaH;

        /** Only render type 1 (the network's own native layout) is drawn. */
        public Builder setRenderType(int renderType) {
            return this;
        }

        public Builder setNativeAdLayout(ViewGroup layout) {
            this.nativeAdLayout = layout;
            return this;
        }

        public Builder setMediaView(View view) {
            this.mediaView = view;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitleView(TextView view) {
            this.titleView = view;
            return this;
        }

        public Builder setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        public Builder setDescView(TextView view) {
            this.descView = view;
            return this;
        }

        public Builder setCtaText(String ctaText) {
            this.ctaText = ctaText;
            return this;
        }

        public Builder setActionView(TextView view) {
            this.actionView = view;
            return this;
        }

        /** The banner is always laid out as a row of media and texts. */
        public Builder setMediaLayoutType(int type) {
            return this;
        }

        /** Size of the media view in the row, in pixels (unset: its own size). */
        public Builder setMediaW(int width) {
            this.mediaW = width;
            return this;
        }

        public Builder setMediaH(int height) {
            this.mediaH = height;
            return this;
        }

        public Builder setFixType(int type) {
            return this;
        }

        public Builder setMainDrawable(Drawable drawable) {
            this.mainDrawable = drawable;
            return this;
        }

        public Builder setBannerType(int bannerType) {
            return this;
        }

        public NativeBannerView build(Context context) {
            return new NativeBannerView(context, this);
        }
    }
}
