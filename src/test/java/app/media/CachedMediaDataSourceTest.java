/*
 * Reads a 100-byte video whose byte i holds i through CachedMediaDataSource, so every byte read
 * shows its own offset. One test writes the file into the cache directory first and checks the
 * size, partial reads, reads past the end and the close. Another leaves the cache empty and points
 * the source at a local file URI, expecting the first read to copy the whole video into the cache.
 * A third checks the size reported for an empty URL.
 */
package app.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.bykv.vk.openvk.Kjv.Kjv.Kjv.GNk.GNk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/**
 * The video data source a MediaPlayer reads: bytes of the cached video by offset.
 */
@RunWith(RobolectricTestRunner.class)
public class CachedMediaDataSourceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Byte i holds i, and 0..99 all fit in a signed byte without wrapping, so each value read
     * equals its offset in the file.
     */
    private static byte[] video() {
        byte[] bytes = new byte[100];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) i;
        }
        return bytes;
    }

    @Test
    public void servesBytesOfTheCachedFileByOffset() throws Exception {
        File cached = new File(context.getCacheDir(), "media/v1");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), video());

        CachedMediaDataSource source = CachedMediaDataSource.create(context, new GNk("v1", "https://video.host.example/v1.mp4"));
        byte[] buffer = new byte[8];
        assertEquals(100, source.getSize());
        // Four bytes from offset 40 land at buffer indices 2..5 as 40, 41, 42 and 43, and the
        // other four indices keep their zeros.
        assertEquals(4, source.readAt(40, buffer, 2, 4));
        assertArrayEquals(new byte[] {0, 0, 40, 41, 42, 43, 0, 0}, buffer);
        // Asking for 8 bytes at offset 98 of a 100-byte file returns only the 2 that are left; at
        // offset 100 the end of the file gives -1.
        assertEquals(2, source.readAt(98, buffer, 0, 8));
        assertEquals(-1, source.readAt(100, buffer, 0, 8));
        source.close();
        // After close, the static instances registry holds nothing.
        assertEquals(0, CachedMediaDataSource.instances.size());
    }

    @Test
    public void fillsTheCacheFromTheVideoUrlOnFirstRead() throws Exception {
        File remote = File.createTempFile("video", ".mp4");
        Files.write(remote.toPath(), video());

        CachedMediaDataSource source = CachedMediaDataSource.create(context, new GNk("v2", remote.toURI().toString()));
        byte[] buffer = new byte[3];
        assertEquals(3, source.readAt(10, buffer, 0, 3));
        assertArrayEquals(new byte[] {10, 11, 12}, buffer);
        // The whole file lands in the cache under media/v2, not just the three bytes read.
        assertArrayEquals(video(), Files.readAllBytes(new File(context.getCacheDir(), "media/v2").toPath()));
        source.close();
    }

    @Test
    public void hasNoSizeWithoutAVideoUrl() throws Exception {
        // With an empty URL there is nothing to size, and getSize gives -1.
        assertEquals(-1, CachedMediaDataSource.create(context, new GNk("v3", "")).getSize());
    }
}
