/*
 * Parses an OpenRTB native response into display fields and tracker lists, then reports the ad's
 * display and clicks. loadAd runs parse on the caller's thread and posts only the outcome to the
 * main thread, so the getters already hold the parsed values when the listener hears onAdLoad.
 * registerViewForInteraction is called afterwards: it wires the click views to onClicked and calls
 * onDisplayed at once or when the ad view attaches. The displayed flag keeps impression tracking
 * and onDisplay to one call per instance, while each click is tracked again.
 */
package ortb;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import ad.policy.LogUtil;
import net.HttpPinger;

/**
 * A native ad from an OpenRTB native response (the bid's adm): its title, description (data type
 * 2), call to action (data type 12) and main image (image type 3, else the first image). Once its
 * view is on screen it reports the display and calls the impression trackers; a click on a
 * registered view reports the click, calls the click trackers and opens the ad's link.
 */
public class OrtbNativeAd {
    /**
     * Asset type codes matched in parse: a data asset of type 2 fills desc, one of type 12 fills
     * ctaText, and an image of type 3 takes the media slot over any other image.
     */
    private static final int DATA_DESC = 2;
    private static final int DATA_CTA = 12;
    private static final int IMAGE_MAIN = 3;

    private final String nativeJson;
    private final Context ctx;
    private OrtbNativeAdListener adListener;
    /**
     * Text fields start as empty strings, not null, so a getter returns "" for any asset the
     * response lacks.
     */
    private String title = "";
    private String desc = "";
    private String ctaText = "";
    private String mediaUrl = "";
    private String link = "";
    /**
     * Filled by parse from the link's clicktrackers and the ad's imptrackers; addAll leaves out
     * empty entries.
     */
    private final List<String> impTrackers = new ArrayList<>();
    private final List<String> clickTrackers = new ArrayList<>();
    /**
     * Guards onDisplayed so that a second registration cannot count a second impression.
     */
    private boolean displayed;

    public OrtbNativeAd(String nativeJson, Context ctx) {
        this.nativeJson = nativeJson;
        this.ctx = ctx;
    }

    public void setAdListener(OrtbNativeAdListener listener) {
        this.adListener = listener;
    }

    /** Reads the response; the result comes after a post to the main thread (no title: a failure). */
    public void loadAd(final OrtbLoadListener listener) {
        // Parsing finishes here before anything is posted; the runnable only reports ok, so the
        // listener hears back on the main thread even when loadAd is called from another thread.
        final boolean ok = parse();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    listener.onAdLoad();
                } else {
                    listener.onAdFail();
                }
            }
        });
    }

    private boolean parse() {
        try {
            JSONObject root = new JSONObject(nativeJson);
            // Accepts either a root wrapping the ad in a "native" object or a bare native object
            // at the root.
            JSONObject ad = root.optJSONObject("native") != null ? root.optJSONObject("native") : root;
            JSONArray assets = ad.optJSONArray("assets");
            for (int i = 0; assets != null && i < assets.length(); i++) {
                JSONObject asset = assets.getJSONObject(i);
                // Each asset is read by the first key it has, in the order title, img, data; a
                // later title asset replaces an earlier one.
                if (asset.has("title")) {
                    title = asset.getJSONObject("title").optString("text");
                } else if (asset.has("img")) {
                    JSONObject img = asset.getJSONObject("img");
                    // The first image of any type fills mediaUrl; a later image replaces it only
                    // if it has type 3. Images of types 1, 3, 1 end with the type 3 URL; types 1,
                    // 2 keep the first.
                    if (TextUtils.isEmpty(mediaUrl) || img.optInt("type") == IMAGE_MAIN) {
                        mediaUrl = img.optString("url");
                    }
                } else if (asset.has("data")) {
                    JSONObject data = asset.getJSONObject("data");
                    if (data.optInt("type") == DATA_DESC) {
                        desc = data.optString("value");
                    } else if (data.optInt("type") == DATA_CTA) {
                        ctaText = data.optString("value");
                    }
                }
            }
            JSONObject linkObj = ad.optJSONObject("link");
            if (linkObj != null) {
                link = linkObj.optString("url");
                addAll(clickTrackers, linkObj.optJSONArray("clicktrackers"));
            }
            addAll(impTrackers, ad.optJSONArray("imptrackers"));
        } catch (Exception e) {
            LogUtil.LogDByDebug("ortb native: bad response " + e);
        }
        // The title is the only required asset: a response with images and links but no title text
        // reports onAdFail.
        return !TextUtils.isEmpty(title);
    }

    private static void addAll(List<String> list, JSONArray urls) {
        for (int i = 0; urls != null && i < urls.length(); i++) {
            // Empty strings are dropped so the pinger never gets a blank URL.
            if (!TextUtils.isEmpty(urls.optString(i))) {
                list.add(urls.optString(i));
            }
        }
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getCtaText() {
        return ctaText;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    /** The clickable views open the ad; the ad counts as displayed once adView is on screen. */
    public void registerViewForInteraction(List<View> clickViews, View adView) {
        // Null entries are skipped; each registered view's earlier click listener is replaced.
        for (View view : clickViews) {
            if (view != null) {
                view.setOnClickListener(v -> onClicked());
            }
        }
        // A view already attached gets no attach event, so it counts as displayed right away.
        if (adView.isAttachedToWindow()) {
            onDisplayed();
            return;
        }
        adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Removing the listener on first attach keeps later detach and attach cycles of
                // the same view from reaching onDisplayed again.
                v.removeOnAttachStateChangeListener(this);
                onDisplayed();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    private void onDisplayed() {
        if (displayed) {
            return;
        }
        displayed = true;
        // The impression trackers are pinged before the listener hears onDisplay.
        HttpPinger.sendAll(impTrackers, 10000);
        if (adListener != null) {
            adListener.onDisplay();
        }
    }

    private void onClicked() {
        // Clicks are not limited to one: every click pings the click trackers and calls onClick
        // again.
        HttpPinger.sendAll(clickTrackers, 10000);
        if (adListener != null) {
            adListener.onClick();
        }
        // With no link the click is still tracked and reported; only no page opens.
        if (TextUtils.isEmpty(link)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            // The flag is needed because ctx may be a non-activity context, from which
            // startActivity requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        } catch (Exception e) {
            LogUtil.LogDByDebug("ortb native: link not opened " + e);
        }
    }
}
