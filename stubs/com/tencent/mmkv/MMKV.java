// Stand-in for Tencent MMKV (outside code): a small working key-value store. Each MMKV id is one properties
// file <id>.properties in the root dir given to initialize(); every write is saved at once, so values survive
// the store being opened anew. Values are kept with their type; a read of another type gives the default.
// The short-named readers (HC, zz, fbGlu, oKgEh, GPIB, qi) are the names app.kvstore.KvStore calls.
package com.tencent.mmkv;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Unlike Tencent MMKV, this class implements neither SharedPreferences nor its Editor. Its encode
 * and putBoolean return nothing, where MMKV returns a success flag or the editor.
 */
public class MMKV {
    /** Loader type of the native library; this Java replacement loads none. */
    public interface LibLoader {
    }

    private static final Map<String, MMKV> OPEN = new HashMap<>();
    private static String rootDir;
    private static MMKVLogLevel logLevel = MMKVLogLevel.LevelInfo;
    private static MMKVHandler handler;

    private final File file;
    private final Properties values = new Properties();

    private MMKV(String mmapID, File file) {
        this.file = file;
        try (InputStream in = new FileInputStream(file)) {
            values.load(in);
        } catch (FileNotFoundException e) {
            // a new store
        } catch (IOException | IllegalArgumentException e) {
            // The handler is asked about any failure to read or parse the file. Tencent MMKV asks
            // onMMKVCRCCheckFail only when a checksum does not match.
            MMKVRecoverStrategic strategic = handler == null ? null : handler.onMMKVCRCCheckFail(mmapID);
            log(MMKVLogLevel.LevelError, "load", mmapID + " unreadable (" + e + "), " + strategic);
            if (strategic != MMKVRecoverStrategic.OnErrorRecover) {
                values.clear();
            }
        }
    }

    public static String initialize(Context context, String rootDir, LibLoader loader, MMKVLogLevel logLevel,
                                    MMKVHandler handler) {
        synchronized (OPEN) {
            MMKV.rootDir = rootDir;
            MMKV.logLevel = logLevel;
            MMKV.handler = handler;
        }
        new File(rootDir).mkdirs();
        log(MMKVLogLevel.LevelInfo, "initialize", "root dir " + rootDir);
        return rootDir;
    }

    /** The store of this id, opened once per root dir and id. */
    public static MMKV mmkvWithID(String mmapID) {
        synchronized (OPEN) {
            if (rootDir == null) {
                throw new IllegalStateException("You should Call MMKV.initialize() first.");
            }
            File file = new File(rootDir, mmapID + ".properties");
            MMKV kv = OPEN.get(file.getPath());
            if (kv == null) {
                kv = new MMKV(mmapID, file);
                OPEN.put(file.getPath(), kv);
            }
            return kv;
        }
    }

    public static MMKV HC(String mmapID) {
        return mmkvWithID(mmapID);
    }

    private static void log(MMKVLogLevel level, String function, String message) {
        if (level.ordinal() < logLevel.ordinal()) {
            return;
        }
        MMKVHandler h = handler;
        if (h != null && h.wantLogRedirecting()) {
            h.mmkvLog(level, "MMKV.java", 0, function, message);
        } else {
            Log.println(level == MMKVLogLevel.LevelError ? Log.ERROR : Log.INFO, "MMKV", function + ": " + message);
        }
    }

    /**
     * Each write rewrites the whole properties file, where Tencent MMKV appends the change to a
     * memory-mapped file.
     */
    private synchronized void put(String key, char type, String value) {
        values.setProperty(key, type + value);
        save();
    }

    /** The stored text of a value of this type, or null. */
    private String get(String key, char type) {
        // A value stored as another type reads as absent here, so each reader returns its default.
        // Tencent MMKV keeps no type with a value and decodes whatever bytes the key holds.
        String v = values.getProperty(key);
        return v != null && v.charAt(0) == type ? v.substring(1) : null;
    }

    private void save() {
        try (OutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
        } catch (IOException e) {
            log(MMKVLogLevel.LevelError, "save", file + ": " + e);
        }
    }

    public void encode(String key, boolean value) {
        put(key, 'Z', String.valueOf(value));
    }

    public void encode(String key, int value) {
        put(key, 'I', String.valueOf(value));
    }

    public void encode(String key, long value) {
        put(key, 'J', String.valueOf(value));
    }

    public void encode(String key, float value) {
        put(key, 'F', String.valueOf(value));
    }

    public void encode(String key, double value) {
        put(key, 'D', String.valueOf(value));
    }

    public void encode(String key, String value) {
        if (value == null) {
            removeValueForKey(key);
        } else {
            put(key, 'S', value);
        }
    }

    public void encode(String key, Set<String> value) {
        if (value == null) {
            removeValueForKey(key);
        } else {
            put(key, 'T', new JSONArray(value).toString());
        }
    }

    /** Keeps the parcel bytes of the value (Base64). */
    public void encode(String key, Parcelable value) {
        if (value == null) {
            removeValueForKey(key);
            return;
        }
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            put(key, 'P', Base64.getEncoder().encodeToString(parcel.marshall()));
        } finally {
            parcel.recycle();
        }
    }

    public void putBoolean(String key, boolean value) {
        encode(key, value);
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        String v = get(key, 'Z');
        return v == null ? defaultValue : Boolean.parseBoolean(v);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return decodeBool(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        String v = get(key, 'I');
        return v == null ? defaultValue : Integer.parseInt(v);
    }

    public long getLong(String key, long defaultValue) {
        String v = get(key, 'J');
        return v == null ? defaultValue : Long.parseLong(v);
    }

    public float getFloat(String key, float defaultValue) {
        String v = get(key, 'F');
        return v == null ? defaultValue : Float.parseFloat(v);
    }

    public String decodeString(String key, String defaultValue) {
        String v = get(key, 'S');
        return v == null ? defaultValue : v;
    }

    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        String v = get(key, 'T');
        if (v == null) {
            return defaultValue;
        }
        try {
            JSONArray array = new JSONArray(v);
            Set<String> set = new HashSet<>();
            for (int i = 0; i < array.length(); i++) {
                set.add(array.getString(i));
            }
            return set;
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    /** Rebuilds the value through the class's CREATOR; null when absent or unreadable. */
    @SuppressWarnings("unchecked")
    public <T extends Parcelable> T decodeParcelable(String key, Class<T> clazz) {
        String v = get(key, 'P');
        if (v == null) {
            return null;
        }
        byte[] bytes = Base64.getDecoder().decode(v);
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            Parcelable.Creator<T> creator = (Parcelable.Creator<T>) clazz.getField("CREATOR").get(null);
            return creator.createFromParcel(parcel);
        } catch (ReflectiveOperationException | RuntimeException e) {
            log(MMKVLogLevel.LevelError, "decodeParcelable", key + ": " + e);
            return null;
        } finally {
            parcel.recycle();
        }
    }

    public boolean containsKey(String key) {
        return values.containsKey(key);
    }

    public synchronized void removeValueForKey(String key) {
        if (values.remove(key) != null) {
            save();
        }
    }

    public String[] allKeys() {
        return values.stringPropertyNames().toArray(new String[0]);
    }

    public float zz(String key, float defaultValue) {
        return getFloat(key, defaultValue);
    }

    public boolean fbGlu(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public String oKgEh(String key, String defaultValue) {
        return decodeString(key, defaultValue);
    }

    public boolean GPIB(String key) {
        return containsKey(key);
    }

    public int qi(String key, int defaultValue) {
        return getInt(key, defaultValue);
    }
}
