/*
 * Static helpers for an Android app: screen and unit conversions, clipboard copy, starting other
 * apps or settings screens, reading manifest metadata, assets and remote parameters, date
 * arithmetic, and hashing the signing certificate. Several lookups store their result in static
 * fields on first success (backup urls, metadata, app key, version type), so later calls return
 * the stored value without touching the package manager, assets or online parameters again.
 * Activity launches all go through safeContextStartActivity or safeActivityStartActivity, which
 * skip a null intent. launchApp clears the shared enabled flag, and only setEnabled sets it again.
 */
package app.util4;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import netconfig.AdzConfigStore;
import app.payment.config.MarketConfig;
import app.remoteconfig.ConfigStore;
import app.payment.config.PayConstantReader;
import app.payment.config.UserAppHelper;
import app.bridge.DeviceInfoBridge;
import app.bridge.QRCodeHelper;
import app.threadpool.NamedTask;
import app.threadpool.TaskExecutor;

import com.common.common.R;
import com.common.common.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.safedk.android.utils.Logger;

import codec.StringDecoder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public class CommonUtil
{
    /**
     * Null until the first getBackupUrl call. Maps a url to its backup; an empty value marks a url
     * already looked up with no backup, so it is returned as is without parsing again.
     */
    private static Map<String, String> backupUrls;
    /**
     * Resolved metadata values by key; an empty string is cached when the key had no usable string
     * or positive number. Filled only when the package lookup does not throw.
     */
    public static HashMap<String, String> metaDataCache = new HashMap<>();

    /**
     * 获取唯一ID
     */
    public static String getUniqueId()
    {
        // The id comes straight from the bridge's IP address lookup, not from a stored value.
        return DeviceInfoBridge.getIpAddress();
    }

    /**
     * 获取备用域名
     */
    public static String getBackupUrl(String url)
    {
        UserAppHelper.logInfo("调用获取备用域名getBackupUrlStatic 入参url:" + url);
        // On the very first call the map is only created, so the lookup always falls through to
        // parsing the online parameter.
        if (backupUrls == null)
        {
            backupUrls = new HashMap<>();
        }
        else
        {
            if (backupUrls.containsKey(url))
            {
                String backupUrl = backupUrls.get(url);
                if (TextUtils.isEmpty(backupUrl)) {
                    UserAppHelper.logInfo("调用获取备用域名getBackupUrlStatic 有空缓存返回url:" + url);
                    return url;
                } else {
                    UserAppHelper.logInfo("调用获取备用域名getBackupUrlStatic 有成功缓存返回url:" + backupUrl);
                    return backupUrl;
                }
            }
        }

        try
        {
            // Reached on the first call, or when the url has no cached entry; the parsed map then
            // replaces the whole cache, including other urls' empty markers.
            String str = ConfigStore.getOnlineParam("BackupUrls");
            UserAppHelper.logInfo("调用获取备用域名getBackupUrlStatic BackupUrls：" + str);
            // An empty parameter caches nothing, so the next call for the same url reads the
            // parameter again.
            if (!TextUtils.isEmpty(str))
            {
                Type type = new TypeToken<HashMap<String, String>>(){}.getType();
                backupUrls = new Gson().fromJson(str, type);
                // Example: with BackupUrls {"a":"b"}, url "a" returns "b" and later calls return
                // "b" from the cache; url "c" stores "c" -> "" and returns "c".
                if (backupUrls.containsKey(url) && !TextUtils.isEmpty(backupUrls.get(url)))
                {
                    String backupUrl = backupUrls.get(url);
                    UserAppHelper.logInfo("调用获取备用域名getBackupUrlStatic 解析在线参数成功返回url:" + backupUrl);
                    return backupUrl;
                }
                else
                {
                    backupUrls.put(url, "");
                }
            }
        }
        catch (Exception e)
        {
            // If parsing throws, the cache keeps its earlier contents and the url is returned
            // unchanged.
            UserAppHelper.logInfo("游戏调用获取备用域名getBackupUrlStatic 获取在线参数解析报错：" + e.getMessage());
            e.printStackTrace();
        }
        UserAppHelper.logInfo("调用获取备用域名getBackupUrlStatic 返回url:" + url);
        return url;
    }

    /**
     * 打开邮箱APP
     */
    public static boolean openMailApp(Context context, String mailMessageInfo)
    {
        DevLogger.debug("COM-CommonUtil", "linkToMailMessageInfo");
        try
        {
            Intent intent;
            // A JSON argument with address, title and content builds a mailto compose intent;
            // missing keys become empty strings.
            if (!TextUtils.isEmpty(mailMessageInfo))
            {
                JSONObject json = new JSONObject(mailMessageInfo);
                String address = json.optString("address", "");
                String title = json.optString("title", "");
                String content = json.optString("content", "");
                intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
                intent.putExtra(Intent.EXTRA_SUBJECT, title);
                intent.putExtra(Intent.EXTRA_TEXT, content);
            }
            else
            {
                // With no message, the default mail app's main screen is opened in a new task.
                intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_APP_EMAIL);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            safeContextStartActivity(context, intent);
            return true;
        }
        catch (Exception e)
        {
            // JSON parse errors and launch failures both end here, so false means nothing was
            // opened.
            DevLogger.debug("COM-CommonUtil", "linkToMailMessageInfo e " + e.getMessage());
            return false;
        }
    }

    /**
     * 产生从min到max的随机数.
     */
    public static int randomInt(int min, int max)
    {
        // Math.random() is in [0, 1), so the product lies in [0, max - min + 1) and truncation
        // gives min..max inclusive; e.g. min 1, max 6 gives 1 + 0.999 * 6 = 6.99, cast to 6.
        return (int)(min + Math.random() * (max - min + 1));
    }

    public static int px2sp(Context context, float pxValue)
    {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the int cast rounds to nearest for positive values; e.g. 44 px at
        // scaledDensity 3 is 14.67 + 0.5, giving 15.
        return (int)(pxValue/fontScale + 0.5F);
    }

    public static void copyToClipboard(Context context, String strTarget)
    {
        // Null or empty text only shows the copy_empty toast and leaves the clipboard as it was.
        if ((strTarget == null) || (strTarget.length() == 0))
        {
            ToastUtils.getInstance().showShortToast(context, context.getResources().getString(R.string.copy_empty));
            return;
        }
        ClipboardManager clip;
        try
        {
            // Below API 11 only the text-only ClipboardManager exists; newer devices store a
            // ClipData labelled "copytxt".
            if (Build.VERSION.SDK_INT < 11)
            {
                clip = (ClipboardManager)context.getSystemService("clipboard");
                clip.setText(strTarget);
            }
            else
            {
                android.content.ClipboardManager clip2 = (android.content.ClipboardManager)context.getSystemService("clipboard");
                clip2.setPrimaryClip(ClipData.newPlainText("copytxt", strTarget));
            }
            UserAppHelper.showPrompt(context.getResources().getString(R.string.copy_success));
        }
        catch (Exception e)
        {
            // Any failure getting the service or setting the clip shows the copy_fail prompt
            // instead of the success one.
            UserAppHelper.showPrompt(context.getResources().getString(R.string.copy_fail));
            e.printStackTrace();
        }
    }

    public static String getMetaData(String key)
    {
        String search = "";
        // A cached key returns at once, even when the cached value is empty.
        if (metaDataCache.containsKey(key)) {
            return metaDataCache.get(key);
        }
        try
        {
            PackageManager packageManager = UserAppHelper.getApplication().getPackageManager();
            // Flag 128 is PackageManager.GET_META_DATA, needed for appInfo.metaData to be filled.
            ApplicationInfo appInfo = packageManager.getApplicationInfo(
                    UserAppHelper.getApplication().getPackageName(), 128);
            // Tries the value as a string first, then as a positive int, then as a positive long;
            // zero or negative numbers leave the result empty.
            if (appInfo.metaData.getString(key) != null) {
                search = appInfo.metaData.getString(key);
            } else if (appInfo.metaData.getInt(key) > 0) {
                search = String.format(Locale.ENGLISH, "", new Object[] { Integer.valueOf(appInfo.metaData.getInt(key)) });
            } else if (appInfo.metaData.getLong(key) > 0L) {
                search = StringUtils.valueOf(appInfo.metaData.getLong(key));
            }
            metaDataCache.put(key, search);
        }
        catch (Exception localException)
        {
            // When the lookup throws, nothing is cached, so the next call for the key queries the
            // package manager again.
            localException.printStackTrace();
        }
        return search;
    }

    @TargetApi(17)
    public static int getScreenHeight(Context context)
    {
        Display display = ((WindowManager)context.getSystemService("window")).getDefaultDisplay();
        Point size = new Point();
        // From API 19 the real size, including system bars, is used; older devices report the size
        // without them. The height is in pixels for the current orientation.
        if (Build.VERSION.SDK_INT >= 19) {
            display.getRealSize(size);
        } else {
            display.getSize(size);
        }
        return size.y;
    }

    public static String getAppSignature(Context paramContext)
    {
        String localObject = "";
        try
        {
            // Flag 64 is PackageManager.GET_SIGNATURES; the package looked up is whatever
            // UserAppHelper.getPackageVersion returns.
            PackageInfo packageInfo = paramContext.getPackageManager().getPackageInfo(UserAppHelper.getPackageVersion(paramContext), 64);
            // Only the first signing certificate is hashed; the result is the hex digest from
            // md5Hex.
            localObject = md5Hex(packageInfo.signatures[0].toByteArray());
            return localObject;
        }
        catch (PackageManager.NameNotFoundException localNameNotFoundException)
        {
            localNameNotFoundException.printStackTrace();
        }
        // Reached only when the package is not found, giving an empty string.
        return localObject;
    }

    /**
     * Lookup table indexed by a 4-bit value from 0 to 15, giving one output character per nibble.
     */
    private static char[] hexDigits = { 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 97, 98, 99, 100, 101, 102 };

    private static String md5Hex(byte[] paramArrayOfByte)
    {
        try
        {
            MessageDigest localMessageDigest = MessageDigest.getInstance("");
            localMessageDigest.update(paramArrayOfByte);
            byte[] arrayOfByte = localMessageDigest.digest();
            // Two characters per digest byte, so the output is twice the digest length.
            char[] arrayOfChar = new char[2 * arrayOfByte.length];
            int i = 0;
            for (int j = 0; j < arrayOfByte.length; j++)
            {
                // The byte is sign-extended into k; masking with 0xF after the shift still picks
                // the right nibble. Example: byte 0xAB gives k = -85, (k >>> 4) & 0xF = 10 and k &
                // 0xF = 11.
                int k = arrayOfByte[j];
                arrayOfChar[(i++)] = hexDigits[(0xF & k >>> 4)];
                arrayOfChar[(i++)] = hexDigits[(0xF & k)];
            }
            return new String(arrayOfChar);
        }
        catch (Exception localException) {}
        return null;
    }

    public static long getServerTime()
    {
        long serverTime = ConfigStore.getServerTime();
        return serverTime;
    }

    public static String reverseString(String param)
    {
        // StringBuilder.reverse keeps surrogate pairs in order, so characters outside the BMP stay
        // valid; a null argument throws.
        StringBuilder localStringBuilder = new StringBuilder(param);
        return localStringBuilder.reverse().toString();
    }

    /**
     * Starts true; launchApp sets it false before every launch attempt, and only setEnabled sets
     * it again.
     */
    private static boolean enabled = true;

    public static void setEnabled(boolean paramBoolean)
    {
        enabled = paramBoolean;
    }

    public static boolean isEnabled()
    {
        return enabled;
    }

    public static String getProcessName(Context cxt, int pid)
    {
        ActivityManager am = (ActivityManager)cxt.getSystemService("activity");
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        // Null when the system gives no process list, or when no entry has the given pid.
        if (runningApps == null) {
            return null;
        }
        Iterator localIterator = runningApps.iterator();
        while (localIterator.hasNext())
        {
            ActivityManager.RunningAppProcessInfo procInfo = (ActivityManager.RunningAppProcessInfo)localIterator.next();
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }


    // 获取屏幕宽度
    @TargetApi(17)
    public static int getScreenWidth(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        // Same rule as getScreenHeight: real size from API 19, otherwise the size without system
        // bars, in pixels.
        if (Build.VERSION.SDK_INT >= 19) {
            display.getRealSize(size);
        } else {
            display.getSize(size);
        }
        return size.x;
    }

    public static String getAppName(Context context)
    {
        ApplicationInfo applicationInfo = null;
        PackageManager packageManager = null;
        try
        {
            packageManager = context.getPackageManager();
            // The package name comes from UserAppHelper.getPackageVersion; flag 0 asks for no
            // extra info.
            applicationInfo = packageManager.getApplicationInfo(
                    UserAppHelper.getPackageVersion(context), 0);
        }
        catch (PackageManager.NameNotFoundException nameNotFound)
        {
            DevLogger.debug("COM-CommonUtil", "");
        }
        // Lookup failure leaves applicationInfo null, so an empty name is returned instead of a
        // label.
        if (applicationInfo == null) {
            return "";
        }
        String appName = (String)packageManager.getApplicationLabel(applicationInfo);
        return appName;
    }

    /**
     * 判断是否安装App
     * @param packageName 包名
     */
    public static boolean isAppInstalled(String packageName)
    {
        try
        {
            // Only the existence check matters; NameNotFoundException means not installed and
            // gives false.
            UserAppHelper.getApplication().getPackageManager()
                    .getApplicationInfo(packageName, 0);
            return true;
        }
        catch (PackageManager.NameNotFoundException e) {}
        return false;
    }

    public static int getMarketReviewValue(Context context) {
        boolean openReview = PayConstantReader.getBoolean("OpenMarketReview", false);
        // With OpenMarketReview off the value is always 0, whatever the online parameter holds.
        if (!openReview) {
            return 0;
        }
        String str = ConfigStore.getOnlineParam(inReviewKey);
        // The "inreview" online parameter, parsed with a fallback of 1; e.g. "3" gives 3, and a
        // missing or non-numeric value gives 1.
        int reviewCount = StringUtils.parseInt(str, 1);
        return reviewCount;
    }

    public static Drawable loadAssetDrawable(Context context, String assetPath)
    {
        BitmapDrawable drawable = null;
        try
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inScaled = true;
            // high density screens decode the asset at twice its base density
            if (context.getResources().getDisplayMetrics().densityDpi > 240)
            {
                options.inTargetDensity = 320;
                options.inDensity = 160;
            }
            drawable = new BitmapDrawable(context.getResources(),
                    BitmapFactory.decodeStream(context.getAssets().open(assetPath), null, options));
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // A missing asset records a true flag keyed by the no_share_img string plus the path,
            // and the method returns null.
            UserAppHelper.putBooleanWithContext(context,
                    UserAppHelper.getApplication().getString(R.string.no_share_img) + assetPath, true);
        }
        return drawable;
    }

    /**
     * 计算两个时间戳之间相差的天数(GMT+8)
     */
    public static int getDaysBetween(long time1, long time2)
    {
        // Arguments may come in either order; the result is never negative.
        long later = time1 > time2 ? time1 : time2;
        long earlier = time1 > time2 ? time2 : time1;
        Date laterDate = new Date(later);
        Date earlierDate = new Date(earlier);
        // Both calendars use GMT+8, so day boundaries fall at midnight in that zone: two times an
        // hour apart across that midnight count as one day.
        Calendar laterCal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"), Locale.CHINA);
        laterCal.setTime(laterDate);
        Calendar earlierCal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"), Locale.CHINA);
        earlierCal.setTime(earlierDate);
        int earlierDay = earlierCal.get(Calendar.DAY_OF_YEAR);
        int laterDay = laterCal.get(Calendar.DAY_OF_YEAR);
        int earlierYear = earlierCal.get(Calendar.YEAR);
        int laterYear = laterCal.get(Calendar.YEAR);
        if (earlierYear != laterYear)
        {
            int days = 0;
            // Adds the full length of each year from the earlier year up to, but not including,
            // the later one, using the Gregorian leap rule (divisible by 4 but not 100, or by
            // 400).
            for (; earlierYear < laterYear; earlierYear++)
            {
                if (earlierYear % 4 == 0 && earlierYear % 100 != 0 || earlierYear % 400 == 0) {
                    days += 366;
                } else {
                    days += 365;
                }
            }
            // Example: day 365 of a non-leap year to day 1 of the next gives 365 + (1 - 365) = 1.
            return days + (laterDay - earlierDay);
        }
        PrintStream out = System.out;
        // Same year: plain day-of-year difference, also printed to standard output.
        int days = laterDay - earlierDay;
        out.println("判断day2 - day1 : " + days);
        return days;
    }

    private static String appVersionType;

    public static String getAppVersionType(Context context)
    {
        // Read once; an empty result is non-null, so it is cached too.
        if (appVersionType == null) {
            appVersionType = PayConstantReader.getString("APP_VER_TYPE", "");
        }
        return appVersionType;
    }

    public static String getPackageName2(Context cxt)
    {
        String pkgName = cxt.getApplicationInfo().packageName;
        return pkgName;
    }

    // 跳转到应用设置界面
    public static void jumpToAppSetting() {
        DevLogger.debug("COM-CommonUtil", "jumpToAppSetting");
        Activity activity = UserAppHelper.getTopActivity();
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI points the settings screen at this app's details page; the top activity
        // must be non-null.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        safeActivityStartActivity(activity, intent);
    }

    public static int px2dp(Context cxt, float pxValue)
    {
        float scale = cxt.getResources().getDisplayMetrics().density;
        // Rounds to nearest for positive values; e.g. 100 px at density 2.75 is 36.36 + 0.5,
        // giving 36.
        return (int)(pxValue / scale + 0.5F);
    }

    public static int dp2px(Context cxt, float dpValue)
    {
        float scale = cxt.getResources().getDisplayMetrics().density;
        // Example: 10 dp at density 2.75 is 27.5 + 0.5, giving 28 px.
        return (int)(scale * dpValue + 0.5F);
    }

    /**
     * 查看版本是否有变更
     * @param context 上下文
     */
    public static boolean isVersionChanged(Context context)
    {
        boolean result = true;
        String nowVersion = VersionProvider.getInstance().getVersionName(context);
        // With no stored LAST_USE_VERSION the comparison is against "", so a change is reported
        // unless the current name is also empty. Nothing here writes that key.
        String preVersion = SharedPreferencesUtil.getInstance().getString(context, "LAST_USE_VERSION", "");
        if (nowVersion.equals(preVersion)) {
            result = false;
        }
        return result;
    }

    public static Bitmap decodeBitmap(String path, int size)
    {
        // Returns the bitmap QRCodeHelper builds from the string and size; the string is not
        // opened as a file here.
        return QRCodeHelper.createQRCode(path, size);
    }

    public static String getTimeZoneString()
    {
        // Fixed offset, matching the GMT+8 zone getDaysBetween uses.
        return "+8";
    }

    public static boolean loadNativeLibrary(Context cxt, String libName)
    {
        // A null context falls back to the application; the context is only checked, not used to
        // load.
        if (cxt == null) {
            cxt = UserAppHelper.getApplication();
        }
        if (cxt == null)
        {
            DevLogger.errorTagged("COM-CommonUtil", "loadArmV7Library Context为空");
            return false;
        }
        if ((libName == null) || (libName.isEmpty()))
        {
            DevLogger.errorTagged("COM-CommonUtil", "loadArmV7Library libName为空");
            return false;
        }
        boolean isSuccess = false;
        try
        {
            DevLogger.debug("COM-CommonUtil", "" + libName);
            System.loadLibrary(libName);
            isSuccess = true;
        }
        catch (Exception | UnsatisfiedLinkError ex)
        {
            isSuccess = false;
            ex.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * 格式化时间
     */
    public static String formatTime(long timeStamp, String format, TimeZone tz)
    {
        try
        {
            Date date = new Date(timeStamp);
            // A new formatter per call, since SimpleDateFormat is not thread-safe; an invalid
            // pattern throws and yields "". Example: "HH:mm" at timestamp 0 in GMT+8 gives
            // "08:00".
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            sdf.setTimeZone(tz);
            return String.valueOf(sdf.format(date));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return "";
    }

    public static String readBuildAppKey(String channel, Context context)
    {
        // Once a non-empty key is stored it is returned for any channel; an empty result is looked
        // up again next time.
        if (!TextUtils.isEmpty(appKey)) {
            return appKey;
        }
        // The "sdk" channel reads the key from preferences; every other channel reads it from the
        // PrjBuild asset.
        if (channel.equals("sdk")) {
            try
            {
                appKey = SharedPreferencesUtil.getInstance().getString(context, appKeyPrefName, "");
            }
            catch (Exception ex)
            {
                DevLogger.errorTagged("COM-CommonUtil", ex.getMessage());
            }
        } else {
            InputStreamReader reader = null;
            BufferedReader br = null;
            try
            {
                reader = new InputStreamReader(UserAppHelper.getApplication().getResources().getAssets().open("PrjBuild"));
                br = new BufferedReader(reader);
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null)
                {
                    // Lines are joined with no separator before decryption, so line breaks in the
                    // asset are dropped.
                    sb.append(line);
                }
                String buildStr = AesCipher.decrypt(sb.toString(), StringDecoder.decode(new byte[] {}, new byte[] {}), null);
                JSONObject json = new JSONObject(buildStr);
                // The decrypted text must be JSON with a build_appkey string; any failure leaves
                // appKey at its earlier value, possibly null.
                appKey = json.getString("build_appkey");
                DevLogger.errorTagged("GAMEAPPTEST", appKey);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            finally
            {
                if (reader != null) {
                    try
                    {
                        reader.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
                if (br != null) {
                    try
                    {
                        br.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        return appKey;
    }

    public static boolean launchApp(Context context, String packageName)
    {
        // Cleared before any check, so the flag is false even when the launch fails.
        setEnabled(false);
        PackageInfo packageinfo = null;
        PackageManager pManager = context.getPackageManager();
        try
        {
            packageinfo = pManager.getPackageInfo(packageName, 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // An unknown package shows the no_app toast and returns false.
            ToastUtils.getInstance().showShortToastAppContext(context.getString(R.string.no_app));
            e.printStackTrace();
            return false;
        }
        try
        {
            // Asks the package manager for the package's launcher activities only.
            Intent resolveIntent = new Intent("android.intent.action.MAIN", null);
            resolveIntent.addCategory("android.intent.category.LAUNCHER");
            resolveIntent.setPackage(packageinfo.packageName);

            List<ResolveInfo> resolveinfoList = pManager.queryIntentActivities(resolveIntent, 0);

            // Takes the first match; an empty list makes next() throw, which ends in the catch
            // below with the exception_exist toast and false.
            ResolveInfo resolveinfo = resolveinfoList.iterator().next();
            if (resolveinfo != null)
            {
                String packagename = resolveinfo.activityInfo.packageName;
                String className = resolveinfo.activityInfo.name;

                // An explicit component plus NEW_TASK lets a non-Activity context start it.
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory("android.intent.category.LAUNCHER");

                ComponentName cn = new ComponentName(packagename, className);

                intent.setComponent(cn);
                safeContextStartActivity(context, intent);
                return true;
            }
        }
        catch (Exception e)
        {
            ToastUtils.getInstance().showToastOnUiThread(context, context.getString(R.string.exception_exist), false);
            e.printStackTrace();
            return false;
        }
        return false;
    }

    public static void copyToClipboardAsync(final String strTarget)
    {
        // The top activity serves as context, both for the empty check and for the copy itself.
        final Context context = UserAppHelper.getTopActivity();
        if ((strTarget == null) || (strTarget.length() == 0))
        {
            // Empty text stores a false flag keyed by the copy_empty string instead of showing a
            // toast.
            UserAppHelper
                    .putBooleanWithContext(context, context.getResources().getString(R.string.copy_empty), false);
            return;
        }
        TaskExecutor.executeBounded(new NamedTask("CopyMsgThread")
        {
            @Override
            public void execute()
            {
                // copyToClipboard shows a prompt, which needs a Looper on the calling thread, so
                // this worker thread gets one first.
                Looper.prepare();
                CommonUtil.copyToClipboard(context, strTarget);
                // The prompt's toast runs on this thread's looper; stop it once the toast is gone (3.5 s at most).
                final Looper looper = Looper.myLooper();
                new Handler(looper).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        looper.quitSafely();
                    }
                }, 3500);
                // Blocks this worker until the delayed quit runs, about 3.5 seconds, holding a
                // pool thread that long.
                Looper.loop();
            }
        });
    }

    public static boolean isReviewMode()
    {
        return reviewMode;
    }

    public static void setReviewMode(boolean reviewMode)
    {
        CommonUtil.reviewMode = reviewMode;
    }

    /**
     * Default false; only setReviewMode changes it.
     */
    private static boolean reviewMode = false;

    public static String getGameId(Context context) {
        // Stored under the "GameID" preference key; "" when absent.
        String gameId = SharedPreferencesUtil.getInstance().getString(context, gameIdKey, "");
        DevLogger.debugDefault("" + gameId);
        return gameId;
    }

    /**
     * Null until readBuildAppKey finds a key; shared by every later call.
     */
    private static String appKey;

    /**
     * Preference key read by readBuildAppKey for the "sdk" channel.
     */
    private static final String appKeyPrefName = StringDecoder.decode(new byte[] {}, new byte[] {});

    public static String getApplicationPackage(Context context)
    {
        return getPackageName2(context);
    }

    /**
     * 校验传入的appkey是否与包名计算出的appkey末32位一致
     */
    public static boolean checkAppKey(Context context, String expectedKey)
    {
        try
        {
            // The digest of the package name, lowercased so the comparison ignores hex case.
            String realAppKey = CryptoUtil.digest(getApplicationPackage(context)).toLowerCase();
            DevLogger.infoDefault("realAppkey:" + realAppKey);
            // Only the last 32 characters count; e.g. a 40-character digest is compared from index
            // 8 to 39. A digest shorter than 32 or a null expectedKey throws and gives false.
            if (expectedKey.equals(realAppKey.substring(realAppKey.length() - 32, realAppKey.length()))) {
                return true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    public static long getBuildTime(Context context)
    {
        long buildLong = 0L;
        InputStream is = null;
        BufferedReader reader = null;
        try
        {
            is = context.getAssets().open("PublicRes/pub/build.info");
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line = "";
            // Only the first non-empty line is parsed, with 0 when it is not a number.
            while ((line = reader.readLine()) != null) {
                if (line.length() > 0)
                {
                    buildLong = StringUtils.parseLong(line, 0L);
                    break;
                }
            }
        }
        catch (IOException e)
        {
            // A missing asset logs the message and leaves the result at 0.
            UserAppHelper.logInfo("" + e.getMessage());
        }
        finally
        {
            if (is != null) {
                try
                {
                    is.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try
                {
                    reader.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return buildLong;
    }

    private static final String gameIdKey = "GameID";

    public static String getChannel()
    {
        String version = UserAppHelper.getAppVersion();
        if ((version == null) || (version.isEmpty())) {
            return null;
        }
        // marketChannels and marketPackages are parallel arrays: the first entry contained in the
        // version string selects the package at the same index; e.g. a match at index 2 returns
        // marketPackages[2].
        for (int i = 0; i < MarketConfig.marketChannels.length; i++) {
            if (version.contains(MarketConfig.marketChannels[i]))
            {
                String channel = MarketConfig.marketPackages[i];
                // Some channel names are replaced by BaseInitManager.convert before being
                // returned.
                boolean isTarget = BaseInitManager.needsConversion(channel);
                if (isTarget) {
                    channel = BaseInitManager.convert(channel);
                }
                return channel;
            }
        }
        // Null when the version is empty or no channel matches.
        return null;
    }

    private static final String inReviewKey = "inreview";

    public static String getDauAppId()
    {
        // Lookup order: manifest DAU_APPID, then a stored string, then the ad config via
        // reflection; the first non-empty value wins.
        String dauAppId = getMetaData("DAU_APPID");
        if (!TextUtils.isEmpty(dauAppId)) {
            return dauAppId;
        }
        if (TextUtils.isEmpty(dauAppId))
        {
            UserAppHelper.logWarn("");
            UserAppHelper.logWarn("");
            UserAppHelper.logWarn("");
            dauAppId =
                    UserAppHelper.getString2(StringDecoder.decode(new byte[] {}, new byte[] {}), "");
            if (TextUtils.isEmpty(dauAppId)) {
                try
                {
                    String configFile = AdzConfigStore.ADZ_CONFIG_FILE;
                    // getAdzConfigAppId is called as a static method, hence the null receiver; any
                    // reflection failure is swallowed and the earlier empty value is returned.
                    dauAppId = (String) AdzConfigStore.class.getMethod("getAdzConfigAppId", Context.class)
                            .invoke(null, UserAppHelper.getApplication());
                }
                catch (Exception localException) {}
            }
        }
        return dauAppId;
    }

    public static void safeActivityStartActivity(Activity activity, Intent intent)
    {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        // A null intent starts nothing; other launch exceptions reach the caller.
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    public static void safeContextStartActivity(Context context, Intent intent)
    {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        // Same as the Activity variant: a null intent is skipped, and errors from startActivity
        // reach the caller, which openMailApp and launchApp catch.
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

}
