/*
 * Turns one VAST XML string into a playable full-screen video ad. loadAd runs parse and then
 * fetchMedia on a background executor and posts the outcome to the main thread, where ready is set
 * and the VastLoadListener is told. show needs ready to be true and an Activity context that is
 * not finishing, and it clears ready, so each successful load serves one show. Playback events
 * from the dialog and the video go through the show and dismiss listeners, onCompleted and
 * onClicked; each pings the tracker URLs that parse collected, then reports to the VastAdListener.
 */
package vast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Xml;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.VideoView;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ad.policy.LogUtil;
import app.threadpool.TaskExecutor;
import net.HttpPinger;

/**
 * A video ad from VAST XML: loading parses the XML and fetches its media file into the cache;
 * showing plays it full screen over the activity with a close control. The show, the click
 * (through the ad's ClickThrough), the completion (which earns the reward) and the close are
 * reported to the {@link VastAdListener} and fire the ad's trackers.
 */
public class VastRewardVideoAd {
    /** Loads tried before {@link #canRetry()} says no. */
    private static final int MAX_LOADS = 2;

    private final Context ctx;
    private final String vastXml;
    private final int adzType;
    private final int platId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Tracker URL lists filled by parse and kept across reloads; parse returns early once mediaUrl
     * is set, so a reload after a successful parse adds nothing twice.
     */
    private final List<String> impressions = new ArrayList<>();
    private final List<String> clickTrackers = new ArrayList<>();
    /**
     * Tracking URLs keyed by the tag's event attribute; this class reads the start, complete and
     * close keys.
     */
    private final Map<String, List<String>> events = new HashMap<>();
    private VastAdListener adListener;
    private String mediaUrl;
    private String clickThrough;
    private File mediaFile;
    /**
     * Number of loadAd calls, which canRetry compares with MAX_LOADS.
     */
    private int loads;
    /**
     * Set by parse when no media URL was found, which makes canRetry false whatever the load
     * count.
     */
    private boolean badXml;
    private boolean ready;
    /**
     * Never cleared, so onReward reaches the listener at most once for this object, even after a
     * reload and a second show.
     */
    private boolean rewarded;
    private Dialog dialog;

    public VastRewardVideoAd(Context ctx, String vastXml, int adzType, int platId) {
        this.ctx = ctx;
        this.vastXml = vastXml;
        this.adzType = adzType;
        this.platId = platId;
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(platId + "------VAST " + adzType + " " + msg);
    }

    public void setAdListener(VastAdListener listener) {
        this.adListener = listener;
    }

    /** Parses the XML and fetches the media in the background; the result comes on the main thread. */
    public void loadAd(final VastLoadListener listener) {
        // Counted before the work starts, so canRetry already sees this try: after the first call
        // loads is 1 and a failure may be retried; after the second it is 2 and canRetry returns
        // false.
        loads++;
        // Cleared at once, so isReady and show refuse the ad while this load runs.
        ready = false;
        TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The && short-circuits, so the media is fetched only when parse found a media
                // URL; both steps block on I/O, hence the background thread.
                final boolean ok = parse() && fetchMedia();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // ready is written only on the main thread, where show and isReady read
                        // it.
                        ready = ok;
                        log(ok ? "loaded " + mediaUrl : "load failed");
                        if (ok) {
                            listener.onAdLoad();
                        } else {
                            listener.onAdFail();
                        }
                    }
                });
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** A failed load may be tried again unless the XML itself is unusable or the tries are used up. */
    public boolean canRetry() {
        return !badXml && loads < MAX_LOADS;
    }

    public void show() {
        // Any failed condition is reported as onShowError instead of playing; a context that is
        // not an Activity cannot host the dialog.
        if (!ready || !(ctx instanceof Activity) || ((Activity) ctx).isFinishing()) {
            log("show error");
            if (adListener != null) {
                adListener.onShowError();
            }
            return;
        }
        // Consumed here, so a second show needs another successful load.
        ready = false;
        Activity activity = (Activity) ctx;
        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.BLACK);

        VideoView video = new VideoView(activity);
        // mediaFile was set by fetchMedia during the load that made ready true.
        video.setVideoPath(mediaFile.getAbsolutePath());
        video.setOnCompletionListener(mp -> onCompleted());
        video.setOnClickListener(v -> onClicked());
        root.addView(video, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        Button close = new Button(activity);
        close.setText("X");
        // The tag lets code outside this class find the close button with
        // findViewWithTag("close").
        close.setTag("close");
        // Dismissing runs the dismiss listener below, which sends the close trackers and reports
        // onClose.
        close.setOnClickListener(v -> dialog.dismiss());
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        dialog.setContentView(root);
        // Not cancelable, so the back key does not close the ad; only the close button or destroy
        // does.
        dialog.setCancelable(false);
        // Impression and start trackers and onDisplay wait until the dialog is on screen, and the
        // video starts only then.
        dialog.setOnShowListener(d -> {
            log("display");
            HttpPinger.sendAll(impressions, 10000);
            HttpPinger.sendAll(events.get("start"), 10000);
            video.start();
            if (adListener != null) {
                adListener.onDisplay();
            }
        });
        dialog.setOnDismissListener(d -> {
            log("close");
            video.stopPlayback();
            HttpPinger.sendAll(events.get("close"), 10000);
            // Cleared so a later destroy does not dismiss a dialog that is already closed.
            dialog = null;
            if (adListener != null) {
                adListener.onClose();
            }
        });
        dialog.show();
    }

    public void destroy() {
        ready = false;
        if (dialog != null) {
            // The dismiss listener is removed first, so destroying a showing ad sends no close
            // trackers and reports no onClose.
            dialog.setOnDismissListener(null);
            dialog.dismiss();
            dialog = null;
        }
    }

    private void onCompleted() {
        log("complete");
        // Completion trackers fire even with no listener set; the reward is then not marked as
        // given, so a later completion with a listener can still earn it.
        HttpPinger.sendAll(events.get("complete"), 10000);
        if (adListener == null) {
            return;
        }
        adListener.onComplete();
        if (!rewarded) {
            rewarded = true;
            adListener.onReward();
        }
    }

    private void onClicked() {
        log("click");
        // Click trackers fire and onClick is reported before the ClickThrough is tried, so a click
        // counts even when there is no ClickThrough or opening it fails.
        HttpPinger.sendAll(clickTrackers, 10000);
        if (adListener != null) {
            adListener.onClick();
        }
        if (TextUtils.isEmpty(clickThrough)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickThrough));
            // NEW_TASK lets ctx start the activity even when ctx is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        } catch (Exception e) {
            // Any failure, such as no app that handles the URL, is only logged.
            log("click through not opened: " + e);
        }
    }

    /** Reads the media file, trackers and click-through of the XML's (first) linear creative. */
    private boolean parse() {
        // Parse once: after a successful parse the fields are kept, so a retry goes straight to
        // fetchMedia.
        if (mediaUrl != null) {
            return true;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(vastXml));
            // Every start tag is visited whatever its nesting, so tags from the whole document are
            // collected; only the first non-empty MediaFile is kept, while each ClickThrough
            // overwrites the one before.
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                switch (parser.getName()) {
                    case "MediaFile":
                        String url = parser.nextText().trim();
                        if (mediaUrl == null && !url.isEmpty()) {
                            mediaUrl = url;
                        }
                        break;
                    case "Impression":
                        add(impressions, parser.nextText());
                        break;
                    case "ClickThrough":
                        clickThrough = parser.nextText().trim();
                        break;
                    case "ClickTracking":
                        add(clickTrackers, parser.nextText());
                        break;
                    case "Tracking":
                        // A Tracking tag without an event attribute is skipped, text included.
                        String event = parser.getAttributeValue(null, "event");
                        if (event != null) {
                            if (!events.containsKey(event)) {
                                events.put(event, new ArrayList<String>());
                            }
                            // nextText reads the element's text and moves the parser to its end
                            // tag.
                            add(events.get(event), parser.nextText());
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            // A parse error keeps whatever was read before it; success depends only on whether a
            // media URL was found.
            log("bad VAST xml: " + e);
        }
        badXml = mediaUrl == null;
        return !badXml;
    }

    private static void add(List<String> list, String url) {
        // Null or blank URLs are dropped and the rest are stored trimmed, so the tracker lists
        // hold only non-empty strings.
        if (url != null && !url.trim().isEmpty()) {
            list.add(url.trim());
        }
    }

    /** Copies the media file into the cache (kept while it is there). */
    private boolean fetchMedia() {
        File dir = new File(ctx.getCacheDir(), "vast");
        // The file name comes from the URL's hash code in hex, e.g. a hash of 255 gives ff.media,
        // so the same URL maps to the same file across loads and instances.
        File file = new File(dir, Integer.toHexString(mediaUrl.hashCode()) + ".media");
        // A non-empty file counts as complete because only a finished download is renamed to this
        // name; length is 0 when the file does not exist.
        if (file.length() > 0) {
            mediaFile = file;
            return true;
        }
        // The download goes to a .part file first, so an interrupted download never appears under
        // the final name.
        File part = new File(dir, file.getName() + ".part");
        try {
            dir.mkdirs();
            URLConnection conn = new URL(mediaUrl).openConnection();
            // Both limits are 15 seconds, given in milliseconds.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[8192];
                // The loop stops when read returns -1 at the end of the stream.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            // An empty download or a failed rename counts as a failure.
            if (part.length() > 0 && part.renameTo(file)) {
                mediaFile = file;
                return true;
            }
        } catch (Exception e) {
            log("media not fetched: " + e);
        }
        // Reached on every failure path; the partial file is removed so the next try starts fresh.
        part.delete();
        return false;
    }
}
