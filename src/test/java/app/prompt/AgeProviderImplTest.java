/*
 * Drives the age question from the bridge to storage. The game screen is set up, AgeHelper shows
 * the dialog, and a click on the age_above button must reach the caller's callback, the shared
 * preferences and the bridge's own getter alike.
 */
package app.prompt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.common.common.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.bridge.AgeHelper;
import ball.sort.water.puzzle.GameAct;
import ball.sort.water.puzzle.R;

/** The age question as the game asks it through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class AgeProviderImplTest {

    @Test
    public void dialogAsksStoresTheAnswerAndTellsTheCaller() {
        GameAct game = Robolectric.buildActivity(GameAct.class).setup().get();
        String[] answer = new String[1];
        Boolean[] answered = new Boolean[1];

        // "0" is the control the empty online config gives, and no answer is stored yet.
        AgeHelper.showAge(game, "0", (value, isInvoking) -> {
            answer[0] = value;
            answered[0] = isInvoking;
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Answering above the age stores "1" under IS_AGE_ABOVE_13, whose default is read here as
        // "0", and the callback receives "1" with isInvoking true.
        dialog.findViewById(R.id.age_above).performClick();

        assertEquals("1", answer[0]);
        assertTrue(answered[0]);
        assertEquals("1", SharedPreferencesUtil.getInstance().getString("IS_AGE_ABOVE_13", "0"));
        assertEquals("1", AgeHelper.getAgeValue());
    }
}
