package layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * A native ad drawn as a banner: the network's own native layout (render type 1) receives the
 * ad's assets - the main image in its media view, title, description and call-to-action texts in
 * their views - laid out in a row, and this view wraps it. A render after the request timed out
 * reports a failure instead. Render type 0 is the view's own layout: it makes the text views
 * itself and, given a media URL, downloads the main image first (a failed download fails the
 * render); the ad-options view sits in the top corner. Render type 2 draws no assets: it lays out
 * empty slots whose view ids (the get*ResId getters) a network binds its ad into.
 */
public class NativeBannerView extends RelativeLayout {
    /**
     * Connect and read timeouts of the media download, 10 s each, so a stalled download ends in a
     * render failure instead of hanging.
     */
    private static final int MEDIA_TIMEOUT_MS = 10000;
    private final Builder builder;
    /**
     * Set only by setTimeOut and never cleared, so once set every later render of this view fails.
     */
    private boolean timeOut;
    /**
     * Ids made at runtime, unique among generated ids, so several banners on one screen do not
     * clash; the type 2 slots carry these ids.
     */
    private final int mediaViewResId = View.generateViewId();
    private final int iconViewResId = View.generateViewId();
    private final int titleResId = View.generateViewId();
    private final int descResId = View.generateViewId();
    private final int actionResId = View.generateViewId();
    private final int adchoiceViewResId = View.generateViewId();

    private NativeBannerView(Context context, Builder builder) {
        super(context);
        this.builder = builder;
    }

    public interface RenderListener {
        void onRenderSuccess(NativeBannerView view);

        void onRenderFail(String msg);
    }

    public TextView getTitleView() {
        return builder.titleView;
    }

    public TextView getDescView() {
        return builder.descView;
    }

    public TextView getCallToActionView() {
        return builder.actionView;
    }

    /** Marks the request as timed out: a later render fails. */
    public void setTimeOut() {
        timeOut = true;
    }

    /** Collapses the banner to its text row: the media part is hidden. */
    public void collasp() {
        if (builder.mediaView != null) {
            builder.mediaView.setVisibility(GONE);
        }
    }

    public void render(RenderListener listener) {
        // Checked first, so the render that follows a media download also fails if the timeout
        // came in the meantime.
        if (timeOut) {
            listener.onRenderFail("time out");
            return;
        }
        // Render type 2 needs only the layout; types 0 and 1 also need a non-empty title.
        if (builder.nativeAdLayout == null || (builder.renderType != 2 && TextUtils.isEmpty(builder.title))) {
            listener.onRenderFail("no native layout or title");
            return;
        }
        if (builder.renderType == 2) {
            renderSlots();
            listener.onRenderSuccess(this);
            return;
        }
        // Download first; loadMedia calls render again with the drawable set, so the second pass
        // skips this branch.
        if (builder.mainDrawable == null && !TextUtils.isEmpty(builder.mediaUrl)) {
            loadMedia(listener);
            return;
        }
        Context ctx = getContext();
        LinearLayout row = new LinearLayout(ctx);
        row.setOrientation(LinearLayout.HORIZONTAL);
        if (builder.mediaView != null) {
            // The main image is added only when the media view can hold children; a plain View is
            // placed without it.
            if (builder.mainDrawable != null && builder.mediaView instanceof ViewGroup) {
                ImageView image = new ImageView(ctx);
                image.setImageDrawable(builder.mainDrawable);
                ((ViewGroup) builder.mediaView).addView(image);
            }
            // A width or height of 0 or less means wrap content.
            row.addView(builder.mediaView, new LinearLayout.LayoutParams(
                    builder.mediaW > 0 ? builder.mediaW : ViewGroup.LayoutParams.WRAP_CONTENT,
                    builder.mediaH > 0 ? builder.mediaH : ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        LinearLayout texts = new LinearLayout(ctx);
        texts.setOrientation(LinearLayout.VERTICAL);
        addText(texts, textView(builder.titleView), builder.title);
        addText(texts, textView(builder.descView), builder.desc);
        // Width 0 with weight 1: the text column takes the space left by the media view and the
        // call-to-action.
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        addText(row, textView(builder.actionView), builder.ctaText);
        // The row goes into the network's layout, which is then added full width; that layout must
        // not already have a parent, or addView throws.
        builder.nativeAdLayout.addView(row);
        addView(builder.nativeAdLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (builder.adOptionsView != null) {
            LayoutParams corner = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            corner.addRule(ALIGN_PARENT_TOP);
            corner.addRule(ALIGN_PARENT_END);
            addView(builder.adOptionsView, corner);
        }
        listener.onRenderSuccess(this);
    }

    /** The given text view, or for the own layout (render type 0) a new one. */
    private TextView textView(TextView given) {
        // Type 0 makes a missing view; types 1 and 2 keep it null, and addText then leaves that
        // text out.
        return given == null && builder.renderType == 0 ? new TextView(getContext()) : given;
    }

    /** Downloads the main image off the main thread, then renders with it on the main thread. */
    private void loadMedia(final RenderListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        // One new thread per download; the result is posted back because views may only be changed
        // on the main thread.
        new Thread(() -> {
            Bitmap bitmap;
            try {
                URLConnection connection = new URL(builder.mediaUrl).openConnection();
                connection.setConnectTimeout(MEDIA_TIMEOUT_MS);
                connection.setReadTimeout(MEDIA_TIMEOUT_MS);
                try (InputStream in = connection.getInputStream()) {
                    // decodeStream returns null for data that is not an image, which fails the
                    // render like a failed download.
                    bitmap = BitmapFactory.decodeStream(in);
                }
            } catch (IOException e) {
                bitmap = null;
            }
            final Bitmap image = bitmap;
            main.post(() -> {
                if (image == null) {
                    listener.onRenderFail("media load failed");
                    return;
                }
                builder.mainDrawable = new BitmapDrawable(getResources(), image);
                if (builder.mediaView == null) {
                    // Type 0 may have no media view; a frame is made so the downloaded image has a
                    // place in the row.
                    builder.mediaView = new FrameLayout(getContext());
                }
                // Now that the drawable is set this render does not download again; a timeout set
                // meanwhile still fails it.
                render(listener);
            });
        }).start();
    }

    /** Render type 2: the empty slots, each with its view id, in the banner row. */
    private void renderSlots() {
        Context ctx = getContext();
        LinearLayout row = new LinearLayout(ctx);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // Row order: media, icon, text column with title above description, then call-to-action;
        // the ad-options slot sits in the top end corner.
        row.addView(slot(new FrameLayout(ctx), mediaViewResId));
        row.addView(slot(new ImageView(ctx), iconViewResId));
        LinearLayout texts = new LinearLayout(ctx);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.addView(slot(new TextView(ctx), titleResId));
        texts.addView(slot(new TextView(ctx), descResId));
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        row.addView(slot(new TextView(ctx), actionResId));
        builder.nativeAdLayout.addView(row);
        addView(builder.nativeAdLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LayoutParams corner = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        corner.addRule(ALIGN_PARENT_TOP);
        corner.addRule(ALIGN_PARENT_END);
        addView(slot(new FrameLayout(ctx), adchoiceViewResId), corner);
    }

    private static View slot(View view, int id) {
        view.setId(id);
        return view;
    }

    public int getMediaViewResId() {
        return mediaViewResId;
    }

    public int getIconViewResId() {
        return iconViewResId;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getDescResId() {
        return descResId;
    }

    public int getActionResId() {
        return actionResId;
    }

    public int getAdchoiceViewResId() {
        return adchoiceViewResId;
    }

    private static void addText(ViewGroup parent, TextView view, String text) {
        // A null view leaves that text out; an empty or null text is still set and the view still
        // added.
        if (view == null) {
            return;
        }
        view.setText(text);
        parent.addView(view);
    }

    /**
     * The built view keeps this builder and reads it at render, so setter calls made after build
     * still take effect if they come before render.
     */
    public static class Builder {
        private int renderType;
        private ViewGroup nativeAdLayout;
        private View mediaView;
        private TextView titleView;
        private TextView descView;
        private TextView actionView;
        private String title;
        private String desc;
        private String ctaText;
        private Drawable mainDrawable;
        private String mediaUrl;
        private View adOptionsView;
        private int mediaW;
        private int mediaH;

        /** 0 the view's own layout, 1 the network's native layout, 2 empty slots (see the class). */
        public Builder setRenderType(int renderType) {
            this.renderType = renderType;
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

        /** The media view of the banner (null when it has none). */
        public View getMediaView() {
            return mediaView;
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
            // The type is ignored.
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

        /**
         * Ignored; the row layout does not change with it.
         */
        public Builder setFixType(int type) {
            return this;
        }

        /** The media's aspect ratio; the row keeps the media view's own size. */
        public Builder setRatio(float ratio) {
            return this;
        }

        public Builder setMainDrawable(Drawable drawable) {
            this.mainDrawable = drawable;
            return this;
        }

        /** The main image's URL, downloaded at render when no main drawable is set. */
        public Builder setMediaUrl(String url) {
            this.mediaUrl = url;
            return this;
        }

        public Builder setAdOptionsView(View view) {
            this.adOptionsView = view;
            return this;
        }

        /**
         * Ignored.
         */
        public Builder setBannerType(int bannerType) {
            return this;
        }

        public NativeBannerView build(Context context) {
            return new NativeBannerView(context, this);
        }
    }
}
