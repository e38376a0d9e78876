/*
 * Hands out one KeyValueStore per namespace, each an MmkvStoreImpl kept in a static map; init must
 * run first because it sets up MMKV and the logger the stores use.
 */
package com.common.common.store;

import android.content.Context;

import app.kvstore.AppEnv;
import app.kvstore.KeyValueStore;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

public class CMStore {
    @Retention(RetentionPolicy.SOURCE)
    @interface Mode {

    }

    private static HashMap<String, KeyValueStore> stores = new HashMap<>(10);

    public static void init(Context context, AppEnv logger) {
        MmkvStoreImpl.init(context, logger);
    }

    /**
     * 按namespace缓存KeyValueStore实例，同一namespace只创建一次。
     */
    public static KeyValueStore getStore(String namespace, @Mode int mode) {
        // A cached store is returned even when the mode passed differs from the one it was created
        // with.
        if (stores.containsKey(namespace)) {
            return stores.get(namespace);
        }

        MmkvStoreImpl store = new MmkvStoreImpl(namespace, mode);
        stores.put(namespace, store);
        return store;
    }

    /**
     * Mode 1 makes migration open the old preferences file in private mode.
     */
    public static KeyValueStore getStore(String namespace) {
        return getStore(namespace, 1);
    }

}
