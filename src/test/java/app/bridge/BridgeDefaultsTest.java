/*
 * Calls each bridge that has no backing service in this app and checks the fixed answer it gives:
 * a failure code, an empty or null value, false, zero, or an immediate callback. Each callback is
 * asserted right after the call returns, so these tests also require that these bridges answer on
 * the calling thread.
 */
package app.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ball.sort.water.puzzle.GameAct;

/** The coded answers of the bridges whose services this app registers none for. */
@RunWith(RobolectricTestRunner.class)
public class BridgeDefaultsTest {
    /**
     * Shared application context, for the bridges that take one.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void accountLoginFailsWithNoLoginService() {
        // The sentinel -1 differs from the expected 2, so the assertion also proves the callback
        // ran.
        int[] code = {-1};
        AccountLoginBridge.loginApp((c, msg) -> code[0] = c);
        assertEquals(2, code[0]);
    }

    @Test
    public void eligibleAgeAlertIsDismissedAtOnce() {
        boolean[] dismissed = {false};
        // The dismiss callback must already have run by the time showEligibleAgeAlert returns.
        EligibleAgeHelper.showEligibleAgeAlert(Robolectric.buildActivity(GameAct.class).setup().get(), () -> dismissed[0] = true);
        assertTrue(dismissed[0]);
    }

    @Test
    public void certificationPasses() {
        // Both flags start false, so only the callback can turn them true.
        boolean[] result = {false, false};
        CertificationBridge.startCheckForResult(context, true, (passed, adult) -> {
            result[0] = passed;
            result[1] = adult;
        });
        assertArrayEquals(new boolean[]{true, true}, result);
    }

    @Test
    public void banhaoInGameIsEmpty() {
        assertEquals("", BanhaoBridge.getBanhaoInGame(Robolectric.buildActivity(GameAct.class).setup().get()));
    }

    @Test
    public void qrCodePathIsEmpty() {
        // The answer is empty whatever text, size and last argument are passed.
        assertEquals("", QRCodeHelper.getQRCodePath("https://example.org", 200, 1));
    }

    @Test
    public void notificationsReadOff() {
        assertFalse(NotificationHelper.getNotifyOpenState());
    }

    @Test
    public void privacyRecallShowsNothing() {
        assertFalse(PrivacyRecallHelper.showPrivacyRecall());
    }

    @Test
    public void upgradeDialogAnswersZero() {
        int[] result = {-1};
        UpgradeHelper.showUpgradeDialog(code -> result[0] = code);
        assertEquals(0, result[0]);
    }

    @Test
    public void oaidIsNull() {
        MiitBridge.init(context);
        assertNull(MiitBridge.getOaid());
    }

    @Test
    public void gameServiceAccountStatusIsZero() {
        assertEquals(0, GameServiceHelper.getAccountStatus());
    }

    @Test
    public void googleAssetDownloadFailsWithMinus100() {
        // The sentinel 0 shows the callback ran and delivered -100.
        int[] code = {0};
        GoogleAssetHelper.downloadGoogleAsset("pack", (pack, errorCode) -> code[0] = errorCode);
        assertEquals(-100, code[0]);
    }

    @Test
    public void noSplitsMissing() {
        assertFalse(PackageCheckHelper.isMissingRequiredSplits(context));
    }

    @Test
    public void feedNativeLoadsNothing() {
        assertFalse(FeedNativeBridge.getInstance().loadFeedNative(1, 100, 100));
    }

    @Test
    public void watchConnectAnswersZero() {
        int[] result = {-1};
        WatchHelper.getInstance().initWatchConnect(code -> result[0] = code);
        assertEquals(0, result[0]);
    }

    @Test
    public void bluetoothMessageIsEmpty() {
        // Compared with an empty byte array, not null.
        assertArrayEquals(new byte[0], BluetoothBridge.getMessage(0));
    }

    @Test
    public void widgetQuickAddUnsupported() {
        assertFalse(AppWidgetBridge.isQuickAddSupported(context));
    }
}
