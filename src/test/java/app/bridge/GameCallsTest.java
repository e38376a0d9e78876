/*
 * Checks that game calls made on the game screen post their answers back to the game. gameGot
 * reads the Cocos2dx log tag, where each callback to the game is recorded. Every test idles the
 * main looper before asserting, because the answers are posted there. The game screen is started
 * in @Before, and the EEA test also opens StartAct first.
 */
package app.bridge;

import static org.junit.Assert.assertTrue;

import com.common.common.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import ball.sort.water.puzzle.GameAct;
import ball.sort.water.puzzle.StartAct;

/** The game's calls on the game screen end in their callbacks reaching the game. */
@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {

    /** Whether the game received the callback with all the values (the engine stand-in logs it). */
    public static boolean gameGot(String callbackId, String... values) {
        // A callback counts only if one single Cocos2dx line holds the quoted id followed by a
        // comma and every value. For example, gameGot("60", "hello") matches
        // ("60",{"result":"hello there"}).
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dx")) {
            // The quotes and the trailing comma keep id "6" from matching a line for "60".
            boolean all = item.msg.contains("(\"" + callbackId + "\",");
            for (String value : values) {
                all &= item.msg.contains(value);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    @Before
    public void startGame() {
        Robolectric.buildActivity(GameAct.class).setup();
    }

    @Test
    public void sensitiveWordCheckSendsTheCheckedTextNotTheTag() {
        SensitiveWordHelper.checkThirdSensitiveInfo(1, "hello there", "chat");
        ShadowLooper.idleMainLooper();
        // The callback must carry the checked text, "hello there", and not the tag "chat".
        assertTrue(gameGot("60", "{\"result\":\"hello there\"}"));
    }

    @Test
    public void givenGiftQuerySendsTheGiftsFound() {
        GivenGiftHelper.getQryGivenGift();
        ShadowLooper.idleMainLooper();
        assertTrue(gameGot("31", "commonCallbackByList(\"31\",[])"));
    }

    @Test
    public void onlineCountryCodeSendsTheStoredCode() {
        // The stored preference is what the bridge sends back, so setting "de" first fixes the
        // expected result.
        SharedPreferencesUtil.getInstance().setString("online_iso_country_code", "de");
        DeviceInfoBridge.getOnlineIsoCountryCode();
        ShadowLooper.idleMainLooper();
        assertTrue(gameGot("61", "{\"result\":\"de\"}"));
    }

    @Test
    public void eeaCheckAnswersFromTheLaunchConsent() {
        // The launch screen runs first so its consent outcome is in place before the game screen
        // asks; the expected answer is false.
        Robolectric.buildActivity(StartAct.class).setup();
        ShadowLooper.idleMainLooper();
        Robolectric.buildActivity(GameAct.class).setup();
        GdprBridge.isRequestLocationInEeaOrUnknown();
        ShadowLooper.idleMainLooper();
        assertTrue(gameGot("91", "{\"result\":false}"));
    }
}
