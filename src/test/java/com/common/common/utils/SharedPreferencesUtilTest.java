/*
 * Checks that SharedPreferencesUtil's tagged setters write into the MMKV store named by the tag. A
 * new MmkvStoreImpl opened on "storeTest" reads the int and the string back.
 */
package com.common.common.utils;

import static org.junit.Assert.assertEquals;

import com.common.common.store.MmkvStoreImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.kvstore.KeyValueStore;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesUtilTest {

    @Test
    public void savedValuesAreReadBackFromAStoreMadeAnew() {
        // Makes sure the Robolectric application is in place before the singleton is fetched and
        // written to.
        RuntimeEnvironment.getApplication();
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance();
        prefs.setIntWithTag("storeTest", "level", 7);
        prefs.setStringWithTag("storeTest", "name", "ball");

        KeyValueStore anew = new MmkvStoreImpl("storeTest", 1);
        assertEquals(7, anew.getInt("level", 0));
        assertEquals("ball", anew.getString("name", ""));
        // Each tag is a namespace of its own.
        assertEquals("none", new MmkvStoreImpl("otherTest", 1).getString("name", "none"));
    }
}
