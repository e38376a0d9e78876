package ball.sort.water.puzzle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (not a test): runs the program under Robolectric as Android does, the Application
 * from the manifest, then the launcher activity, then each activity it opens, printing the log. A
 * full-screen ad on the way (the launch splash) is closed as a user would.
 * Run it with: mvn test -Dtest=RunProgram -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class RunProgram {

    /** Starts the manifest's launcher activity and then each activity opened in turn; returns them. */
    static List<Activity> startFromLauncher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        List<Activity> reached = new ArrayList<>();
        // The cap of ten screens stops a chain of activities that keep opening each other from
        // looping forever.
        while (next != null && reached.size() < 10) {
            // The launch intent names its component explicitly; asSubclass throws if that class is
            // not an Activity.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() drives create, start, post-create, resume and visible, as the platform would
            // for a launched screen.
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            System.out.println("activity reached: " + type.getName());
            reached.add(activity);
            next = nextStarted(activity);
        }
        return reached;
    }

    /** Runs the main looper (up to ten seconds of its time) until the activity opens the next one. */
    private static Intent nextStarted(Activity activity) throws InterruptedException {
        // 100 rounds of 100 ms of looper time give the ten-second limit; null means the activity
        // opened nothing in that time.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The full-screen ad offers a view tagged "close" on a showing dialog; clicking it
            // lets the splash move on to the next screen.
            View close = dialog == null || !dialog.isShowing() ? null : dialog.getWindow().getDecorView().findViewWithTag("close");
            if (close != null) {
                System.out.println("closing the full-screen ad");
                close.performClick();
            }
            // The short real sleep lets background threads post their results before the next idle
            // round.
            Thread.sleep(2);
        }
        return null;
    }

    @Test
    public void run() throws Exception {
        // Logs written before the stream is set, such as those from creating the Application, are
        // printed first; after this ShadowLog writes straight to stdout.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
        ShadowLog.stream = System.out;
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        startFromLauncher();
    }
}
