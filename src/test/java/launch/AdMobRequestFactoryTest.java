package launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.common.route.privacy.GDPRProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.router.ServiceLocator;
import ball.sort.water.puzzle.GameAct;
import ball.sort.water.puzzle.StartAct;

/** The launcher's flow: consent, the forced-update check and the permissions, then the game. */
@RunWith(RobolectricTestRunner.class)
public class AdMobRequestFactoryTest {

    @Test
    public void launchWithConsentNotRequiredEndsInTheGame() {
        StartAct start = Robolectric.buildActivity(StartAct.class).setup().get();

        GDPRProvider gdpr = ServiceLocator.getInstance().getProvider(GDPRProvider.class);
        assertFalse(gdpr.locationInEeaOrUnknown());
        assertTrue(gdpr.isAllowShowPersonalAds(RuntimeEnvironment.getApplication()));
        assertEquals(GameAct.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());
    }
}
