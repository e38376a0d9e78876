/*
 * Resolves the app's distribution channel name, channel index, ad-test variant and region from
 * manifest meta-data, SharedPreferences and optional marker files, and caches each result in a
 * single shared instance. init stores the context and, only when DevLogger is enabled, looks for
 * marker files whose names force a channel or region. getChannel then prefers that forced channel,
 * then a saved name, and otherwise picks one entry from the pipe-separated meta-data value
 * (uniformly or by weight) and persists it through saveChannel. getChannelId, getSavedChannelId
 * and loadRegion read those persisted values back, and the code getters derive and cache string
 * forms through refreshChannelIds. Most methods read this.context, so init should run first;
 * before that they pass a null context to SharedPreferencesUtil.
 */
package app.util4;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import app.payment.config.MarketConfig;
import app.payment.config.PayConstantReader;
import app.payment.config.UserAppHelper;
import com.common.common.AppType;
import com.common.common.Channel;
import com.common.common.CommonEventSender;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.LocaleUtils;
import com.common.common.utils.SharedPreferencesUtil;

import codec.StringDecoder;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ChannelUtil {
    /**
     * Cache for getStoredChannel; null means not read yet, and once set it is kept for the life of
     * the instance.
     */
    private String channelGroup;
    /**
     * Cache for getStoredGroup, filled from preferences or getBaseChannel on first call.
     */
    private String channelNameCache;
    /**
     * Cache of the CHANNEL_GROUP meta-data; getChannelGroup sets it to at least "" so the manifest
     * is read only once.
     */
    private String groupNameCache;
    /**
     * Channel code string returned by getChannelCode; refreshChannelIds fills it together with
     * channelIdRaw.
     */
    private String channelIdText;
    /**
     * Unadjusted channel index string returned by getChannelIdCode, for example "-1" for a
     * single-channel build.
     */
    private String channelIdRaw;
    /**
     * Region cached by getRegion for the rest of the process.
     */
    private String regionCache;
    @Nullable
    private String rawChannelCache = "";
    /**
     * Meta-data value under sdkMetaKey, cached by getChannelMeta once non-empty.
     */
    private String channelTagCache = "";
    private Context context;
    /**
     * Channel forced by a marker file found in init; when set, getChannel returns it without
     * touching preferences.
     */
    private String localChannelName;
    /**
     * Region forced by a marker file found in init; loadRegion returns it before any stored value.
     */
    private String localRegion;
    /**
     * PUBLISH_LOCAL meta-data cached by getPublishLocalMeta once non-empty.
     */
    private String publishLocalCache = "";
    /**
     * Position of the forced channel within the pipe-separated list; -1 means no marker matched,
     * and getChannelId then falls back to preferences.
     */
    private int matchedIndex = -1;
    /**
     * volatile so that a thread seeing a non-null value also sees a fully constructed object under
     * double-checked locking.
     */
    private static volatile ChannelUtil instance;
    private static final String sdkChannelKeyA = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String sdkChannelKeyB = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String sdkChannelKeyC = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String sdkChannelKeyD = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Meta-data key of the channel group.
     */
    private static String channelGroupKey = "CHANNEL_GROUP";
    /**
     * 渠道key
     */
    private static String umengChannelKey = "UMENG_CHANNEL";
    /**
     * Meta-data and sp key of the second app channel.
     */
    private static String sdkMetaKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * 用于 sp 保存渠道ID的key.
     */
    private static String channelIdKey = "UMENG_CHANNEL_ID";
    /**
     * Key for storing the channel ad ID in sp.
     */
    private static String channelAdIdKey = "UMENG_CHANNEL_AD_ID";
    private static final Pattern splitPattern = Pattern.compile("");

    /**
     * In SDK builds the static preference and meta-data keys are swapped for decoded alternatives
     * here; because the fields are static and only getInstance constructs the object, every later
     * method sees the swapped keys.
     */
    private ChannelUtil() {
        if (AppType.SDK.equals(UserAppHelper.getAppTypeName())) {
            umengChannelKey = StringDecoder.decode(new byte[]{}, new byte[]{});
            sdkMetaKey = StringDecoder.decode(new byte[]{}, new byte[]{});
            channelIdKey = StringDecoder.decode(new byte[]{}, new byte[]{});
            channelAdIdKey = StringDecoder.decode(new byte[]{}, new byte[]{});
        }
    }

    /**
     * Derives the channel code: the channel index when it is neither 0 nor -1, otherwise 9 when
     * the saved ad id is 1 and 0 in every other case. Examples: index 2 gives "2"; index 0 with ad
     * id 1 gives "9"; index -1 with ad id 0 gives "0". channelIdRaw always keeps the unadjusted
     * index.
     */
    private void refreshChannelIds() {
        int channelId = getInstance().getChannelId();
        int savedChannelId = getInstance().getSavedChannelId();
        // -1 means no ad id is stored, or this is not an install version; getChannel may then pick
        // and persist a channel, so both values are read again afterwards.
        if (savedChannelId == -1) {
            getInstance().getChannel();
            channelId = getInstance().getChannelId();
            savedChannelId = getInstance().getSavedChannelId();
        }

        int resolvedId;
        if (channelId != 0 && channelId != -1) {
            resolvedId = channelId;
        } else {
            if (savedChannelId != 1) {
                resolvedId = 0;
            } else {
                resolvedId = 9;
            }
        }

        channelIdText = resolvedId + "";
        channelIdRaw = channelId + "";
        SharedPreferencesUtil.getInstance().setInt(UserAppHelper.getApplication(), "", resolvedId);
        SharedPreferencesUtil.getInstance().setInt(UserAppHelper.getApplication(), "", channelId);
    }

    // In the ads A/B test the channel name ends in "9" (replacing a trailing "1").
    private String applyAbTestSuffix(String channelName) {
        // With the test active, "abc1" becomes "abc9" and "abc" becomes "abc9"; without it the
        // name comes back unchanged.
        String result;
        if (CommonEventSender.isAdsABTest()) {
            if (channelName.endsWith("1")) {
                result = channelName.substring(0, channelName.length() - 1) + "9";
            } else {
                result = channelName + "9";
            }
        } else {
            result = channelName;
        }

        return result;
    }

    /**
     * Returns the shared instance.
     */
    public static ChannelUtil getInstance() {
        // The unsynchronized check skips the lock once the instance exists; the second check
        // inside the lock stops two racing threads from both constructing it.
        if (instance == null) {
            synchronized (ChannelUtil.class) {
                if (instance == null) {
                    instance = new ChannelUtil();
                }

            }
        }
        return instance;
    }

    /**
     * Stores the id under channelIdKey, which getChannelId reads unless a marker override is set;
     * before init has stored a context the call is silently ignored.
     */
    public void setExternalChannelId(int id) {
        if (context != null) {
            SharedPreferencesUtil.getInstance().setInt(context, channelIdKey, id);
            DevLogger.debugDefault("外部设置渠道ID为:" + id);
        }

    }

    /**
     * Takes the first pipe-separated meta-data entry, drops any ":weight" part and, for names
     * containing "google" or when channelEndWithLocal is set, appends "-" and the region. Example:
     * "google:3|xyz:1" with region "us" gives "google-us". It reads the manifest, not the channel
     * chosen by getChannel; an empty value gives "".
     */
    public String getChannelName() {
        String name = "";

        try {
            String raw = getRawChannel();
            if (raw != null && !raw.isEmpty()) {
                // The pipe is escaped because split takes a regular expression, in which a bare
                // "|" means alternation.
                name = raw.split("\\|")[0];
                boolean flag = name.contains(":");
                if (flag) {
                    name = name.substring(0, name.indexOf(":"));
                }

                flag = PayConstantReader.getBoolean("channelEndWithLocal", false);
                if (name.contains("google") || flag) {
                    name = name + "-" + this.loadRegion();
                }
            } else {
                DevLogger.debug("COM-ChannelUtil", "友盟渠道为空");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return name;
    }

    /**
     * Prefers the value saved in preferences under sdkMetaKey; otherwise reads it from meta-data
     * through getChannelMeta and saves it when non-empty. Returns "" when both are empty or
     * reading fails.
     */
    public String getAppChannel() {
        String channel = SharedPreferencesUtil.getInstance().getString(this.context, sdkMetaKey, "");
        boolean empty = TextUtils.isEmpty(channel);
        if (empty) {
            try {
                channel = this.getChannelMeta();
                DevLogger.debug("COM-ChannelUtil", "getAppChannel2---channel2:" + channel);
                empty = TextUtils.isEmpty(channel);
                if (!empty) {
                    SharedPreferencesUtil.getInstance().setString(this.context, sdkMetaKey, channel);
                    return channel;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return channel;
        }

        DevLogger.debug("COM-ChannelUtil", StringDecoder.decode(new byte[]{}, new byte[]{}));
        return "";
    }

    /**
     * Reads the raw channel string from manifest meta-data, where 128 is
     * PackageManager.GET_META_DATA. If the read throws, for example because the app has no
     * meta-data Bundle, the cache stays as it was and the next call tries again.
     */
    public String getRawChannel() {
        boolean empty = TextUtils.isEmpty(this.rawChannelCache);
        if (empty) {
            try {
                Bundle metaData = UserAppHelper.getApplication().getPackageManager().getApplicationInfo(UserAppHelper.getApplication().getPackageName(), 128).metaData;
                this.rawChannelCache = StringUtils.safeString(metaData.get(umengChannelKey));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return this.rawChannelCache;
    }

    /**
     * Same parsing as getChannelName but without the region suffix, so "google:3|xyz:1" gives
     * "google".
     */
    public String getBaseChannel() {
        String name = "";

        try {
            String raw = getInstance().getRawChannel();
            if (raw != null && !raw.isEmpty()) {
                name = raw.split("\\|")[0];
                boolean hasRatio = name.contains(":");
                if (hasRatio) {
                    name = name.substring(0, name.indexOf(":"));
                }

                DevLogger.debugDefault("" + name);
            } else {
                DevLogger.debugDefault("渠道标识为空");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return name;
    }

    /**
     * Compares the full, possibly region-suffixed name from getChannelName, so it is true only
     * when that whole string equals one of the three constants.
     */
    public boolean isStoreChannel() {
        String name = this.getChannelName();
        return Channel.GOOGLE.equals(name)
                || Channel.SAMSUNG.equals(name)
                || Channel.AMAZON.equals(name);

    }

    /**
     * Reads the PUBLISH_LOCAL meta-data; init treats it as comma-separated "prefix:region"
     * entries.
     */
    public String getPublishLocalMeta() {
        boolean empty = TextUtils.isEmpty(this.publishLocalCache);
        if (empty) {
            try {
                Bundle metaData = UserAppHelper.getApplication().getPackageManager().getApplicationInfo(UserAppHelper.getApplication().getPackageName(), 128).metaData;
                this.publishLocalCache = StringUtils.safeString(metaData.get("PUBLISH_LOCAL"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return this.publishLocalCache;
    }

    /**
     * Appends the region under the same rule as getChannelName, then persists the name, index and
     * ad id under the keys that getChannel, getChannelId and getSavedChannelId read. Example:
     * ("google", 0, 1) with region "us" stores "google-us", 0 and 1 and returns "google-us".
     * channel must be non-null.
     */
    public String saveChannel(String channel, int channelId, int channelAdId) {
        boolean endWithLocal = PayConstantReader.getBoolean("channelEndWithLocal", false);
        String channelName = channel;
        if (channel.contains("google") || endWithLocal) {
            channelName = channel + "-" + loadRegion();
        }
        SharedPreferencesUtil.getInstance().setString(this.context, umengChannelKey, channelName);
        SharedPreferencesUtil.getInstance().setInt(this.context, channelIdKey, channelId);
        SharedPreferencesUtil.getInstance().setInt(this.context, channelAdIdKey, channelAdId);
        DevLogger.debug("COM-ChannelUtil", "渠道,channel=" + channelName + ", channel id = " + channelId + "" + channelAdId);
        return channelName;
    }

    /**
     * Lookup order: marker region from init, then the "APPLocal" preference, then a match of the
     * PublishLocal config against the device build info, which is saved for later calls.
     */
    public String loadRegion() {
        String region = "";
        if (!TextUtils.isEmpty(this.localRegion)) {
            region = this.localRegion;
            return region;
        } else {
            String re = SharedPreferencesUtil.getInstance().getString(this.context, "APPLocal", "");
            if (!TextUtils.isEmpty(re)) {
                DevLogger.debug("COM-ChannelUtil", "" + re);
                return re;
            }
            String deviceInfo = DevicesUtils.getBuildDeviceInfo(this.context);
            String deviceLocal = LocaleUtils.getInstance().getLanguageTag(this.context);
            String deviceTimeZone = DevicesUtils.getTimeZoneName(this.context);
            String publishLocalConfig = PayConstantReader.getString("PublishLocal", "");
            String publishLocal = "";
            // The config is used only if it contains ":"; otherwise publishLocal stays "",
            // splitting it gives a single empty entry that has no two parts, and the region comes
            // out "".
            if (publishLocalConfig != null && publishLocalConfig.length() != 0) {
                if (publishLocalConfig.contains(":")) {
                    publishLocal = publishLocalConfig;
                }
            }

            DevLogger.debug("COM-ChannelUtil", "" + deviceLocal + "" + deviceTimeZone + "" + deviceInfo + "" + publishLocal);
            // Entries look like "deviceSuffix:region"; the last one matching the device info wins.
            String[] entries = publishLocal.split(",");
            if (entries != null && entries.length > 0) {
                String[] entryArray = entries;
                int entryCount = entries.length;

                for(int entryIndex = 0; entryIndex < entryCount; ++entryIndex) {
                    String entry = entryArray[entryIndex];
                    String[] parts = entry.split(":");
                    // Entries that do not split into exactly two parts are skipped. Example:
                    // config "a:us,b:de" with device info ending in "b" yields "de".
                    if (parts.length == 2) {
                        boolean matches = deviceInfo.endsWith(parts[0]);
                        if (matches) {
                            region = parts[1];
                        }
                    }
                }
            }

            DevLogger.debug("COM-ChannelUtil", "首次获取地区:" + region);
            // The result is saved even when empty; because the check above uses isEmpty, an empty
            // saved value leads to a fresh computation on the next call.
            SharedPreferencesUtil.getInstance().setString(this.context, "APPLocal", region);
            return region;
        }
    }

    /**
     * Must run before the other methods, since they read this.context. With logging disabled it
     * stops after storing the context, so no marker overrides are applied.
     */
    public void init(Context context) {
        this.context = context;
        String LOG_FILE_SUFFIX = "_CommonTestModel";
        String logFilePath;
        boolean loggingEnabled = DevLogger.isEnabled();
        if (!loggingEnabled) {
            return;
        }
        String rawChannel;
        rawChannel = this.getRawChannel();
        logFilePath = DevLogger.logFilePath;
        if (TextUtils.isEmpty(logFilePath)) {
            String buildAppKey = CommonUtil.readBuildAppKey(MarketConfig.appType.name, context);
            String storageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
            // Marker files are looked up as this prefix plus "_" plus a channel or region name,
            // for example ".../APP_TOOLS/<appKey>_CommonTestModel_google".
            logFilePath = storageDir + File.separator + "APP_TOOLS" + File.separator + buildAppKey + LOG_FILE_SUFFIX;
        }

        // A marker file named after a channel or region forces that choice for testing.
        boolean channelEmpty = TextUtils.isEmpty(rawChannel);
        String[] split;
        // Only a multi-channel value is checked; the first entry whose marker file exists sets
        // both the forced channel name and its position.
        if (!channelEmpty && rawChannel.contains("|")) {
            split = rawChannel.split("\\|");

            for(int i = 0; i < split.length; ++i) {
                String channelPrefix = split[i].split(":")[0];
                File file = new File(logFilePath + "_" + channelPrefix);
                if (file.exists()) {
                    this.localChannelName = channelPrefix;
                    this.matchedIndex = i;
                    break;
                }
            }
        }

        String publishLocalMeta = this.getPublishLocalMeta();
        // Only a comma-separated value is checked. Each entry must contain ":", because index [1]
        // of its split is read with no surrounding catch.
        if (!TextUtils.isEmpty(publishLocalMeta) && publishLocalMeta.contains(",")) {
            split = publishLocalMeta.split(",");

            for(int i = 0; i < split.length; ++i) {
                String localRegion = split[i].split(":")[1];
                Log.e("COM-ChannelUtil", "init: " + localRegion);
                File file;
                file = new File(logFilePath + "_" + localRegion);
                if (file.exists()) {
                    this.localRegion = localRegion;
                    break;
                }
            }

        }
    }

    /**
     * Order: marker override from init, then the name saved by an earlier call, then a fresh
     * choice from meta-data that saveChannel persists, so later calls return the saved name.
     */
    public String getChannel() {
        String channelName;
        if (!TextUtils.isEmpty(this.localChannelName)) {
            channelName = this.localChannelName;
            return channelName;
        }

        channelName = SharedPreferencesUtil.getInstance().getString(this.context, umengChannelKey, "");
        if (!TextUtils.isEmpty(channelName)) {
            return channelName;
        }

        boolean channelEmpty = false;
        boolean hasMultiple = false;
        boolean hasRatio = false;
        String rawChannel = null;
        try {
            rawChannel = this.getRawChannel();
            channelEmpty = TextUtils.isEmpty(rawChannel);
            if (channelEmpty) {
                DevLogger.errorTagged("COM-ChannelUtil", "");
                return "";
            }

            hasMultiple = rawChannel.contains("|");
            hasRatio = rawChannel.contains(":");
            // Pipe-separated names without weights: an index comes from CommonUtil.randomInt(0,
            // length - 1). Only index 0 also draws an ad id of 0 or 1, and on 1 it takes the A/B
            // suffix; other indexes are saved with ad id -1. Example: "a|b|c" picking 2 saves "c",
            // 2 and -1.
            if (hasMultiple && !hasRatio) {
                DevLogger.debug("COM-ChannelUtil", "多渠道。没有比例" + rawChannel);
                String[] channelArr = rawChannel.split("\\|");
                int channelId = CommonUtil.randomInt(0, channelArr.length - 1);
                channelName = channelArr[channelId];
                if (channelId == 0) {
                    int adId = CommonUtil.randomInt(0, 1);
                    if (adId == 0) {
                        return this.saveChannel(channelName, channelId, adId);
                    } else {
                        channelName = this.applyAbTestSuffix(channelName);
                        return this.saveChannel(channelName, channelId, adId);
                    }
                } else {
                    return this.saveChannel(channelName, channelId, -1);
                }
            }

            // Each entry must be "name:weight"; a missing or non-numeric weight throws during
            // parsing and lands in the catch below.
            if (hasMultiple && hasRatio) {
                DevLogger.debug("COM-ChannelUtil", "多渠道。有比例：" + rawChannel);
                List<ChannelUtil.WeightedChannel> channels = new ArrayList();
                String[] channelArr = rawChannel.split("\\|");
                String[] entries = channelArr;
                int entryCount = channelArr.length;
                int totalWeight = 0;
                int index = 0;
                int i = 0;
                while(i < entryCount) {
                    String entry = entries[i];
                    channelName = entry.split(":")[0];
                    int weight = Integer.parseInt(entry.split(":")[1]);
                    totalWeight += weight;
                    channels.add(new ChannelUtil.WeightedChannel(index, weight, channelName));
                    ++i;
                    ++index;
                }

                if (totalWeight == 0) {
                    throw new IllegalArgumentException("当前渠道配置有误，请检查渠道比例配置是否都为0");
                }

                // Each channel covers a share of [0, 1] in proportion to its weight.
                double accumulatedWeight = (double) totalWeight;
                // Example "a:1|b:3": total 4, so a covers [0, 0.25] and b covers [0.25, 1.0]. A
                // draw of 0.6 picks b at index 1, saved with ad id -1. A draw exactly on a
                // boundary goes to the earlier entry, because the loop returns on the first match.
                double randomChannel = Math.random();
                DevLogger.debug("COM-ChannelUtil", "渠道随机数：" + randomChannel);
                index = 0;

                for(i = 0; i < channels.size(); ++i) {
                    ChannelUtil.WeightedChannel channel = channels.get(i);
                    channel.setRangeStart((double) index / accumulatedWeight);
                    index += channel.getWeight();
                    channel.setRangeEnd((double) index / accumulatedWeight);
                    // index > 0 keeps leading zero-weight entries, whose range is [0, 0], from
                    // being picked.
                    if (index > 0 && randomChannel >= channel.getRangeStart() && randomChannel <= channel.getRangeEnd()) {
                        DevLogger.debug("COM-ChannelUtil", "渠道随机数匹配到的区间：" + channel.getRangeStart() + "" + channel.getRangeEnd());
                        int channelIndex = channel.getIndex();
                        DevLogger.debug("COM-ChannelUtil", "" + channelIndex);
                        String channelNameMatched = channel.getName();
                        DevLogger.debug("COM-ChannelUtil", "渠道随机数匹配到的渠道：" + channelNameMatched);
                        if (channelIndex == 0) {
                            int adId = CommonUtil.randomInt(0, 1);
                            if (adId == 0) {
                                return this.saveChannel(channelNameMatched, channelIndex, adId);
                            } else {
                                channelNameMatched = this.applyAbTestSuffix(channelNameMatched);
                                return this.saveChannel(channelNameMatched, channelIndex, adId);
                            }
                        } else {
                            return this.saveChannel(channelNameMatched, channelIndex, -1);
                        }
                    }
                }

                // Returns "" without saving anything if no range matched.
                return "";
            }

            // A single channel is saved with index -1 and an ad id of 0 or 1; on 1 the name takes
            // the A/B suffix.
            DevLogger.debug("COM-ChannelUtil", "只有单一渠道：" + rawChannel);
            int randomValue = CommonUtil.randomInt(0, 1);
            if (randomValue == 0) {
                return this.saveChannel(rawChannel, -1, randomValue);
            } else {
                rawChannel = this.applyAbTestSuffix(rawChannel);
                return this.saveChannel(rawChannel, -1, randomValue);
            }
        } catch (Exception e) {
            DevLogger.debug("COM-ChannelUtil", "渠道读取异常：" + e.getMessage());
            ToastUtils.getInstance().showToastOnUiThread(context, "渠道读取异常:" + e.getMessage(), true);
            return "";
        }
    }

    /**
     * Reads the meta-data under sdkMetaKey and caches it once non-empty; failures leave the cache
     * unchanged.
     */
    public String getChannelMeta() {
        boolean empty = TextUtils.isEmpty(this.channelTagCache);
        if (empty) {
            try {
                Bundle metaData = UserAppHelper.getApplication().getPackageManager().getApplicationInfo(UserAppHelper.getApplication().getPackageName(), 128).metaData;
                this.channelTagCache = StringUtils.safeString(metaData.get(sdkMetaKey));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return this.channelTagCache;
    }

    /**
     * Reads with a null default to tell "never stored" apart from a stored empty string; only a
     * missing value triggers loadRegion and a write. The field then keeps the result for the rest
     * of the process.
     */
    public String getRegion() {
        if (this.regionCache == null) {
            String stored = SharedPreferencesUtil.getInstance().getString(UserAppHelper.getApplication(), "", (String)null);
            if (stored == null) {
                stored = getInstance().loadRegion();
                SharedPreferencesUtil.getInstance().setString(UserAppHelper.getApplication(), "", stored);
            }

            this.regionCache = stored;
        }

        return this.regionCache;
    }

    /**
     * Returns the ad id stored by saveChannel (0, 1 or -1). It returns -1 whenever this is not an
     * install version, whatever is stored.
     */
    public int getSavedChannelId() {
        boolean installVersion = CommonEventSender.isInstallVersion(this.context);
        if (!installVersion) {
            return -1;
        } else {
            int adId;
            try {
                // If reading as an int throws, for example because the value was stored as a
                // string, it is read again as a string and parsed, with -1 as the default.
                adId = SharedPreferencesUtil.getInstance().getInt(this.context, channelAdIdKey, -1);
            } catch (Exception e) {
                DevLogger.error("获取渠道ID出错:" + e.getMessage());

                try {
                    String stored = SharedPreferencesUtil.getInstance().getString(this.context, channelAdIdKey, "-1");
                    adId = StringUtils.parseIntOrDefault(stored, -1);
                } catch (Exception e1) {
                    DevLogger.error("获取渠道ID出错2:" + e1.getMessage());
                    adId = -1;
                }
            }

            return adId;
        }
    }

    /**
     * The marker-file position from init takes precedence; otherwise the index saved by
     * saveChannel or setExternalChannelId is returned, with -1 meaning none stored or a
     * single-channel build.
     */
    public int getChannelId() {
        if (this.matchedIndex != -1) {
            return this.matchedIndex;
        } else {
            int channelId;
            try {
                channelId = SharedPreferencesUtil.getInstance().getInt(this.context, channelIdKey, -1);
            } catch (Exception e) {
                DevLogger.error("获取渠道ID出错:" + e.getMessage());

                try {
                    String stored = SharedPreferencesUtil.getInstance().getString(this.context, channelIdKey, "-1");
                    channelId = StringUtils.parseIntOrDefault(stored, -1);
                } catch (Exception e1) {
                    DevLogger.error("获取渠道ID出错2:" + e1.getMessage());
                    channelId = -1;
                }
            }

            return channelId;
        }
    }

    /**
     * True when the raw meta-data value holds more than one pipe-separated entry.
     */
    public boolean hasMultipleChannels() {
        String raw = getRawChannel();
        return raw != null ? raw.contains("|") : false;
    }

    /**
     * Unlike getRawChannel, this caches even a failed or empty read as "", so the manifest is not
     * read again.
     */
    public String getChannelGroup() {
        if (this.groupNameCache == null) {
            try {
                Bundle metaData = UserAppHelper.getApplication().getPackageManager().getApplicationInfo(UserAppHelper.getApplication().getPackageName(), 128).metaData;
                this.groupNameCache = StringUtils.safeString(metaData.get(channelGroupKey));
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (this.groupNameCache == null) {
                this.groupNameCache = "";
            }
        }

        return this.groupNameCache;
    }

    /**
     * Returns a persisted string, falling back on first use to getChannelGroup and saving that; a
     * null default marks the value as absent.
     */
    public String getStoredChannel() {
        if (this.channelGroup == null) {
            String stored = SharedPreferencesUtil.getInstance().getString(UserAppHelper.getApplication(), "", (String)null);
            if (stored == null) {
                stored = getInstance().getChannelGroup();
                SharedPreferencesUtil.getInstance().setString(UserAppHelper.getApplication(), "", stored);
            }

            this.channelGroup = stored;
        }

        return this.channelGroup;
    }

    /**
     * Same pattern as getStoredChannel, but the first-use fallback is getBaseChannel.
     */
    public String getStoredGroup() {
        if (this.channelNameCache == null) {
            String stored = SharedPreferencesUtil.getInstance().getString(UserAppHelper.getApplication(), "", (String)null);
            if (stored == null) {
                stored = getInstance().getBaseChannel();
                SharedPreferencesUtil.getInstance().setString(UserAppHelper.getApplication(), "", stored);
            }

            this.channelNameCache = stored;
        }

        return this.channelNameCache;
    }

    /**
     * -9999 marks a missing preference; refreshChannelIds then computes and fills both this field
     * and channelIdRaw.
     */
    public String getChannelCode() {
        if (this.channelIdText == null) {
            int stored = SharedPreferencesUtil.getInstance().getInt(UserAppHelper.getApplication(), "", -9999);
            if (-9999 == stored) {
                this.refreshChannelIds();
            } else {
                this.channelIdText = stored + "";
            }
        }

        return this.channelIdText;
    }

    /**
     * Same sentinel handling as getChannelCode, returning the unadjusted index instead of the
     * code.
     */
    public String getChannelIdCode() {
        if (this.channelIdRaw == null) {
            int stored = SharedPreferencesUtil.getInstance().getInt(UserAppHelper.getApplication(), "", -9999);
            if (-9999 == stored) {
                this.refreshChannelIds();
            } else {
                this.channelIdRaw = stored + "";
            }
        }

        return this.channelIdRaw;
    }


    /**
     * One weighted entry from the channel meta-data: its list position, weight and name, plus the
     * share of [0, 1] that getChannel's selection loop assigns to it.
     */
    static class WeightedChannel {
        /**
         * Both bounds stay 0 until getChannel's loop sets them as fractions of the total weight.
         */
        private double rangeStart;
        private double rangeEnd;
        private int index;
        private int weight;
        private String channelName;

        public WeightedChannel(int index, int weight, String channelName) {
            this.index = index;
            this.weight = weight;
            this.channelName = channelName;
        }

        public double getRangeStart() {
            return this.rangeStart;
        }

        public int getIndex() {
            return this.index;
        }

        public void setRangeEnd(double re) {
            this.rangeEnd = re;
        }

        public String getName() {
            return this.channelName;
        }

        public double getRangeEnd() {
            return this.rangeEnd;
        }

        public void setRangeStart(double rs) {
            this.rangeStart = rs;
        }

        public int getWeight() {
            return this.weight;
        }
    }
}
