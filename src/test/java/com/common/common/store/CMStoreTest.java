/*
 * Checks that a store from CMStore.getStore writes through to the MMKV store of the same name. A
 * separately built MmkvStoreImpl with that name reads back every type written, while a different
 * name sees none of the values. A second test checks that contains reports whether a key is
 * present, not what it holds.
 */
package com.common.common.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.kvstore.KeyValueStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CMStoreTest {

    @Test
    public void valuesSavedThroughCMStoreAreReadBackByAStoreMadeAnew() {
        KeyValueStore store = CMStore.getStore("cmstore_test");
        store.putString("player", "ball");
        store.putInt("level", 12);
        store.putLong("first_play", 1700000000000L);
        store.putBoolean("sound", true);

        // Reading through a new MmkvStoreImpl with the same name and the argument 1 shows the
        // writes reached shared storage, not only the first object.
        KeyValueStore again = new MmkvStoreImpl("cmstore_test", 1);
        assertEquals("ball", again.getString("player", null));
        assertEquals(12, again.getInt("level", 0));
        assertEquals(1700000000000L, again.getLong("first_play", 0L));
        assertTrue(again.getBoolean("sound", false));
        assertEquals(0, new MmkvStoreImpl("other_namespace", 1).getInt("level", 0));
    }

    @Test
    public void containsTellsWhetherAKeyIsStoredWhateverItsValue() {
        KeyValueStore store = CMStore.getStore("cmstore_contains");
        store.putInt("level", 3);
        // muted holds false, the same value a missing boolean would read as by default, so
        // contains has to report presence rather than value.
        store.putBoolean("muted", false);
        assertTrue(store.contains("level"));
        assertTrue(store.contains("muted"));
        assertFalse(store.contains("missing"));
    }
}
