package netconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ads.adapters.AdsAppManager;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ad.policy.LogUtil;
import ads.manager.AdsFacade;
import config.AdCallbackConfig;
import config.AdConfig2;
import config.AdPlatConfig;
import config.AdzConfig;
import config.AdzConfig2;
import config.GameAdzConfig;
import config.HotSplashAdConfig;
import config.IconAdzConfig;
import config.NativeOverAdConfig;
import config.VideoAdConfig;
import gson.config.bean.local.AdzTag;

/**
 * The ad config: the last one fetched from the server when there is one, else the local asset
 * {@value #ADZ_CONFIG_FILE}. Its JSON object holds "appId", "cfgVer", "adzTag" (A/B tags per
 * rota) and "adzConfigs", one object per slot whose fields are those of the config beans; the
 * slot's adzType picks the bean (0 banner, 1 interstitial, 2 splash, 3 native-over, 4 video,
 * 7 icon; the "NATIVE" slot holds the game's own ad parameters). Loading also registers the
 * child configs (platVirIds) and the network app ids with the ad stack.
 */
public class AdzConfigStore {
    public static final String ADZ_CONFIG_FILE = "adz_config.json";
    /** Mediation of the exploratory (INTERSTITAL8 / VIDEO8) slots: the own mediation. */
    public static final int CUSTOM_ADZ_UNION_TYPE = 0;

    private static final String PREFS = "adz_config";
    private static final String KEY_CONFIG = "config";
    private static final AdzConfigStore INSTANCE = new AdzConfigStore();
    /**
     * Gson instances are thread-safe, so one serves every load.
     */
    private final Gson gson = new Gson();

    public static AdzConfigStore getInstance() {
        return INSTANCE;
    }

    /** The app id of the ad config, read by the framework by reflection. */
    public static String getAdzConfigAppId(Context context) {
        JsonObject root = readConfig(context);
        // Empty when there is no readable config or it has no appId.
        return root != null && root.has("appId") ? root.get("appId").getAsString() : "";
    }

    /** Keeps a config fetched from the server; it is used from the next load on. */
    public void saveConfig(Context context, String json) {
        // apply updates the in-memory preferences at once and writes to disk in the background;
        // the saved config takes precedence over the asset from the next load on.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_CONFIG, json).apply();
    }

    /** The slots of the current config by adzCode; empty when there is no usable config. */
    public Map<String, AdzConfig> loadConfig(Context context) {
        Map<String, AdzConfig> configs = new HashMap<>();
        JsonObject root = readConfig(context);
        if (root == null) {
            return configs;
        }
        AdsFacade facade = AdsFacade.getInstance();
        if (root.has("appId")) {
            // appId and cfgVer keep their previous values when the config lacks them.
            facade.appId = root.get("appId").getAsString();
        }
        if (root.has("cfgVer")) {
            facade.cfgVer = root.get("cfgVer").getAsString();
        }
        // The rota map is cleared even when the config has no adzTag, while the adzTag list then
        // keeps its previous value.
        facade.adzMap.clear();
        if (root.has("adzTag")) {
            facade.adzTag = gson.fromJson(root.get("adzTag"), new com.google.gson.reflect.TypeToken<List<AdzTag>>() {
            }.getType());
            for (AdzTag tag : facade.adzTag) {
                // A later tag with the same rotaId replaces an earlier one.
                facade.adzMap.put(tag.rotaId, tag);
            }
        }
        facade.clearVirIds();
        // With no adzConfigs an empty map is returned, but the app id, version and tags above are
        // still applied.
        JsonArray slots = root.has("adzConfigs") ? root.getAsJsonArray("adzConfigs") : new JsonArray();
        for (JsonElement element : slots) {
            try {
                // Read as the bean for its slot type; a slot of unknown or missing type is read as
                // the base AdzConfig.
                AdzConfig config = gson.fromJson(element, beanClass(element.getAsJsonObject()));
                // Of two slots with the same adzCode the last one is kept in the map, though both
                // are registered.
                configs.put(config.adzCode, config);
                register(config);
            } catch (RuntimeException e) {
                // One unreadable slot is left out; the others stay usable.
                LogUtil.LogE("ad config slot unreadable: " + element + " " + e);
            }
        }
        return configs;
    }

    private static Class<? extends AdzConfig> beanClass(JsonObject slot) {
        // Checked before the type, so a NATIVE slot is read as GameAdzConfig whatever its adzType.
        if (slot.has("adzCode") && "NATIVE".equals(slot.get("adzCode").getAsString())) {
            return GameAdzConfig.class;
        }
        switch (slot.has("adzType") ? slot.get("adzType").getAsInt() : -1) {
            case 0:
                return AdzConfig2.class;
            case 1:
                return AdCallbackConfig.class;
            case 2:
                return HotSplashAdConfig.class;
            case 3:
                return NativeOverAdConfig.class;
            case 4:
                return VideoAdConfig.class;
            case 7:
                return IconAdzConfig.class;
            default:
                return AdzConfig.class;
        }
    }

    /** Registers the slot's child configs under their group id and its networks' app ids. */
    private static void register(AdzConfig config) {
        AdsFacade facade = AdsFacade.getInstance();
        for (AdPlatConfig platConfig : config.adPlatDistribConfigs) {
            // Only networks with child configs register a group, keyed by their adIdVals.
            if (!platConfig.admobPlatVirIds.isEmpty()) {
                Map<String, AdConfig2> children = new HashMap<>();
                for (AdConfig2 child : platConfig.admobPlatVirIds) {
                    children.put(child.virId, child);
                    // Each child also goes into its mediation's shared map by virId; a later child
                    // with the same virId replaces an earlier one.
                    childMap(facade, config.adzUnionType).put(child.virId, child);
                }
                facade.putVirIds(platConfig.adIdVals, children);
            }
            // Every network's app id is registered, with or without child configs.
            AdsAppManager.getInstance().setConfigPlatIdApp(platConfig.platId, platConfig.adIdVals, config);
        }
    }

    private static Map<String, AdConfig2> childMap(AdsFacade facade, int adzUnionType) {
        // 3, 5 and 6 pick their mediation's map; any other value, CUSTOM_ADZ_UNION_TYPE included,
        // uses the AdMob map.
        switch (adzUnionType) {
            case 3:
                return facade.maxChildConfigs;
            case 5:
                return facade.ironsourceChildConfigs;
            case 6:
                return facade.tradplusChildConfigs;
            default:
                return facade.admobChildConfigs;
        }
    }

    private static JsonObject readConfig(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String json = prefs.getString(KEY_CONFIG, "");
        // A saved server config always wins; the asset is read only when none is saved.
        if (TextUtils.isEmpty(json)) {
            json = readAsset(context);
        }
        try {
            // Malformed JSON or a root that is not an object yields null; a saved config that
            // fails here is not replaced by the asset.
            return TextUtils.isEmpty(json) ? null : JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            LogUtil.LogE("ad config unreadable: " + e);
            return null;
        }
    }

    private static String readAsset(Context context) {
        try (InputStream in = context.getAssets().open(ADZ_CONFIG_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Stopping on a read of 0 as well as -1 ends the loop at the end of the asset.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.LogE("no local ad config: " + e);
            return "";
        }
    }
}
