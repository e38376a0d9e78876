/*
 * Starts StartAct under Robolectric and follows the launch. The GDPR provider reports a location
 * outside the EEA with personalised ads allowed, and a splash dialog shows before any activity is
 * started. Closing the splash starts GameAct and finishes the launcher. A second test turns
 * age_control on through the online config store and resets the age step's state by reflection. It
 * then answers the age dialog with the below option and checks the stored answer. awaitDialog
 * polls the shadow dialog list while moving the main looper's clock forward.
 */
package launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.common.common.utils.SharedPreferencesUtil;
import com.common.route.age.AgeProvider;
import com.common.route.privacy.GDPRProvider;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import ad.policy.AgeRestrictionHelper;
import app.remoteconfig.OnlineConfigManager;
import app.remoteconfig.OnlineConfigStore;
import app.router.ServiceLocator;
import ball.sort.water.puzzle.GameAct;
import ball.sort.water.puzzle.R;
import ball.sort.water.puzzle.StartAct;

/**
 * The launcher's flow: consent, the forced-update check and the permissions, the age step and the
 * launch splash (the shipped ad config's SPLASH2), then the game.
 */
@RunWith(RobolectricTestRunner.class)
public class AdMobRequestFactoryTest {

    /** Runs the main looper until the latest dialog shows (at most ten seconds of its time). */
    private static Dialog awaitDialog() throws InterruptedException {
        // Each of up to 100 rounds sleeps 2 ms of real time so other threads can post work, then
        // advances the looper 100 ms. The loop ends as soon as the latest dialog shows.
        for (int i = 0; i < 100 && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()); i++) {
            Thread.sleep(2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // If the limit runs out this may be null or a dialog that is not showing, and the caller's
        // assertion fails.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void launchShowsTheSplashAndItsCloseLeadsToTheGame() throws Exception {
        StartAct start = Robolectric.buildActivity(StartAct.class).setup().get();
        GDPRProvider gdpr = ServiceLocator.getInstance().getProvider(GDPRProvider.class);
        assertFalse(gdpr.locationInEeaOrUnknown());
        assertTrue(gdpr.isAllowShowPersonalAds(RuntimeEnvironment.getApplication()));

        Dialog splash = awaitDialog();
        assertTrue(splash.isShowing());
        // No activity has started yet, so the game waits for the splash to close.
        assertNull(shadowOf(start).getNextStartedActivity());

        splash.getWindow().getDecorView().findViewWithTag("close").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The close click both starts GameAct and finishes the launcher.
        assertEquals(GameAct.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void ageDialogAsksWhenTheOnlineConfigSaysSoAndStoresTheAnswer() throws Exception {
        // configStore is private, so it is read by reflection to apply a params answer holding
        // age_control 1.
        OnlineConfigStore store = ReflectionHelpers.getField(OnlineConfigManager.getInstance(), "configStore");
        JsonObject answer = new JsonObject();
        answer.addProperty("age_control", "1");
        store.applyNewParams(RuntimeEnvironment.getApplication(), answer, null);
        // The age step asks once per process and the provider keeps the control it read first:
        // another test's launch may have used both.
        ReflectionHelpers.setStaticField(AgeRestrictionHelper.class, "sIsShow", false);
        ReflectionHelpers.setField(ServiceLocator.getInstance().getProvider(AgeProvider.class), "ageControl", null);

        Robolectric.buildActivity(StartAct.class).setup();
        Dialog age = awaitDialog();
        // age_below stores "2" under IS_AGE_ABOVE_13 and makes the user age-restricted, as the two
        // checks below show.
        age.findViewById(R.id.age_below).performClick();

        assertEquals("2", SharedPreferencesUtil.getInstance().getString("IS_AGE_ABOVE_13", "0"));
        assertTrue(AgeRestrictionHelper.isAgeRestrictedUser());
    }
}
