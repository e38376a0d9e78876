package mediacache;

import android.content.Context;

import com.bykv.vk.openvk.Kjv.Kjv.Kjv.GNk.GNk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URL;

/**
 * Serves a video's bytes from its file in the app's media cache (named by the video's cache key),
 * filling the file from the video's url on first use.
 */
public class CachingMediaReader implements MediaReader {
    private final File file;
    private final String url;
    /**
     * Opened on first use and kept open until release; every access is synchronized because seek
     * and read share the file position.
     */
    private RandomAccessFile cached;

    public CachingMediaReader(Context context, GNk source) {
        this.file = new File(new File(context.getCacheDir(), "media"), source.Yy());
        this.url = source.Ff();
    }

    private RandomAccessFile open() throws IOException {
        if (cached == null) {
            if (!file.exists()) {
                // The first caller downloads the whole video here before any byte is served,
                // blocking other calls; a failed download throws and leaves no cached file, so the
                // next call tries again.
                fill();
            }
            cached = new RandomAccessFile(file, "r");
        }
        return cached;
    }

    /** Copies the video into a temporary file first, so a broken download never counts as cached. */
    private void fill() throws IOException {
        File tmp = new File(file.getPath() + ".tmp");
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(tmp)) {
            byte[] chunk = new byte[8192];
            for (int n; (n = in.read(chunk)) != -1; ) {
                out.write(chunk, 0, n);
            }
        }
        // The rename makes the finished copy visible under the cached name.
        if (!tmp.renameTo(file)) {
            throw new IOException("cannot cache " + url);
        }
    }

    @Override
    public synchronized long length() throws IOException {
        return open().length();
    }

    @Override
    public synchronized int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
        RandomAccessFile in = open();
        // At or past the end returns -1 without reading, as MediaReader requires.
        if (position >= in.length()) {
            return -1;
        }
        in.seek(position);
        // May read fewer bytes than size; the count actually read is returned.
        return in.read(buffer, offset, size);
    }

    @Override
    public synchronized void release() throws IOException {
        if (cached != null) {
            cached.close();
            // Cleared so the next call opens the file again.
            cached = null;
        }
    }
}
