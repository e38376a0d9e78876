/*
 * Collects device, locale, memory, CPU, audio and carrier facts for the app through static getters
 * that read Android APIs, shell getprop output, sysfs files or the DeviceInfoBridge and MiitBridge
 * helpers. Many getters cache their first non-empty result in a static field, so later calls skip
 * the lookup. The device identifier is resolved in layers: first UserAppHelper.appSignature in
 * memory, then SharedPreferences under deviceIdKey, then a new value derived from the Android ID,
 * IMEI or a random UUID, which is written back to both. Emulator checks report each positive
 * reason through CommonEventSender. The online country code is fetched through LocationUtils and
 * then served from SharedPreferences.
 */
package com.common.common.utils;

import codec.StringDecoder;

import app.bridge.DeviceInfoBridge;
import app.bridge.MiitBridge;
import app.payment.config.UserAppHelper;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Debug;
import android.os.LocaleList;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.common.common.Channel;
import com.common.common.CommonEventSender;

import app.util4.DevLogger;
import app.util4.MacAddressProvider;
import app.util4.ChannelUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers only. The cached fields below are filled lazily on the first successful lookup
 * and keep their value for the life of the process.
 */
public class DevicesUtils {

    /**
     * SharedPreferences key under which getDeviceIdentifier persists the resolved identifier. It
     * is built once at class load by StringDecoder from the two byte arrays.
     */
    private static final String deviceIdKey = StringDecoder.decode(new byte[]{-127, -121, -111, -102, -127, -128, -109, -116, -122, -128, -116, -127}, new byte[]{-59});
    /**
     * Cached total RAM in bytes. 0 means not yet read, so getTotalMemory repeats the lookup while
     * it stays 0.
     */
    private static long totalMemory = 0;
    /**
     * Cached CPU count. 0 means not computed yet.
     */
    private static int cpuCount = 0;
    /**
     * Holds whatever setAppChannel last stored. It starts empty.
     */
    private static String appChannel = "";
    /**
     * Filled lazily by getImei. An empty result is fetched again on the next call.
     */
    private static String imei;
    /**
     * Android ID cached by getSysProperty. null means unread, while an empty string is cached and
     * not retried.
     */
    private static String sysProperty;
    /**
     * null means unread. getMacAddress sets it to an empty string before the lookup, so a failed
     * lookup is not repeated.
     */
    private static String macAddress;
    /**
     * Returned by getBuildInfo and cleared by clearDeviceTag. Nothing in this class assigns it
     * another value.
     */
    private static String deviceTag = "";
    /**
     * deviceSerial, buildInfo and sdkVersion are set together by setDeviceInfo from its three
     * arguments.
     */
    private static String deviceSerial = "";
    /**
     * Filled from MiitBridge.getOaid() by getUniqueId, and retried while empty.
     */
    private static String uniqueId;
    private static String buildInfo = "";
    private static String sdkVersion = "";
    /**
     * Cached by getCarrierName only once a name has been found.
     */
    private static String carrierName;
    /**
     * Subscriber ID cached by getSimOperator.
     */
    private static String simOperator;
    /**
     * Hardware serial cached by getOsId.
     */
    private static String osId;

    /**
     * Returns the music-stream volume as a percent of its maximum, truncated toward zero. For
     * example, level 7 of max 15 gives 700/15 = 46.67, returned as 46. Returns -1 when no
     * AudioManager is available or any exception occurs.
     */
    public static int getMediaVolume() {
        try {
            AudioManager audioManager = (AudioManager) UserAppHelper.getApplication().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                return (int) (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100f / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            }
            return -1;
        } catch (Exception e) {
            DevLogger.debugDefault("getMediaVolume exception:" + e.getMessage());
            return -1;
        }
    }

    /**
     * Always returns an empty string.
     */
    @Deprecated
    public static String getPlaceholder() {
        return "";
    }


    public static String getAppChannel() {
        return appChannel;
    }

    public static void setAppChannel(String channel) {
        appChannel = channel;
    }

    /**
     * Returns the raw bytes of the first signing certificate of this package. Returns null if the
     * lookup fails or the signatures array is null or empty, since every exception is swallowed.
     */
    public static byte[] getAppSignature(Context context) {
        byte[] signatureBytes = null;
        try {
            String packageName = context.getPackageName();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    packageName, PackageManager.GET_SIGNATURES);
            signatureBytes = packageInfo.signatures[0].toByteArray();
        } catch (Exception e) {
        }
        return signatureBytes;
    }

    /**
     * Returns the MiitBridge.getOaid() value cached in uniqueId. While the cache is null or empty,
     * the bridge is asked again on every call.
     */
    public static String getUniqueId() {
        if (TextUtils.isEmpty(uniqueId)) {
            uniqueId = MiitBridge.getOaid();
        }
        return uniqueId;
    }

    /**
     * From API 24 uses the first entry of the default LocaleList, otherwise Locale.getDefault().
     * The context argument is not read.
     */
    @Deprecated
    public static Locale getLocale(Context context) {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        return locale;
    }

    /**
     * Runs a chain of checks and returns true at the first hit, reporting a numbered reason
     * through CommonEventSender.reportError: 1 for an empty Android ID, 2 for build fields with
     * emulator values, 3 for a debugger attached in a non-debug build, 5 for an operator name of
     * "Android". Any exception outside the Android ID read also returns true.
     */
    public static boolean isEmulator(Context context) {
        try {
            /**
             * 检测AndroidId
             */
            String androidId = "";
            try {
                // A failed read leaves androidId empty, which the check below reports as reason 1.
                androidId = DeviceInfoBridge.getAndroidId();
            } catch (Exception ignored) {
            }
            // Read before any check. An exception here reaches the outer catch, which returns
            // true.
            String carrier = DeviceInfoBridge.getNetworkOperatorName();
            if (TextUtils.isEmpty(androidId)) {
                CommonEventSender.reportError(context, "测试到模拟器了,原因:1");
                return true;
            }
            boolean isEmulator;
            /**
             * 检测其他相关信息
             */
            String product = Build.PRODUCT;
            // Reason 2 matches any of these product, board, hardware or codename values, or the
            // model test below. The report carries seven build fields.
            isEmulator = "google_sdk".equals(product)
                    || "sdk".equals(product)
                    || "generic".equals(Build.BOARD)
                    || "goldfish".equals(Build.HARDWARE)
                    || "generic".equals(Build.VERSION.CODENAME);
            if (!isEmulator) {
                // Model is only examined when the product-level tests all missed.
                String model = Build.MODEL;
                isEmulator = "sdk".equals(model) || model.contains("Android SDK built for x86");
            }
            if (isEmulator) {
                CommonEventSender.reportError(context, String.format(Locale.ENGLISH,
                        "测试到模拟器了,原因:2 %s,%s,%s,%s,%s,%s,%s",
                        product, Build.BOARD, Build.BRAND, Build.DEVICE, Build.MODEL, Build.HARDWARE, Build.VERSION.CODENAME));
                return true;
            }

            /**
             * 调试器检测
             */
            isEmulator = Debug.isDebuggerConnected() && !UserAppHelper.isDebug();
            // Reason 3: an attached debugger is accepted only when UserAppHelper.isDebug() is
            // true.
            if (isEmulator) {
                CommonEventSender.reportError(context, "测试到模拟器了,原因:3");
                return true;
            }
            // Reason 5 compares the operator name read earlier, ignoring case. This is the only
            // check whose false result reaches the caller.
            isEmulator = "Android".equalsIgnoreCase(carrier);
            if (isEmulator)
                CommonEventSender.reportError(context, "测试到模拟器了,原因:5");
            return isEmulator;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }


    /**
     * Returns ActivityManager's current available memory in bytes. Unlike getTotalMemory, the
     * value is read fresh on each call.
     */
    public static long getAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.availMem;
    }


    /**
     * Runs getprop and returns its first output line. The result stays "unKnow" only if exec or
     * reading throws IOException. If the command prints nothing, readLine gives null and that null
     * is returned.
     */
    public static String getCpuAbi() {
        Process process = null;
        String cpuAbi = "unKnow";
        try {
            process = Runtime.getRuntime().exec("getprop ro.product.cpu.abi");
            cpuAbi = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
            DevLogger.debug("COM-DevicesUtils","cpu abi 为 " + cpuAbi);
        } catch (IOException e) {
            DevLogger.debug("COM-DevicesUtils","获取 cpu abi 失败，返回 unKnow");

        }
        return cpuAbi;
    }


    /**
     * Receives a lowercase ISO country code, or an empty string when none could be obtained.
     */
    public interface OnCountryCodeCallback {

        void onResult(String data);
    }

    /**
     * Asks LocationUtils for location JSON, reads its isoCode field and reports it to the callback
     * once per outcome. On JSON error or failure the callback gets an empty string. Empty results
     * are not stored, so the next getOnlineCountryCode call fetches again.
     */
    private static void fetchOnlineCountryCode(OnCountryCodeCallback callback) {
        DevLogger.debug("COM-DevicesUtils","getOnlineOsCountryCodeResponse");
        LocationUtils.requestLocation(new LocationUtils.LocationCallback() {
            @Override
            public void onSuccess(String locationInfo) {
                DevLogger.debug("COM-DevicesUtils","获取位置信息成功：" + locationInfo);
                String countryCode = "";
                try {
                    JSONObject jsonObject = new JSONObject(locationInfo);
                    // getString throws when isoCode is absent, which leaves countryCode empty.
                    countryCode = jsonObject.getString("isoCode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(countryCode)) {
                    countryCode = countryCode.toLowerCase();
                    // Stored lowercased with the top activity as context: for example, "US" is
                    // saved and passed on as "us".
                    SharedPreferencesUtil.getInstance().setString(UserAppHelper.getTopActivity(), "online_iso_country_code", countryCode);
                }
                callback.onResult(countryCode);
            }

            @Override
            public void onFail(String msg) {
                DevLogger.debug("COM-DevicesUtils","下载报错了,报错信息：" + msg);
                callback.onResult("");
            }
        });
    }

    public static String getDeviceSerial() {
        return deviceSerial;
    }

    /**
     * Resets deviceTag to empty. The context is not used.
     */
    public static void clearDeviceTag(Context context) {
        deviceTag = "";
    }

    /**
     * Takes Locale.toString() (language_COUNTRY_variant) and swaps the first occurrence of three
     * language codes for their older forms: he to iw, id to in, yi to ji. For example, he_IL
     * becomes iw_IL. Other languages pass through unchanged.
     */
    @Deprecated
    public static String getLocaleLanguageTag(Context context) {
        Locale locale = DevicesUtils.getLocale(context);
        String tag = locale.toString();
        String language = locale.getLanguage();
        if (!TextUtils.isEmpty(language)) {
            switch (language) {
                case "he":
                    tag = tag.replaceFirst("he", "iw");
                    break;
                case "id":
                    tag = tag.replaceFirst("id", "in");
                    break;
                case "yi":
                    tag = tag.replaceFirst("yi", "ji");
                    break;
            }
        }
        return tag;
    }


    /**
     * Answers from the stored preference when it is non-empty. Otherwise fetches online, so the
     * callback runs either right here or later from the LocationUtils callback.
     */
    public static void getOnlineCountryCode(OnCountryCodeCallback callback) {
        DevLogger.debug("COM-DevicesUtils","getOnlineOsCountryCode");
        String data = SharedPreferencesUtil.getInstance().getString(UserAppHelper.getTopActivity(), "online_iso_country_code", "");
        if (data.equals("")) {
            fetchOnlineCountryCode(callback);
        } else {
            callback.onResult(data);
        }
    }

    /**
     * Sends "exit" to the process input, waits for it to finish, then parses the property. The
     * finally block closes the stream and destroys the process on every path.
     */
    public static boolean isQemu() {
        Process pos = null;
        DataOutputStream dos = null;
        boolean result = false;
        try {
            // Reads the kernel qemu property; only a value of exactly 1 counts as true. A number
            // format error gives false.
            pos = Runtime.getRuntime().exec("getprop ro.kernel.qemu");
            dos = new DataOutputStream(pos.getOutputStream());
            BufferedReader reader = new BufferedReader(new InputStreamReader(pos.getInputStream(), "GBK"));
            dos.writeBytes("exit\n");
            dos.flush();
            pos.waitFor();
            // An unset property gives null or an empty line. Both raise NumberFormatException and
            // yield false.
            int emulatar = Integer.valueOf(reader.readLine());
            result = emulatar == 1;

        } catch (IOException | NumberFormatException e) {
            result = false;
        } catch (InterruptedException e) {
            DevLogger.errorTagged("COM-DevicesUtils","Interrupted!" + e);
            // The interrupt flag is restored so callers can still see it, and the result stays
            // false.
            Thread.currentThread().interrupt();
        } finally {
            try {
                if (dos != null) {
                    dos.close();
                }
                if (pos != null) {
                    pos.destroy();
                }
            } catch (Exception e) {
            }
            UserAppHelper.log2("com.droider.checkqemu", "run finally");
        }
        return result;
    }

    /**
     * Joins manufacturer, product, brand and model with commas, with no escaping of commas inside
     * the values.
     */
    public static String getDeviceInfo()
    {
        StringBuilder sb= new StringBuilder(Build.MANUFACTURER).append(",");
        sb.append(Build.PRODUCT).append(",");
        sb.append(Build.BRAND).append(",");
        sb.append(Build.MODEL);
        return sb.toString();
    }

    /**
     * Returns only DeviceInfoBridge.getOsCountryCode(). The context is unused.
     */
    public static String getBuildDeviceInfo(Context context) {
        return DeviceInfoBridge.getOsCountryCode();
    }

    /**
     * Hashes the bytes with MD5 and returns 32 lowercase hex characters, two per digest byte.
     * Negative bytes get 256 added, and values under 16 get a leading zero: byte -1 becomes 255,
     * "ff", and byte 10 becomes "0a". Returns an empty string if hashing throws, including for a
     * null source.
     */
    public static String md5Hex(byte[] source) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(source);
            // md5 is always 128bit.
            byte[] messageDigest = md.digest();
            StringBuilder buf = new StringBuilder();
            for (byte b : messageDigest) {
                int value = b;
                value = (value < 0) ? 256 + value : value;
                if (value < 16) {
                    buf.append("0");
                }
                buf.append(Integer.toHexString(value));
            }
            return buf.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Calls getDeviceIdentifier without force, so any failure falls back to a random UUID rather
     * than an empty identifier.
     */
    public static String getDeviceId() {
        return getDeviceIdentifier(false);
    }

    /**
     * Builds one comma-separated KEY:value line of build, ABI, OS, carrier, language and tablet
     * fields. SP is a carrier label chosen from the first five digits of getSimOperator() for four
     * fixed prefixes. Any other or empty value leaves SP empty.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static String getDeviceDetails()
    {
        String carrierName = "";
        String imsi = getSimOperator();
        if (!TextUtils.isEmpty(imsi)) {
            if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
                carrierName = "China Mobile";
            } else if (imsi.startsWith("46001")) {
                carrierName = "China Unicom";
            } else if (imsi.startsWith("46003")) {
                carrierName = "China Telecom";
            }
        }
        String abilist = DevicesUtils.getAbiList();
        return String.format(Locale.ENGLISH,
                "MANUFACTURER:%s,BRAND:%s,BOARD:%s,MODEL:%s,PRODUCT:%s,DISPLAY:%s,HARDWARE:%s," +
                        "CPU_ABI:%s,DEVICE:%s,FINGERPRINT:%s,BOOTLOADER:%s,HOST:%s,RADIO:%s,TAGS:%s,TIME:%s,TYPE:%s,USER:%s," +
                        "SDK:%d,RELEASE:%s,INCREMENTAL:%s,SP:%s,LANG:%s,TABLET:%b",
                Build.MANUFACTURER, Build.BRAND, Build.BOARD, Build.MODEL, Build.PRODUCT,
                Build.DISPLAY, Build.HARDWARE, abilist, Build.DEVICE, Build.FINGERPRINT,
                Build.BOOTLOADER, Build.HOST, Build.getRadioVersion(), Build.TAGS, Build.TIME, Build.TYPE, Build.USER,
                Build.VERSION.SDK_INT, Build.VERSION.RELEASE, Build.VERSION.INCREMENTAL, carrierName,
                LocaleUtils.getInstance().getLanguageTag(UserAppHelper.getApplication()), isTablet(UserAppHelper.getApplication()));
    }

    /**
     * Caches DeviceInfoBridge.getSubscriberId() and retries while it is empty. Its leading digits
     * are what the device-details methods match against carrier prefixes.
     */
    public static String getSimOperator() {
        if (TextUtils.isEmpty(simOperator)) {
            simOperator = DeviceInfoBridge.getSubscriberId();
        }
        return simOperator;
    }

    public static String getSdkVersionInfo() {
        return sdkVersion;
    }

    /**
     * Resolves once. Falls back to the application context when none is given, and keeps an empty
     * string if no context exists or the provider returns null. Because the field is set before
     * the lookup, a failed first attempt is never retried.
     */
    public static String getMacAddress(Context context) {
        if (macAddress == null) {
            macAddress = "";
            Context realcontext = context;
            if (realcontext == null) {
                realcontext = UserAppHelper.getApplication();
            }
            if (realcontext != null) {
                DevLogger.debugDefault("test, doInitAppInMainProcess getLocalMacAddress end");
                macAddress = MacAddressProvider.getMacAddress(realcontext);
            }
            if (macAddress == null)
                macAddress = "";
        }
        return macAddress;
    }

    /**
     * Returns deviceTag, not buildInfo. getBuildInfoText returns the value set by setDeviceInfo.
     */
    public static String getBuildInfo() {
        return deviceTag;
    }

    /**
     * True only for a known total of at most 0x40000000 bytes (1 GiB). An unknown total of 0
     * counts as not low.
     */
    public static boolean isLowMemory(Context context) {
        long total = getTotalMemory(context);
        if (total > 0 && total <= 0x40000000) {
            return true;
        }
        return false;
    }

    /**
     * Returns false at once for the one Channel constant checked first. Otherwise reports root if
     * an su file exists in any of the five directories, stopping at the first hit. An exception
     * while checking a path ends the scan with false.
     */
    public static boolean isRooted() {
        String channelName = ChannelUtil.getInstance().getChannelName();
        if (Channel.OPPO.equals(channelName))
            return false;

        String sufPath[] = {"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/"};
        for (String item : sufPath) {
            try {
                if (new File(item + "su").exists()) {
                    return true;
                }
            } catch (Exception e) {
                break;
            }
        }
        return false;
    }

    /**
     * Gives the API level, a comma, then the release string.
     */
    public static String getOsVersionString() {
        StringBuilder sb = new StringBuilder().append(Build.VERSION.SDK_INT).append(",");
        sb.append(Build.VERSION.RELEASE);
        return sb.toString();
    }

    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Returns DeviceInfoBridge.getSimSerialNumber() without caching.
     */
    public static String getLibInfo() {
        return DeviceInfoBridge.getSimSerialNumber();
    }

    /**
     * Maps LocaleUtils script id 2 to zh_TW and 1 to zh_CN. Any other id yields an empty string.
     */
    public static String getRegionTag(Context context) {
        String regionTag = "";
        int regionId = LocaleUtils.getInstance().getScriptId(context);
        if (regionId == 2) {
            regionTag = "zh_TW";
        } else if (regionId == 1) {
            regionTag = "zh_CN";
        }
        return regionTag;
    }

    /**
     * Returns AudioManager's ringer-mode constant, or -1 when the service is missing or the call
     * throws.
     */
    public static int getRingerMode() {
        try {
            AudioManager audioManager = (AudioManager) UserAppHelper.getApplication().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                return audioManager.getRingerMode();
            }
            return -1;
        } catch (Exception e) {
            DevLogger.debugDefault("getRingerMode exception:" + e.getMessage());
            return -1;
        }
    }

    /**
     * Masks screenLayout to its size bucket and counts large and xlarge as tablets, since the size
     * constants rise with screen size.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Returns the selfTag argument last passed to setDeviceInfo.
     */
    public static String getBuildInfoText() {
        return buildInfo;
    }


    /**
     * Reads the first line of a sysfs CPU range file and accepts only the form 0-N, returning N+1:
     * "0-7" gives 8. A single value such as "0", a list, a missing file or an IOException gives 0,
     * which getCpuCount takes as a signal to try the next source.
     */
    private static int readCpuIndex(String path) {
        InputStream inputStream = null;
        int coreCount;
        try {
            inputStream = new FileInputStream(path);
            BufferedReader inputReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String line = inputReader.readLine();
            inputReader.close();

            if (line != null && line.matches("0-[\\d]+$")) {
                coreCount = Integer.parseInt(line.substring(2)) + 1;
                return coreCount;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return 0;
    }

    /**
     * Uses the same carrier labelling as getDeviceDetails. It adds the Android ID in front and the
     * raw subscriber ID as IMSI, leaves out LANG, and always sends PhoneNo empty.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static String getDeviceDetailsWithPhone() {
        String carrierName = "";
        String imsi = getSimOperator();
        if (!TextUtils.isEmpty(imsi)) {
            if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
                carrierName = "China Mobile";
            } else if (imsi.startsWith("46001")) {
                carrierName = "China Unicom";
            } else if (imsi.startsWith("46003")) {
                carrierName = "China Telecom";
            }
        }
        String androidId = getSysProperty();
        String abilist = DevicesUtils.getAbiList();
        String phoneNo = "";
        return String.format(Locale.ENGLISH,
                "ANDROID:%s,MANUFACTURER:%s,BRAND:%s,BOARD:%s,MODEL:%s,PRODUCT:%s,DISPLAY:%s,HARDWARE:%s," +
                        "CPU_ABI:%s,DEVICE:%s,FINGERPRINT:%s,BOOTLOADER:%s,HOST:%s,RADIO:%s,TAGS:%s,TIME:%s,TYPE:%s,USER:%s," +
                        "SDK:%s,RELEASE:%s,INCREMENTAL:%s,PhoneNo:%s,IMSI:%s,SP:%s,TABLET:%b",
                androidId, Build.MANUFACTURER, Build.BRAND, Build.BOARD,
                Build.MODEL, Build.PRODUCT, Build.DISPLAY, Build.HARDWARE,
                abilist, Build.DEVICE, Build.FINGERPRINT, Build.BOOTLOADER,
                Build.HOST, Build.getRadioVersion(), Build.TAGS, Build.TIME,
                Build.TYPE, Build.USER, Build.VERSION.SDK_INT, Build.VERSION.RELEASE,
                Build.VERSION.INCREMENTAL, phoneNo, imsi, carrierName, isTablet(UserAppHelper.getApplication()));
    }

    /**
     * 获取当前设备的标识符
     *
     * @return
     */
    public static String getSysProperty() {
        // Caches the Android ID on the first call. A null value or an exception stores an empty
        // string, which is kept and not retried.
        if (sysProperty == null) {
            String ret = "";
            try {
                ret = DeviceInfoBridge.getAndroidId();
            } catch (Exception e) {
            }
            sysProperty = ret != null ? ret : "";
        }
        return sysProperty;
    }

    /**
     * Takes the first non-zero result from the possible range file, then the present range file,
     * then a count of cpuN directories, and uses 1 if all give 0. API 10 and below return 1
     * without caching.
     */
    public static int getCpuCount() {
        if (0 != cpuCount) {
            return cpuCount;
        }
        if (Build.VERSION.SDK_INT <= 10) {
            return 1;
        }
        int count = 0;
        try {
            count = DevicesUtils.readCpuIndex("/sys/devices/system/cpu/possible");
            if (count == 0)
                count = DevicesUtils.readCpuIndex("/sys/devices/system/cpu/present");
            if (count == 0)
                count = DevicesUtils.countCpuDirs("/sys/devices/system/cpu/");
        } catch (Exception e) {
        }
        if (0 == count) {
            count = 1;
        }
        cpuCount = count;

        DevLogger.debug("COM-DevicesUtils","设备 cpu num " + cpuCount);
        return count;
    }

    /**
     * Returns the in-memory appSignature, else the value persisted under deviceIdKey (also copied
     * into memory). Otherwise derives one: a usable Android ID becomes a name-based UUID of its
     * UTF-8 bytes, so the same ID always yields the same string. An empty or rejected Android ID
     * falls back to the IMEI when READ_PHONE_STATE is granted, else to a random UUID.
     */
    public static String getDeviceIdentifier(boolean force) {
        String info = UserAppHelper.appSignature;
        if (!TextUtils.isEmpty(info)) {
            return info;
        }
        info = SharedPreferencesUtil.getInstance().getString(UserAppHelper.getApplication(), deviceIdKey, "");
        if (!TextUtils.isEmpty(info)) {
            UserAppHelper.appSignature = info;
            return info;
        }
        String deviceId = info, androidId = getSysProperty();
        try {
            // With force, an empty Android ID throws. The catch below swallows it and leaves
            // deviceId empty, so the force branch after it records the unsupported-device message.
            if (TextUtils.isEmpty(androidId) && force) {
                throw new AppRuntimeException("错误：不支持的设备");
            } else if (TextUtils.isEmpty(androidId) || "9774d56d682e549c".equals(androidId)) {
                if (ContextCompat.checkSelfPermission(UserAppHelper.getApplication(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    deviceId = UUID.randomUUID().toString();
                } else {
                    String deviceImei = getImei();
                    if (!TextUtils.isEmpty(deviceImei)) {
                        // An IMEI of "0" or one starting with "000" is not used directly. It is
                        // hashed into a name-based UUID, so each such IMEI maps to one stable
                        // UUID.
                        if (!"0".equals(deviceImei) && !deviceImei.startsWith("000")) {
                            deviceId = deviceImei;
                        } else {
                            deviceId = UUID.nameUUIDFromBytes(deviceImei.getBytes("UTF-8"))
                                    .toString();
                        }
                    } else {
                        deviceId = UUID.randomUUID().toString();
                    }
                }
            } else {
                deviceId = UUID.nameUUIDFromBytes(androidId
                        .getBytes("UTF-8")).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without force, an empty result becomes a random UUID. With force, it stays empty and
        // UserAppHelper.setChannelInfo receives the unsupported-device message.
        if (TextUtils.isEmpty(deviceId)) {
            if (force) {
                UserAppHelper.setChannelInfo(UserAppHelper.getApplication(), "错误：不支持的设备");
            } else {
                deviceId = UUID.randomUUID().toString();
            }
        }
        // Written to memory and preferences even when empty. Both isEmpty checks above skip an
        // empty value, so the next call derives the identifier again.
        UserAppHelper.appSignature = deviceId;
        SharedPreferencesUtil.getInstance().setString(UserAppHelper.getApplication(), deviceIdKey, deviceId);
        return deviceId;
    }

    /**
     * Compares against 0xC0000000 bytes (3 GiB). Unlike isLowMemory, an unknown total of 0 counts
     * as under.
     */
    public static boolean isMemoryUnder3Gb(Context pContext) {
        return getTotalMemory(pContext) <= 0xC0000000L;
    }

    /**
     * The parameter deviceTag shadows the field of the same name. Its value goes to deviceSerial,
     * and the deviceTag field is left unchanged.
     */
    public static void setDeviceInfo(String deviceTag, String selfTag, String softTag) {
        deviceSerial = deviceTag;
        buildInfo = selfTag;
        sdkVersion = softTag;
    }

    /**
     * Caches DeviceInfoBridge.getHardwareSerialNumber() and asks again while it is empty.
     */
    public static String getOsId() {
        if (TextUtils.isEmpty(osId)) {
            osId = DeviceInfoBridge.getHardwareSerialNumber();
        }
        return osId;
    }

    /**
     * Starts from the LocaleUtils language code. Languages other than the two handled below are
     * returned as-is, so the result is a language code rather than a region for them.
     */
    @Deprecated
    public static String getCountryCode(Context context) {
        String countryCode = LocaleUtils.getInstance().getLanguageCode(context);
        int scrptId = LocaleUtils.getInstance().getScriptId(context);
        // 当取得的语言为中文時，要拆分台灣與中國，不然拿到的都會是cn
        if (countryCode.equals(Locale.CHINESE.getLanguage())) {
            if (scrptId == 2) {
                countryCode = "tw";
            } else {
                countryCode = "cn";
            }
        } else if (countryCode.equals("es") && scrptId == 7) {
            // 取得的語言為es，要拆分墨西哥拿到的都會是es
            countryCode = "mx";
        }
        return countryCode;
    }

    /**
     * Below API 21 lists CPU_ABI, plus CPU_ABI2 after a comma when it is set. From API 21 lists
     * the 64-bit ABIs, and uses the 32-bit ones only when the 64-bit array is null, so an empty
     * 64-bit array yields an empty string.
     */
    public static String getAbiList() {
        String abiList = "";
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                if (TextUtils.isEmpty(Build.CPU_ABI2)) {
                    abiList = Build.CPU_ABI;
                } else {
                    abiList = Build.CPU_ABI + "," + Build.CPU_ABI2;
                }
            } else {
                if (Build.SUPPORTED_64_BIT_ABIS != null) {
                    for (int i = 0; i < Build.SUPPORTED_64_BIT_ABIS.length; ++i) {
                        if (i == 0) {
                            abiList = Build.SUPPORTED_64_BIT_ABIS[i];
                        } else {
                            abiList += "," + Build.SUPPORTED_64_BIT_ABIS[i];
                        }
                    }
                } else if (Build.SUPPORTED_32_BIT_ABIS != null) {
                    for (int i = 0; i < Build.SUPPORTED_32_BIT_ABIS.length; ++i) {
                        if (i == 0) {
                            abiList = Build.SUPPORTED_32_BIT_ABIS[i];
                        } else {
                            abiList += "," + Build.SUPPORTED_32_BIT_ABIS[i];
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return abiList;
    }

    /**
     * Counts entries named cpu followed by exactly one digit, so cpu0 to cpu9 match while cpufreq
     * does not. A missing or unreadable directory gives 0.
     */
    private static int countCpuDirs(String fullPath) {
        final FileFilter filter = new FileFilter() {
            @Override
            public boolean accept(File file) {
                return Pattern.matches("cpu[0-9]", file.getName());
            }
        };
        File[] f = new File(fullPath).listFiles(filter);
        return (f == null ? 0 : f.length);
    }

    /**
     * From API 16 reads MemoryInfo.totalMem once and caches it. Older levels log and return 0.
     * Because 0 is also the not-cached marker, those levels repeat the version check on each call.
     */
    public static long getTotalMemory(Context context) {
        if (0L != DevicesUtils.totalMemory) {
            return DevicesUtils.totalMemory;
        }
        if (Build.VERSION.SDK_INT >= 16) {
            MemoryInfo outInfo = new MemoryInfo();
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            mActivityManager.getMemoryInfo(outInfo);
            DevicesUtils.totalMemory = outInfo.totalMem;
            return DevicesUtils.totalMemory;
        } else {
            DevLogger.debug("COM-DevicesUtils","设备 total memory " + DevicesUtils.totalMemory);
        }
        return 0L;
    }

    /**
     * Caches DeviceInfoBridge.getDeviceId() and retries while it is empty.
     */
    public static String getImei() {
        if (TextUtils.isEmpty(imei)) {
            imei = DeviceInfoBridge.getDeviceId();
        }
        return imei;
    }

    /**
     * The multiplication is done in long, so gb = 2 gives 2147483648 without int overflow. A total
     * of 0 counts as under.
     */
    public static boolean isMemoryUnderGb(Context pContext, int gb) {
        return getTotalMemory(pContext) <= (gb * 1024L * 1024 * 1024);
    }

    /**
     * Returns the short, non-daylight display name of the default time zone. If that lookup throws
     * AssertionError, the fixed "GMT+08:00" string is returned instead.
     */
    public static String getTimeZoneName(Context context) {
        String timeZone = null;
        try {
            TimeZone tz = TimeZone.getDefault();
            timeZone = tz.getDisplayName(false, TimeZone.SHORT);
        } catch (AssertionError e) {
            e.printStackTrace();
            timeZone = "GMT+08:00";
        }
        return timeZone;
    }


    /**
     * Looks up the SIM operator code in a fixed table of twelve codes and, on a miss, uses
     * DeviceInfoBridge.getSimOperatorName(). Only a found name is cached. If both sources are
     * empty or a call throws, the current null or empty cache is returned and the next call tries
     * again.
     */
    public static String getCarrierName() {
        if (!TextUtils.isEmpty(carrierName)) {
            return carrierName;
        }
        // Rebuilt as an anonymous HashMap subclass on every uncached call. Several codes share the
        // same carrier name.
        final Map<String, String> simOperatorNameMap = new HashMap<String, String>() {
            {
                put("46000", "中国移动");
                put("46002", "中国移动");
                put("46007", "中国移动");
                put("46008", "中国移动");
                put("46001", "中国联通");
                put("46006", "中国联通");
                put("46009", "中国联通");
                put("46003", "中国电信");
                put("46005", "中国电信");
                put("46011", "中国电信");
                put("46004", "中国卫通");
                put("46020", "中国铁通");
            }
        };
        try {
            String simOpCode = DeviceInfoBridge.getSimOperator();
            if (!TextUtils.isEmpty(simOpCode) && simOperatorNameMap.containsKey(simOpCode)) {
                carrierName = simOperatorNameMap.get(simOpCode);
                return carrierName;
            }
            //兜底返回:有些设备上运营商代码可能获取不到，通过运营商名称获取
            String operatorName = DeviceInfoBridge.getSimOperatorName();
            if (!TextUtils.isEmpty(operatorName)) {
                carrierName = operatorName;
                return carrierName;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return carrierName;
        }
        return carrierName;
    }

}
