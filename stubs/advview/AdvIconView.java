package advview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Collections;

import advdelegate.AdvDelegate;
import advmodel.IconInfo;

/**
 * Stand-in for the in-house API icon-ad SDK's icon view, in test mode: {@link #load} answers one
 * icon (creative "icon-" + placement id) after a post to the main looper, and fails for an empty
 * placement id or after {@link #setTestNoFill}(true). {@link #showIconAds} puts the view, a plain
 * placeholder, over the activity's content and reports the show; a click on it reports the
 * click. Log tag AdvIcon.
 */
public class AdvIconView extends FrameLayout {
    public static final String TAG = "AdvIcon";
    private static boolean testNoFill;

    private final String pid;
    private final AdvDelegate delegate;
    private String adId;

    public AdvIconView(Context context, int apiId, String appId, String pid, AdvDelegate delegate) {
        super(context);
        this.pid = pid;
        this.delegate = delegate;
        setBackgroundColor(Color.LTGRAY);
        TextView text = new TextView(context);
        text.setText("icon " + pid);
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> {
            Log.d(TAG, "click " + adId);
            delegate.onClickIconView(adId, false);
            delegate.onClicked(this);
        });
        Log.d(TAG, "view api " + apiId + " app " + appId + " placement " + pid);
    }

    /** Test switch: later loads answer no fill. */
    public static void setTestNoFill(boolean noFill) {
        testNoFill = noFill;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (testNoFill || TextUtils.isEmpty(pid)) {
                Log.d(TAG, "load " + pid + " no fill");
                delegate.onRecieveFailed(this, "no fill");
                return;
            }
            adId = "icon-" + pid;
            Log.d(TAG, "load " + pid + " loaded " + adId);
            delegate.onReceiveIconsSuccess(this, Collections.singletonList(new IconInfo(adId)));
        });
    }

    public void showIconAds() {
        if (adId == null || !(getContext() instanceof Activity) || getParent() != null) {
            return;
        }
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        ((Activity) getContext()).addContentView(this, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.START));
        Log.d(TAG, "show " + adId);
        delegate.onDisplayed(this);
        delegate.onShowIconView(adId, false);
    }
}
