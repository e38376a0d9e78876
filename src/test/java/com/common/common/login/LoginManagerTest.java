package com.common.common.login;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import ball.sort.water.puzzle.GameAct;

/** The forced re-login in the game screen when the login fails. */
@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {

    @Test
    public void failedForcedLoginShowsRetryAndRetryLogsInAgain() {
        // The screen is built so the failure dialog has an activity to show over; no reference to
        // it is needed.
        Robolectric.buildActivity(GameAct.class).setup();

        // The callback is left empty because the dialogs are what the test checks.
        LoginManager.getInstance().reLogin(true, (code, msg) -> {
        });
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(failed.isShowing());
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The retry runs from the click through the main looper, so the looper is idled before the
        // next dialog is read.
        ShadowLooper.idleMainLooper();

        // The retry's login fails again and puts up a new dialog in place of the first.
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // Not the same object: a new dialog was put up, rather than the first one still showing.
        assertNotSame(failed, again);
        assertTrue(again.isShowing());
    }
}
