/*
 * Implements KeyValueStore on one MMKV file shared by every instance, giving each namespace its
 * own key space by prefixing keys with the namespace and "$_". Reads, contains and remove first
 * call migrateOnce, which copies the namespace's old SharedPreferences file into MMKV the first
 * time a key is missing, clears that file and records a per-namespace marker so the copy is not
 * repeated. Writes only prefix the key. The static init must run before any instance is built,
 * because it initializes MMKV and sets the logger whose Context migration needs.
 */
package com.common.common.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.kvstore.AppEnv;
import app.kvstore.KeyValueStore;

import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVHandler;
import com.tencent.mmkv.MMKVLogLevel;
import com.tencent.mmkv.MMKVRecoverStrategic;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 使用MMKV作为KeyValueStore的默认实现类。
 */
public class MmkvStoreImpl implements KeyValueStore {
    private MMKV mmkv;
    private String namespace;
    /**
     * Read only when migrateOnce chooses how to open the old preferences file.
     */
    private int mode;

    /**
     * Static and set by init; migrateOnce takes its Context from here, so no instance may read
     * before init has run.
     */
    private static AppEnv logger;

    public MmkvStoreImpl(String namespace, int mode) {
        this.namespace = namespace;
        this.mode = mode;
        // The MMKV id ignores namespace and mode, so namespaces are kept apart only by the key
        // prefix.
        mmkv = MMKV.mmkvWithID("app_cm_mapid");
    }

    @Override
    public void remove(String key) {
        key = prefixKey(key);
        // Migrating before removing keeps a legacy value from being copied in later and bringing
        // the removed key back.
        migrateOnce(namespace, key);
        mmkv.removeValueForKey(key);
    }


    @Override
    public boolean contains(String key) {
        key = prefixKey(key);
        migrateOnce(namespace, key);
        return mmkv.containsKey(key);
    }

    /**
     * Example: namespace "user" and key "token" give "user$_token"; a null or empty namespace
     * leaves keys as given.
     */
    private String prefixKey(String key) {
        if (TextUtils.isEmpty(namespace)) {
            return key;
        }
        return namespacePrefix(namespace) + key;
    }

    @Override
    public void clear() {
        // getAllKeys returns keys with the prefix stripped, so each is prefixed again before
        // removal; clear does not trigger migration.
        String[] keys = getAllKeys();
        if (keys == null) {
            return;
        }
        for (String key : keys) {
            key = prefixKey(key);
            mmkv.removeValueForKey(key);
        }
    }

    /**
     * Must run once before any MmkvStoreImpl is created; it stores the logger statically and puts
     * MMKV's files under the app files directory in "mmkv", logging at info level only when the
     * app logger is enabled.
     */
    public static void init(Context context, AppEnv appLogger) {
        logger = appLogger;

        logger.log("StoreMMKVImpl", "init mmkv!");
        String path = context.getFilesDir().getAbsolutePath() + File.separator + "mmkv";
        MMKVLogLevel mmkvLogLevel = MMKVLogLevel.LevelError;
        if (appLogger.isEnabled()) {
            mmkvLogLevel = MMKVLogLevel.LevelInfo;
        }
        MMKV.initialize(context, path, null, mmkvLogLevel, new MMKVHandler() {
            @Override
            public boolean wantLogRedirecting() {
                return false;
            }

            @Override
            public MMKVRecoverStrategic onMMKVFileLengthError(String mmapID) {
                appLogger.log("StoreMMKVImpl", "onMMKVFileLengthError, mmapID:" + mmapID);

                return null;
            }

            @Override
            public MMKVRecoverStrategic onMMKVCRCCheckFail(String mmapID) {
                appLogger.log("StoreMMKVImpl", "onMMKVCRCCheckFail, mmapID:" + mmapID);

                return null;
            }

            @Override
            public void mmkvLog(MMKVLogLevel level, String file, int line, String function, String message) {
                appLogger.log("StoreMMKVImpl", "mmkvLog function:" + function + ", message：" + message);
            }
        });
    }

    /**
     * mmkv中还没有该key时，把同名SharedPreferences里的数据一次性迁移到mmkv
     *
     * @param key 带namespace前缀的key
     */
    private void migrateOnce(String sp, String key) {
        // A key already in MMKV needs no migration, so the usual path costs one lookup.
        if (mmkv.containsKey(key)) {
            return;
        }

        // The marker is stored without the namespace prefix, for example "$mig$user", so
        // getAllKeys with a namespace never lists it.
        String key1 = "$mig$" + sp;
        if (mmkv.getBoolean(key1, false)) {
            return;
        }

        Context context = logger.getContext();
        SharedPreferences shared;
        // Mode 2 opens the preferences in multi-process mode; every other mode opens them private.
        if (mode != 2) {
            shared = context.getSharedPreferences(sp, Context.MODE_PRIVATE);
        } else {
            // deprecated 该模式不建议或者已弃用
            shared = context.getSharedPreferences(sp, Context.MODE_MULTI_PROCESS);
        }

        // Entries are copied before the preferences are cleared and the marker is written last, so
        // an exception partway leaves the marker unset and the next read retries, skipping keys
        // already copied.
        if (!shared.getAll().isEmpty()) {
            migrateLegacy(shared);
            shared.edit().clear().apply();
        }

        mmkv.putBoolean(key1, true);
    }

    private String namespacePrefix(String namespace) {
        return namespace + "$_";
    }

    /**
     * Copies legacy entries through this class's put methods, which add the namespace prefix.
     */
    private int migrateLegacy(@NonNull SharedPreferences sp) {
        Map legacy = sp.getAll();
        if (legacy == null || legacy.size() <= 0) {
            return 0;
        }

        for (Object o : legacy.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            String key = (String) entry.getKey();
            Object val = entry.getValue();
            if (key == null || val == null) {
                continue;
            }
            // A value already in MMKV, for example one written by a put before migration ran, is
            // kept over the legacy one.
            if (mmkv.containsKey(prefixKey(key))) {
                continue;
            }

            if (val instanceof Boolean) {
                putBoolean(key, (Boolean) val);
            } else if (val instanceof Integer) {
                putInt(key, (Integer) val);
            } else if (val instanceof Long) {
                putLong(key, (Long) val);
            } else if (val instanceof Float) {
                putFloat(key, (Float) val);
            } else if (val instanceof Double) {
                // No put method in this class takes a double, so the value is encoded directly
                // under the prefixed key.
                mmkv.encode(prefixKey(key), (Double) val);
            } else if (val instanceof String) {
                putString(key, (String) val);
            } else if (val instanceof Set) {
                // SharedPreferences stores only string sets, so the unchecked cast holds for
                // values read from it.
                putStringSet(key, (Set<String>) val);
            } else {
                // 不应该跑到这里
                logger.log("StoreMMKVImpl", "unknown type: " + val.getClass());
            }
        }

        // Returns the full entry count, including entries skipped for null key or value, a key
        // already in mmkv or an unknown type.
        return legacy.size();
    }

    @Override
    public <T extends Parcelable> T getParcelable(String key, Class<T> clazz) {
        key = prefixKey(key);
        migrateOnce(namespace, key);
        return mmkv.decodeParcelable(key, clazz);
    }

    @Override
    public boolean getBoolean(String key, boolean def) {
        key = prefixKey(key);
        migrateOnce(namespace, key);
        return mmkv.decodeBool(key, def);
    }

    @Override
    public float getFloat(String key, float def) {
        key = prefixKey(key);
        migrateOnce(namespace, key);
        return mmkv.getFloat(key, def);
    }

    @Override
    public int getInt(String key, int def) {
        key = prefixKey(key);
        migrateOnce(namespace, key);
        return mmkv.getInt(key, def);
    }

    @Override
    public long getLong(String key, long def) {
        key = prefixKey(key);
        migrateOnce(namespace, key);
        return mmkv.getLong(key, def);
    }

    /**
     * Defaults to 0 when the key is absent; getIntValue and getFloatValue also default to 0, and
     * getStringValue to null.
     */
    @Override
    public long getLongValue(String key) {
        return getLong(key, 0);
    }

    @Override
    public String getString(String key, String def) {
        key = prefixKey(key);
        migrateOnce(namespace, key);
        return mmkv.decodeString(key, def);
    }

    @Override
    public int getIntValue(String key) {
        return getInt(key, 0);
    }

    @Override
    public float getFloatValue(String key) {
        return getFloat(key, 0);
    }

    @Override
    public String getStringValue(String key) {
        return getString(key, null);
    }

    @Override
    public Set<String> getStringSet(String key, Set<String> def) {
        key = prefixKey(key);
        migrateOnce(namespace, key);
        return mmkv.getStringSet(key, def);
    }

    /**
     * Puts do not migrate first; the value they write takes precedence when migration later runs.
     */
    @Override
    public void putBoolean(String key, boolean value) {
        key = prefixKey(key);
        mmkv.encode(key, value);
    }

    @Override
    public void putFloat(String key, float value) {
        key = prefixKey(key);
        mmkv.encode(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        key = prefixKey(key);
        mmkv.encode(key, value);
    }

    @Override
    public void putLong(String key, long value) {
        key = prefixKey(key);
        mmkv.encode(key, value);
    }

    @Override
    public void putString(String key, String value) {
        key = prefixKey(key);
        mmkv.encode(key, value);
    }

    @Override
    public void putParcelable(String key, Parcelable value) {
        key = prefixKey(key);
        mmkv.encode(key, value);
    }

    @Override
    public void putStringSet(String key, Set<String> value) {
        key = prefixKey(key);
        mmkv.encode(key, value);
    }

    /**
     * Example: with namespace "user", MMKV keys "user$_token" and "other$_id" yield only "token".
     * With no namespace every key is returned as stored, including other namespaces' prefixed keys
     * and migration markers.
     */
    @Override
    public String[] getAllKeys() {
        if (TextUtils.isEmpty(namespace)) {
            return mmkv.allKeys();
        }

        List<String> ret = new ArrayList<>();

        String[] keys = mmkv.allKeys();
        // Null is passed on only when MMKV returns it; clear treats that as nothing to remove.
        if (keys == null) {
            return null;
        }

        String prefix = namespacePrefix(namespace);
        for (String key : keys) {
            if (key.startsWith(prefix)) {
                key = key.substring(prefix.length());
                ret.add(key);
            }
        }

        return ret.toArray(new String[0]);
    }
}
