/*
 * Shows the native ad held by AdManager as a full-screen local interstitial. It is launched with a
 * broadcast identifier, locks the current orientation, fills its layout from the ad, registers the
 * clickable views and adds a privacy view. It then picks a flash or finger animation from
 * ConfigCache. If there is no ad, or the ad is a video, it finishes right away. On destroy it
 * sends a dismiss broadcast with the identifier, detaches the ad and cancels every stored
 * animation. The finger style is a chain: a two-step move set whose first step starts the ring
 * animations, and which restarts itself when it ends.
 */
package com.zeus.gmc.sdk.mobileads.columbus.ad.interstitialad.local;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.safedk.android.utils.Logger;
import com.zeus.gmc.sdk.mobileads.columbus.R;
import com.zeus.gmc.sdk.mobileads.columbus.ad.MediaView;
import com.zeus.gmc.sdk.mobileads.columbus.ad.nativead.NativeAd;
import com.zeus.gmc.sdk.mobileads.columbus.common.GlobalHolder;
import com.zeus.gmc.sdk.mobileads.columbus.internal.loader.AdManager;
import com.zeus.gmc.sdk.mobileads.columbus.internal.loader.BitmapLoadListener;
import com.zeus.gmc.sdk.mobileads.columbus.internal.broadcast.BroadcastSender;
import com.zeus.gmc.sdk.mobileads.columbus.internal.privacy.PrivacyViewBuilder;
import com.zeus.gmc.sdk.mobileads.columbus.internal.task.NamedTask;
import com.zeus.gmc.sdk.mobileads.columbus.remote.ConfigCache;
import com.zeus.gmc.sdk.mobileads.columbus.util.AndroidUtils;
import com.zeus.gmc.sdk.mobileads.columbus.util.MLog;

import java.util.ArrayList;
import java.util.List;

public class ColumbusLocalAdActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "ColumbusLocalAdActivity";
    /**
     * Compared with the value ConfigCache returns for the ad's real tag id; any other value leaves
     * the ad without animation.
     */
    private static final int STYLE_FLASH = 1;
    private static final int STYLE_FINGER = 2;
    @Nullable
    private Long mBroadcastIdentifier;
    private RelativeLayout mCTA;
    private TextView mCTADes;
    private ImageView mCloseView;
    private RelativeLayout mContainer;
    private ImageView mIconView;
    private MediaView mImageVIew;
    private TextView mSummary;
    private TextView mTitle;
    private NativeAd mNativeAd;
    private View mFlashView;
    private View mFingerView;
    private FrameLayout mClickView;
    /**
     * Each animation is stored in a field so onDestroy can cancel it and drop the reference.
     */
    private TranslateAnimation mTranslateAnimation;
    private AnimationSet mAnimationSet;
    private AlphaAnimation mAlphaAnimationInner;
    private AnimationSet mAnimationSetMiddle;
    private AnimationSet mAnimationSetOuter;
    private View mClickViewMiddle;
    private View mClickViewOuter;
    private FrameLayout mAdTokenContainer;

    /**
     * Starts from an existing activity, so no NEW_TASK flag is needed. It returns false when the
     * context is not an Activity or starting throws, which lets start() fall back.
     */
    static boolean startInActivity(Context context, long identifier) {
        if (!(context instanceof Activity)) {
            return false;
        }
        try {
            Activity activity = (Activity) context;
            Intent intent = new Intent(activity, ColumbusLocalAdActivity.class);
            intent.putExtra("broadcastIdentifier", identifier);
            ColumbusLocalAdActivity.safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(activity, intent);
            return true;
        } catch (Exception e) {
            MLog.e(TAG, "error,", e);
            return false;
        }
    }

    /**
     * The fallback adds FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an activity
     * from a non-activity context; exceptions on this path are not caught.
     */
    public static void start(Context context, long identifier) {
        if (!startInActivity(context, identifier)) {
            Intent intent = new Intent(context, ColumbusLocalAdActivity.class);
            intent.putExtra("broadcastIdentifier", identifier);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ColumbusLocalAdActivity.safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context, intent);
        }
    }

    /**
     * Does nothing without an identifier or with an empty action, so an activity opened without
     * the extra never broadcasts.
     */
    private void broadcastInActivity(Long identifier, String action) {
        if (identifier == null || TextUtils.isEmpty(action)) {
            return;
        }
        BroadcastSender.send(this, identifier, action);
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        // Only the close view is handled here; every other view gets no action from this listener.
        if (v == mCloseView) {
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Pins the orientation the device has at launch, so rotating does not recreate the ad
        // screen.
        setOrientation();
        // Read before the ad checks so that even an early finish still broadcasts dismiss from
        // onDestroy.
        mBroadcastIdentifier = getBroadcastIdentifierFromIntent(getIntent());
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.columbus_local_inter_layout);
        mNativeAd = AdManager.getInstance().getNativeAd();
        // Video ads and a missing ad are rejected before any view setup, so initView always sees a
        // non-null image ad.
        if (mNativeAd == null || mNativeAd.isVideoAd()) {
            finish();
            return;
        }
        initView();
    }

    /**
     * A landscape device rotated 270 degrees gets reverse landscape; any other landscape rotation
     * gets plain landscape. Every non-landscape configuration, reverse portrait included, is
     * forced to portrait.
     */
    private void setOrientation() {
        int orientation = getResources().getConfiguration().orientation;
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (rotation == Surface.ROTATION_270) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * The -1 default cannot be returned because hasExtra is checked first; an absent extra yields
     * null rather than a sentinel.
     */
    private Long getBroadcastIdentifierFromIntent(Intent intent) {
        if (intent.hasExtra("broadcastIdentifier")) {
            return intent.getLongExtra("broadcastIdentifier", -1);
        }
        return null;
    }

    /**
     * All lookups must finish before registerView, showPrivacyView and handleAdStyles, because
     * those read the fields set here.
     */
    private void initView() {
        mIconView = findViewById(R.id.columbus_local_icon);
        mTitle = findViewById(R.id.columbus_local_title);
        mSummary = findViewById(R.id.columbus_local_summary);
        mImageVIew = findViewById(R.id.columbus_local_img);
        mCTADes = findViewById(R.id.columbus_local_cta_des);
        mCTA = findViewById(R.id.columbus_local_cta);
        mCloseView = findViewById(R.id.columbus_local_close);
        mContainer = findViewById(R.id.columbus_local_bg);
        mFlashView = findViewById(R.id.columbus_local_flash);
        mFingerView = findViewById(R.id.columbus_local_finger);
        mClickView = findViewById(R.id.columbus_local_click);
        mClickViewMiddle = findViewById(R.id.columbus_local_middle);
        mClickViewOuter = findViewById(R.id.columbus_local_outer);
        mAdTokenContainer = findViewById(R.id.columbus_local_ad_token);

        mCloseView.setOnClickListener(this);
        registerView();
        showPrivacyView();
        handleAdStyles();
    }

    private void showPrivacyView() {
        if (mAdTokenContainer == null || mNativeAd == null) {
            return;
        }

        try {
            // Built from the ad's privacy token and URL; the container is emptied first so only
            // one privacy view is shown.
            final View privacyView = PrivacyViewBuilder.createPrivacyView(this, mNativeAd.getPrivacyToken(), mNativeAd.getPrivacyUrl(), 0);
            mAdTokenContainer.removeAllViews();
            // A view that still has a parent cannot be added elsewhere, because addView throws
            // IllegalStateException; detaching it first avoids that.
            if (privacyView.getParent() != null) {
                ((ViewGroup) privacyView.getParent()).removeView(privacyView);
            }
            mAdTokenContainer.addView(privacyView);
        } catch (Exception e) {
            MLog.e(TAG, "showPrivacyView error ", e);
        }
    }

    private void registerView() {
        if (mNativeAd == null) {
            finish();
            return;
        }
        mNativeAd.setIcon(mIconView);
        mTitle.setText(mNativeAd.getAdTitle());
        mSummary.setText(mNativeAd.getAdBody());
        // Turns off the media view's own token, since the privacy view is placed in its own
        // container.
        mImageVIew.setShouldShowToken(false);
        mImageVIew.setNativeAd(mNativeAd);
        mCTADes.setText(mNativeAd.getAdCallToAction());
        mCTA.setTag(101);
        // The icon, title, summary, media and CTA are passed to the ad as its clickable views; the
        // close button is left out.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(mIconView);
        clickableViews.add(mTitle);
        clickableViews.add(mSummary);
        clickableViews.add(mImageVIew);
        clickableViews.add(mCTA);
        // When the media bitmap loads, it also becomes the container background. A null bitmap is
        // ignored, and the change is posted to the UI handler whichever thread delivers the
        // callback.
        mImageVIew.setBitmapLoadListener(new BitmapLoadListener() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }
                GlobalHolder.getUIHandler().post(new NamedTask(TAG, "show bg") {
                    @Override
                    protected void execute() throws Exception {
                        mContainer.setBackground(new BitmapDrawable(getResources(), bitmap));
                    }
                });
            }
        });
        // Called after the listener is attached, so a bitmap delivered during registration still
        // reaches the background.
        mNativeAd.registerViewForInteraction(mContainer, clickableViews);
    }

    @Override
    protected void onDestroy() {
        // The broadcast is sent first, even when onCreate finished early and no views exist.
        broadcastInActivity(mBroadcastIdentifier, "com.zeus.gmc.sdk.mobileads.columbus.ad.interstitialad.dismiss");
        if (mImageVIew != null) {
            // Clearing the listener stops a late bitmap from touching the container of a destroyed
            // activity.
            mImageVIew.setBitmapLoadListener(null);
        }
        if (mNativeAd != null) {
            mNativeAd.unregisterView();
        }
        if (mTranslateAnimation != null) {
            mTranslateAnimation.cancel();
            mTranslateAnimation = null;
        }
        // Nulling mAnimationSet also ends the finger loop, because the posted restart checks this
        // field before starting again.
        if (mAnimationSet != null) {
            mAnimationSet.cancel();
            mAnimationSet = null;
        }

        if (mAnimationSetMiddle != null) {
            mAnimationSetMiddle.cancel();
            mAnimationSetMiddle = null;
        }

        if (mAnimationSetOuter != null) {
            mAnimationSetOuter.cancel();
            mAnimationSetOuter = null;
        }

        if (mAlphaAnimationInner != null) {
            mAlphaAnimationInner.cancel();
            mAlphaAnimationInner = null;
        }
        super.onDestroy();
    }

    private void handleAdStyles() {
        if (mNativeAd == null) {
            return;
        }

        try {
            // The style comes from remote config for this ad's real tag id; lookup errors are
            // logged and the ad shows with no animation.
            int style = ConfigCache.getInstance().getLocalConfigStyle(mNativeAd.getRealTagId());
            MLog.d(TAG, "local ad style : " + style);
            if (style == STYLE_FLASH) {
                startAnimation();
            }
            if (style == STYLE_FINGER) {
                startAnimationClick();
            }
        } catch (Exception e) {
            MLog.e(TAG, "error : ", e);
        }
    }

    /**
     * Sweeps the flash view across the full screen width forever, taking 1300 ms per pass. For
     * example, with a 1080 px screen in left-to-right layout, width becomes -1080 and the view
     * moves from -1080 to 1080. In right-to-left layout it moves from 1080 to -1080.
     */
    private void startAnimation() {
        if (mFlashView == null) {
            return;
        }

        mFlashView.setVisibility(View.VISIBLE);
        int width = getResources().getDisplayMetrics().widthPixels;
        if (!AndroidUtils.isRTL(this)) {
            width = -width;
        }
        mTranslateAnimation = new TranslateAnimation(width, -width, 0, 0);
        mTranslateAnimation.setDuration(1300);
        mTranslateAnimation.setRepeatCount(Animation.INFINITE);
        // This is always true right after the view is made visible, so the sweep starts at once.
        if (mFlashView.getVisibility() == View.VISIBLE) {
            mFlashView.startAnimation(mTranslateAnimation);
        }
    }

    private void startAnimationClick() {
        if (mFingerView == null) {
            return;
        }

        mFingerView.setVisibility(View.VISIBLE);

        // An offset of 40 px, negated for right-to-left layouts, so the finger comes in from the
        // side the layout mirrors.
        int offset = 40;
        if (AndroidUtils.isRTL(this)) {
            offset = -offset;
        }
        mAnimationSet = getAnimationSet(offset);
        mAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mFingerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mAnimationSet != null) {
                            mFingerView.startAnimation(mAnimationSet);
                        }
                    }
                });
            }

            @Override public void onAnimationRepeat(Animation animation) {

            }
        });
        if (mFingerView.getVisibility() == View.VISIBLE) {
            mFingerView.startAnimation(mAnimationSet);
        }
    }

    /**
     * The set does not share an interpolator. The first move goes from (offset, 40) to (0, 0) in
     * 1000 ms; the second starts at 1000 ms and goes back out to (offset, 40). One cycle therefore
     * lasts 2000 ms. With offset 40, the finger starts 40 px right of and 40 px below its rest
     * spot.
     */
    @NonNull
    private AnimationSet getAnimationSet(int offset) {
        TranslateAnimation translateAnimation1 = new TranslateAnimation(offset, 0, 40, 0);
        translateAnimation1.setDuration(1000);
        translateAnimation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the finger reaches its rest point, the middle and outer rings and the inner
                // fade start together, all timed against this moment.
                startAnimationMiddle();
                startAnimationOuter();
                startAnimationInner();
            }

            @Override public void onAnimationRepeat(Animation animation) {

            }
        });
        TranslateAnimation translateAnimation2 = new TranslateAnimation(0, offset, 0, 40);
        translateAnimation2.setDuration(1000);
        translateAnimation2.setStartOffset(1000);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(translateAnimation1);
        animationSet.addAnimation(translateAnimation2);
        return animationSet;
    }

    /**
     * Shows the click view again, which the inner fade hid in the previous cycle. The middle ring
     * then grows from 1x to 1.6x about its center while fading from 1 to 0.5. The set's 600 ms
     * duration is applied to both children.
     */
    private void startAnimationMiddle() {
        if (mClickView == null) {
            return;
        }
        mClickView.setVisibility(View.VISIBLE);
        mAnimationSetMiddle = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.6f, 1, 1.6f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.5f);
        scaleAnimation.setDuration(600);
        mAnimationSetMiddle.setDuration(600);
        mAnimationSetMiddle.addAnimation(scaleAnimation);
        mAnimationSetMiddle.addAnimation(alphaAnimation);
        if (mClickViewMiddle != null) {
            mClickViewMiddle.startAnimation(mAnimationSetMiddle);
        }
    }

    /**
     * Continues the middle ring's scale: it grows from 1.6x to 2.2x and fades to 0.5 over the same
     * 600 ms, so the two rings read as one spreading ripple.
     */
    private void startAnimationOuter() {
        mAnimationSetOuter = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.6f, 2.2f, 1.6f, 2.2f
                , Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.5f);
        scaleAnimation.setDuration(600);
        mAnimationSetOuter.setDuration(600);
        mAnimationSetOuter.addAnimation(scaleAnimation);
        mAnimationSetOuter.addAnimation(alphaAnimation);
        if (mClickViewOuter != null) {
            mClickViewOuter.startAnimation(mAnimationSetOuter);
        }
    }

    /**
     * 移动动画结束后，开始更里层动画，淡出并隐藏点击视图
     */
    private void startAnimationInner() {
        // The 600 ms start offset means the 200 ms fade begins just as the rings finish, hiding
        // the click view at 800 ms. The listener is set after startAnimation but still fires,
        // because the animation only runs on a later frame.
        if (mClickView == null) {
            return;
        }
        mAlphaAnimationInner = new AlphaAnimation(1, 0);
        mAlphaAnimationInner.setDuration(200);
        mAlphaAnimationInner.setStartOffset(600);
        mClickView.startAnimation(mAlphaAnimationInner);
        mAlphaAnimationInner.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mClickView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Logs the call and ignores a null intent before delegating to Context.startActivity.
     */
    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    /**
     * Same wrapper for Activity.startActivity; used by startInActivity, where any exception is
     * caught.
     */
    public static void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
