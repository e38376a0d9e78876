/*
 * Puts one parameter into the online config store and reads it back through both the ConfigStore
 * statics and CommonEventSender, which shows that the two read the same store. A name that was
 * never sent reads as an empty string, not null.
 */
package app.remoteconfig;

import static org.junit.Assert.assertEquals;

import com.common.common.CommonEventSender;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Online parameters read back through the app's two fronts. */
@RunWith(RobolectricTestRunner.class)
public class ConfigStoreTest {

    @Test
    public void receivedValuesComeBackThroughTheFacadeAndTheEventSender() {
        // The store is a private field of the process-wide manager, so reflection is the only way
        // the test reaches it.
        OnlineConfigStore store = ReflectionHelpers.getField(OnlineConfigManager.getInstance(), "configStore");
        JsonObject answer = new JsonObject();
        answer.addProperty("game_tips", "on");
        // What the parser does with a config answer.
        store.applyNewParams(RuntimeEnvironment.getApplication(), answer, null);

        assertEquals("on", ConfigStore.getString("game_tips"));
        assertEquals("on", CommonEventSender.getOnlineConfigParams("game_tips"));
        assertEquals("", ConfigStore.getOnlineParam("no_such_param"));
    }
}
