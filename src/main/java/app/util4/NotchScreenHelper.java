/*
 * Finds the height of a screen cutout and caches it both in memory and in SharedPreferences under
 * app_notch_height and app_notch_info, which getSavedNotchHeight and getNotchInfo read back.
 * queryNotchHeight chooses a path by API level. On 28 and above it reads the cutout's bounding
 * rects by reflection in a task posted to the decor view, so the result arrives later. On 26 and
 * 27 it tries four vendor checks in a fixed order and measures with the first one that matches,
 * all synchronously. Below 26 it reports the current value without probing. Every result is
 * delivered through NotchSizeCallback.onComplete.
 */
package app.util4;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import com.common.common.utils.SharedPreferencesUtil;

import app.payment.config.UserAppHelper;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

public class NotchScreenHelper {

    private static final String TAG = "COM-NotchInScreen";

    /**
     * Set to true once any detection path finds a cutout; nothing sets it back to false.
     */
    public boolean hasNotch = false;
    /**
     * Height in pixels kept on the shared instance; while it is 0, every query probes the device
     * again.
     */
    private int notchHeight = 0;
    private static volatile NotchScreenHelper instance;

    private NotchScreenHelper(Context context) {

    }

    /**
     * The context is not used by the constructor, so the first caller's context has no effect on
     * the instance.
     */
    public static synchronized NotchScreenHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (NotchScreenHelper.class) {
                if (instance == null) {
                    instance = new NotchScreenHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * 获取存储的刘海屏rect信息
     */
    public String getNotchInfo() {
        // Holds left:top:right:bottom of the first cutout rect; the result is an empty string
        // before anything is saved.
        return SharedPreferencesUtil.getInstance().getString("app_notch_info", "");
    }

    /**
     * 获取存储的刘海屏高度信息
     */
    public int getSavedNotchHeight() {
        // The result is 0 before any height is saved, or when no cutout was found.
        return SharedPreferencesUtil.getInstance().getInt("app_notch_height", 0);
    }

    /**
     * 查询刘海屏高度
     */
    @SuppressLint("NewApi")
    public void queryNotchHeight(Context context, NotchSizeCallback callback) {
        // Once a positive height is known, it is returned at once without touching the device or
        // the stored values.
        if (notchHeight > 0) {
            if (callback != null) {
                callback.onComplete(notchHeight);
            }
            return;
        }
        int SDK_INT = Build.VERSION.SDK_INT;
        if (SDK_INT >= Build.VERSION_CODES.P) {
            DevLogger.debug(TAG, "NotchInScreen---大于28");
            // Returns before the height is measured; the callback fires later from the posted
            // task.
            detectGoogleNotch(context, callback);
        } else if (SDK_INT >= Build.VERSION_CODES.O) {
            // Only the first matching check is measured, so the order decides which method a
            // device gets.
            if (hasNotchHuawei(context)) {
                DevLogger.debug(TAG, "NotchInScreen---huawei");
                detectHuaweiNotch(context);
                hasNotch = true;
            } else if (hasNotchOppo(context)) {
                DevLogger.debug(TAG, "NotchInScreen---oppo");
                detectOppoNotch(context);
                hasNotch = true;
            } else if (hasNotchVivo(context)) {
                DevLogger.debug(TAG, "NotchInScreen---vivo");
                detectVivoNotch(context);
                hasNotch = true;
            } else if (hasNotchXiaomi(context)) {
                DevLogger.debug(TAG, "NotchInScreen---xiaomi");
                detectXiaomiNotch(context);
                hasNotch = true;
            }
            // Saved even when no check matched, so the stored height is 0 then; this path has no
            // rect, so the stored info is all zeros.
            saveNotchHeight(notchHeight);
            saveNotchInfo("0" + ":" + "0" + ":" + "0" + ":" + "0");
            DevLogger.debug(TAG, String.format(Locale.ENGLISH, "rect:{%d, %d, %d, %d}", 0, 0, 0, 0));
            if (callback != null) {
                callback.onComplete(notchHeight);
            }
        } else {
            // Below API 26 the height is not probed and the stored values are not changed.
            if (callback != null) {
                callback.onComplete(notchHeight);
            }
        }
    }

    private void saveNotchHeight(int height) {
        DevLogger.debug(TAG, "设置刘海屏高度:" + height);
        SharedPreferencesUtil.getInstance().setInt("app_notch_height", height);
    }

    private void saveNotchInfo(String info) {
        DevLogger.debug(TAG, "设置刘海屏信息:" + info);
        SharedPreferencesUtil.getInstance().setString("app_notch_info", info);
    }

    /**
     * Google刘海屏适配
     */
    @TargetApi(Build.VERSION_CODES.P)
    private void detectGoogleNotch(final Context context, final NotchSizeCallback callback) {
        DevLogger.debug(TAG, "开始调用Google函数获取异形屏参数");
        // The context must be an Activity; the cast is outside the try block, so any other context
        // throws to the caller and the callback never fires.
        final View decorView = ((Activity) context).getWindow().getDecorView();
        decorView.post(new Runnable() {
            @Override
            public void run() {
                // If the insets are null, the resulting exception is caught and the finally block
                // still reports the current height.
                WindowInsets windowInsets = decorView.getRootWindowInsets();
                try {
                    Method getDisplayCutoutMethod = windowInsets.getClass().getMethod("getDisplayCutout");
                    Object displayCutout = getDisplayCutoutMethod.invoke(windowInsets);
                    if (displayCutout != null) {
                        Method getBoundingRectsMethod = Class.forName("android.view.DisplayCutout").getMethod("getBoundingRects");
                        List<Rect> rects = (List<Rect>) getBoundingRectsMethod.invoke(displayCutout);
                        if (rects != null && rects.size() != 0) {
                            hasNotch = true;
                            DevLogger.debug(TAG, "获取异形屏数量:" + rects.size());
                            // Only the first rect is used, and only an exact
                            // SCREEN_ORIENTATION_PORTRAIT request counts as portrait. Example:
                            // rect (400, 0, 680, 90) gives 90 in portrait and 280 otherwise.
                            if (((Activity) context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                                DevLogger.debug(TAG, "竖屏状态，下高度-上高度");
                                notchHeight = (rects.get(0).bottom) - rects.get(0).top;
                            } else {
                                DevLogger.debug(TAG, "横屏状态，右高度-左高度");
                                notchHeight = (rects.get(0).right) - rects.get(0).left;
                            }
                            saveNotchHeight(notchHeight);
                            saveNotchInfo(rects.get(0).left + ":" + rects.get(0).top + ":" + rects.get(0).right + ":" + rects.get(0).bottom);
                            for (Rect r : rects) {
                                DevLogger.debug(TAG, String.format(Locale.ENGLISH, "rect:{%d, %d, %d, %d}", r.left, r.top, r.right, r.bottom));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on success, on failure, and when no cutout is found, so the callback
                    // fires exactly once per posted task.
                    if (callback != null) {
                        callback.onComplete(notchHeight);
                    }
                }
            }
        });
    }

    /**
     * 是否是小米刘海屏
     */
    private boolean hasNotchXiaomi(Context context) {
        DevLogger.debug(TAG, "hasNotchInScreenXiaomi");
        // The property defaults to 0 when it is absent, so only an explicit value of 1 counts as a
        // cutout.
        int property = SystemPropertyUtil.getInt("ro.miui.notch", 0);
        return property == 1;
    }

    /**
     * 测量小米刘海屏高度
     */
    private void detectXiaomiNotch(Context context) {
        DevLogger.debug(TAG, "getNotchSizeXiaomi");
        int[] result = new int[]{0, 0, 0, 0};
        // Uses the system status bar height as the cutout height; if the resource is missing, the
        // height stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result[1] = context.getResources().getDimensionPixelSize(resourceId);
        }
        notchHeight = result[1];
    }

    /**
     * 是否是vivo刘海屏
     */
    private boolean hasNotchVivo(Context context) {
        DevLogger.debug(TAG, "hasNotchInScreenVivo");
        boolean ret = false;
        // Any failure to load or invoke the class leaves the result false.
        try {
            ClassLoader classLoader = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class FtFeature = classLoader.loadClass("android.util.FtFeature");
            @SuppressWarnings("unchecked")
            Method method = FtFeature.getMethod("isFeatureSupport", int.class);
            // The returned value is turned into a string and parsed, so any value other than a
            // true string gives false.
            ret = Boolean.parseBoolean(StringUtils.valueOf(method.invoke(FtFeature, 0x00000020)));
        } catch (Exception e) {
            UserAppHelper.log2(TAG, "vivo hasNotchInScreen Exception");
        } finally {
            UserAppHelper.log2(TAG, "vivo hasNotchInScreen:" + ret);
        }
        return ret;
    }

    /**
     * 测量Vivo刘海屏高度
     */
    private void detectVivoNotch(Context context) {
        DevLogger.debug(TAG, "getNotchSizeVivo");
        int[] result = new int[]{0, 0, 0, 0};
        // The height is a fixed 27 dp in pixels; the width is computed, but only the height ends
        // up in notchHeight.
        int h = CommonUtil.dp2px(context, 27.0F);
        int w = CommonUtil.getScreenWidth(context);
        result[1] = h;
        result[0] = w;
        notchHeight = result[1];
    }

    /**
     * 是否是oppo刘海屏
     */
    @SuppressLint("NewApi")
    private boolean hasNotchOppo(Context context) {
        DevLogger.debug(TAG, "hasNotchInScreenOppo");
        // Decided only by a package manager system feature flag, with no reflection.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * 测量Oppo刘海屏高度
     */
    private void detectOppoNotch(Context context) {
        DevLogger.debug(TAG, "getNotchSizeOppo");
        // No measurement happens here; the height is read from index 1 of a fixed array.
        int result[] = new int[]{324, 80, 0, 0};
        notchHeight = result[1];
    }

    /**
     * 判断是不是华为刘海屏
     */
    private boolean hasNotchHuawei(Context context) {
        DevLogger.debug(TAG, "hasNotchInScreenHuawei");
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            @SuppressWarnings("unchecked")
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // Falls back to false when the returned value cannot be parsed.
            ret = StringUtils.parseBoolean(get.invoke(HwNotchSizeUtil), false);
        } catch (Exception e) {
            UserAppHelper.log2(TAG, "huawei hasNotchInScreen Exception");
        } finally {
            UserAppHelper.log2(TAG, "huawei hasNotchInScreen:" + ret);
        }
        return ret;
    }

    /**
     * 测量华为刘海屏高度
     */
    private void detectHuaweiNotch(Context context) {
        DevLogger.debug(TAG, "getNotchSizeHuawei");
        try {
            ClassLoader cl = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            int[] result = (int[]) get.invoke(HwNotchSizeUtil);
            // Index 1 of the returned array is taken as the height; on any exception notchHeight
            // keeps its previous value.
            notchHeight = result[1];
        } catch (Exception e) {
            DevLogger.debug(TAG, "huawei getNotchSize Exception");
        }
    }
}
