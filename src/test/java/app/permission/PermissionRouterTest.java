/*
 * Drives PermissionRouter from a real GameAct under Robolectric and plays the system's part by
 * hand: after each request it takes the started permission activity and feeds back a result
 * intent. The request and answer helpers wrap those two sides. Denied permissions are caught in a
 * one-element array so the anonymous callback can write to it. The tests check that permissions
 * are asked one at a time, that the callback fires after the last answer, and that a cancelled
 * dialog counts as a denial.
 */
package app.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.common.common.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import ball.sort.water.puzzle.GameAct;

/** A permission request from the game screen, answered by the system one permission at a time. */
@RunWith(RobolectricTestRunner.class)
public class PermissionRouterTest {

    /** What the system's permission screen hands back to the activity. */
    private static void answer(Activity activity, String permission, int result) {
        // Takes the permission request the activity started, so that receiveResult can pair the
        // answer with it.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // These extras match what Android's permission activity returns: parallel arrays of
        // permission names and grant results.
        Intent data = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{permission})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result});
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
    }

    /** Asks for the permissions as the game does; the ones reported denied land in denied[0]. */
    private static void request(String[][] denied, String... permissions) {
        PermissionRouter.requestPermissions(new PermissionCallback() {
            @Override
            public String[] getPermissions() {
                return permissions;
            }

            @Override
            public String[] getRetryPermissions() {
                return new String[0];
            }

            @Override
            public void onComplete(String[] deniedPermissions) {
                denied[0] = deniedPermissions;
            }
        });
    }

    @Test
    public void requestReportsTheDeniedPermissionsAndCountsTheGrantedOnes() {
        GameAct game = Robolectric.buildActivity(GameAct.class).setup().get();
        String[][] denied = new String[1][];

        request(denied, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        // Only CAMERA is asked first, although two permissions were requested, because the router
        // asks for them one at a time.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(game).getLastRequestedPermission().requestedPermissions);
        answer(game, Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
        // The callback has not fired yet, since READ_PHONE_STATE still waits for its answer.
        assertNull(denied[0]);
        answer(game, Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_DENIED);

        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, denied[0]);
        // The granted permission's counter, stored under "showNum_" plus its name, is now 1.
        assertEquals(1, SharedPreferencesUtil.getInstance().getInt("showNum_" + Manifest.permission.CAMERA, 0));
    }

    @Test
    public void backgroundLocationIsAskedForAsItselfAndAnInterruptedAskCountsAsDenied() {
        GameAct game = Robolectric.buildActivity(GameAct.class).setup().get();
        String[][] denied = new String[1][];

        request(denied, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                shadowOf(game).getLastRequestedPermission().requestedPermissions);
        // The system cancels the dialog: the answer holds no permission and no result.
        ShadowActivity.IntentForResult request = shadowOf(game).getNextStartedActivityForResult();
        // A cancelled result with null data carries no names and no results, yet the router must
        // still finish and report the permission as denied.
        shadowOf(game).receiveResult(request.intent, Activity.RESULT_CANCELED, null);

        assertArrayEquals(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, denied[0]);
    }
}
