/*
 * Covers both outcomes of the forced-update check. With the online flag ForceUpgrade set to "1", a
 * fresh provider shows its dialog, and the dialog's button dismisses it and starts a view intent
 * for the app's market page. With no flag, the bridge answers its caller with 0 and starts
 * nothing. Parameters are written straight into the manager's private config store, as a parsed
 * config answer would be, and are cleared after each test.
 */
package app.prompt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import app.bridge.ForceUpdateBridge;
import app.remoteconfig.OnlineConfigManager;
import app.remoteconfig.OnlineConfigStore;
import ball.sort.water.puzzle.GameAct;
import ball.sort.water.puzzle.R;

/** The forced-update check, switched by the online flag "ForceUpgrade". */
@RunWith(RobolectricTestRunner.class)
public class ForceUpdateProviderImplTest {

    /**
     * Reaches the private configStore field of the process-wide manager through reflection and
     * applies the parameters to it, with null as the last argument.
     */
    private static void setOnlineParams(JsonObject params) {
        OnlineConfigStore store = ReflectionHelpers.getField(OnlineConfigManager.getInstance(), "configStore");
        store.applyNewParams(RuntimeEnvironment.getApplication(), params, null);
    }

    @After
    public void clearOnlineParams() {
        // The config store lives for the whole process: later starts must see no forced update.
        setOnlineParams(new JsonObject());
    }

    @Test
    public void flagOnShowsTheDialogAndItsDismissOpensTheStorePage() {
        GameAct game = Robolectric.buildActivity(GameAct.class).setup().get();
        JsonObject params = new JsonObject();
        params.addProperty("ForceUpgrade", "1");
        setOnlineParams(params);
        // A provider of its own: the registered one keeps the flag once read.
        ForceUpdateProviderImpl provider = new ForceUpdateProviderImpl();

        provider.startCheck(game);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(provider.isShowing());
        dialog.findViewById(R.id.force_update_button).performClick();
        // Idles the main looper so the work queued by the click runs before isShowing and the
        // started intent are checked.
        ShadowLooper.idleMainLooper();

        assertFalse(provider.isShowing());
        Intent store = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + game.getPackageName(), store.getDataString());
    }

    @Test
    public void noUpdateDueAnswersTheCaller() {
        GameAct game = Robolectric.buildActivity(GameAct.class).setup().get();
        int[] result = {-1};

        // With no ForceUpgrade value in the store, the callback receives code 0 and no activity is
        // started.
        ForceUpdateBridge.checkForceUpdate(game, code -> result[0] = code);

        assertEquals(0, result[0]);
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
