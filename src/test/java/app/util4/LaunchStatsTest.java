package app.util4;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import java.lang.reflect.Field;

import app.platform.SqliteStore;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchStatsTest {

    @Test
    public void countsTheDaysSinceTheFirstLaunchTheGameRecorded() throws Exception {
        // SqliteStore keeps one connection per process; each test has its own Application and files.
        Field database = SqliteStore.class.getDeclaredField("database");
        database.setAccessible(true);
        database.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        // 3 days is 3 * 86400 = 259200 s before now.
        long threeDaysAgoSeconds = System.currentTimeMillis() / 1000 - 3 * 24 * 3600;
        // The game keeps its first play time (seconds) in the engine's local storage database.
        SQLiteDatabase db = app.openOrCreateDatabase("jsb.sqlite", 0, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS data(key TEXT PRIMARY KEY,value TEXT);");
        db.execSQL("INSERT OR REPLACE INTO data(key, value) VALUES (?, ?)",
                new Object[]{"user_firstPlayTime", String.valueOf(threeDaysAgoSeconds)});
        db.close();

        // A first play 3 days ago counts as day 4, so the first day counts as 1.
        assertEquals(4, LaunchStats.getInstance().getDaysSinceFirstLaunch(app));
    }
}
