/*
 * Covers extraction in two ways. UnZipBridge.unZipPathToPath reports its result to the game as a
 * "90" call carrying the code, the mark and the extracted folder. UnZipHelper.unzipAsync takes a
 * file path or an "@assets/" path and answers through a callback. Each archive unpacks into a
 * folder inside the target that is named after the zip without its extension. An entry whose path
 * climbs out of the target makes the job fail, and the callback gets back the source path.
 */
package unzip;

import static app.bridge.GameCallsTest.gameGot;
import static app.statistic.StatisticHelperTest.runMainLooperUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.AssetManager;

import com.common.common.UserApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.bridge.UnZipBridge;
import ball.sort.water.puzzle.GameAct;

@RunWith(RobolectricTestRunner.class)
public class UnZipHelperTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void extractsAZipFromAFileAndFromTheAssets() throws Exception {
        File zip = writeZip(tmp.newFile("level.zip"), "data/level1.json", "{\"balls\":4}");
        File out = tmp.newFolder("out");
        Robolectric.buildActivity(GameAct.class).setup();
        UnZipBridge.unZipPathToPath(zip.getAbsolutePath(), out.getAbsolutePath(), "level-pack");
        // The bridge answers asynchronously, so the main looper runs until the game has received a
        // "90" call, and only then are its fields checked.
        runMainLooperUntil(() -> gameGot("90"));
        // Expects code 1, the mark passed in, and the canonical path of out/level as the folder
        // created for level.zip.
        assertTrue(gameGot("90", "\"code\":1", "\"mark\":\"level-pack\"", "\"info\":\"" + new File(out, "level").getCanonicalPath() + "\""));
        assertEquals("{\"balls\":4}", read(new File(out, "level/data/level1.json")));

        // The zip is added as the asset unzip-test-pack.zip and then named with the "@assets/"
        // prefix, so unzipAsync has to read it from the app's assets rather than from the file
        // system.
        addAsset("unzip-test-pack.zip", writeZip(tmp.newFile("pack.zip"), "skin.txt", "blue"));
        Result fromAssets = unzip("@assets/unzip-test-pack.zip", out);
        assertTrue(fromAssets.success);
        assertEquals("blue", read(new File(out, "unzip-test-pack/skin.txt")));
    }

    @Test
    public void refusesAnEntryThatLeavesTheTargetFolder() throws Exception {
        // An entry named "../escaped.txt" would resolve next to out, not inside it.
        File zip = writeZip(tmp.newFile("evil.zip"), "../escaped.txt", "x");
        File out = tmp.newFolder("out");
        Result result = unzip(zip.getAbsolutePath(), out);
        assertFalse(result.success);
        assertEquals(zip.getAbsolutePath(), result.path);
        assertFalse(new File(out, "escaped.txt").exists());
    }

    /** Adds a package holding assets/name to the app's assets (the app ships no zip asset). */
    private void addAsset(String name, File content) throws Exception {
        File apk = tmp.newFile("assets.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/" + name));
            zip.write(Files.readAllBytes(content.toPath()));
            zip.closeEntry();
        }
        AssetManager assets = UserApp.curApp().getResources().getAssets();
        // addAssetPath is hidden from the public SDK, so it is called by reflection; it adds the
        // package to the app's live AssetManager.
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getAbsolutePath());
    }

    private static Result unzip(String source, File target) throws InterruptedException {
        Result result = new Result();
        // The callback can arrive on another thread, so a latch waits for it for at most 5
        // seconds, and the assertion fails the test on a timeout.
        CountDownLatch done = new CountDownLatch(1);
        UnZipHelper.getInstance().unzipAsync(source, target.getAbsolutePath(), "job-1", new UnzipCallback() {
            @Override
            public void onSuccess(String id, String path) {
                result.success = true;
                result.path = path;
                done.countDown();
            }

            @Override
            public void onFailure(String id, String originPath) {
                result.path = originPath;
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return result;
    }

    private static File writeZip(File file, String entry, String content) throws IOException {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(content.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return file;
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * The fields are volatile so that writes made by the callback are visible to the test thread
     * once the latch opens.
     */
    private static class Result {
        volatile boolean success;
        volatile String path;
    }
}
