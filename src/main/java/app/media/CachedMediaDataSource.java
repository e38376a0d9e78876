/*
 * Wraps a caching media reader as an Android MediaDataSource so a player can read media by
 * position, and keeps each created instance in a static map keyed by source.Yy(). create registers
 * an instance, close releases the reader and removes the entry, and getSize caches the length
 * after the first successful lookup.
 */
package app.media;

import mediacache.CachingMediaReader;
import mediacache.MediaReader;

import android.content.Context;
import android.media.MediaDataSource;
import android.text.TextUtils;

import com.bykv.vk.openvk.Kjv.Kjv.Kjv.GNk.GNk;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

public class CachedMediaDataSource extends MediaDataSource {
    private final GNk source;
    private final MediaReader reader;
    // Sentinel meaning the size has not been read yet
    private long cachedSize = -1L << 31;
    /**
     * Shared static map; create puts under source.Yy(), so a second create with an equal key
     * replaces the earlier entry, and close removes by that same key.
     */
    public static final ConcurrentHashMap<String, CachedMediaDataSource> instances = new ConcurrentHashMap<>();
    private final Context context;

    public CachedMediaDataSource(Context context, GNk source) {
        this.context = context;
        this.source = source;
        this.reader = new CachingMediaReader(context, source);
    }

    public static CachedMediaDataSource create(Context context, GNk source) {
        CachedMediaDataSource dataSource = new CachedMediaDataSource(context, source);
        instances.put(source.Yy(), dataSource);
        return dataSource;
    }

    public GNk getSource() {
        return source;
    }

    @Override
    public void close() throws IOException {
        source.Ff();
        if (reader != null) {
            reader.release();
        }
        instances.remove(source.Yy());
    }

    @Override
    public long getSize() throws IOException {
        // The sentinel is -2147483648; once any real length is stored, it is returned without
        // asking the reader again.
        if (cachedSize != -1L << 31) {
            return cachedSize;
        }
        // This early -1 is not stored, so a later call checks the context and source again instead
        // of staying at -1.
        if (context == null || TextUtils.isEmpty(source.Ff())) {
            return -1;
        }
        cachedSize = reader.length();
        return cachedSize;
    }

    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
        // The reader's count is returned unchanged.
        int bytesRead = reader.readAt(position, buffer, offset, size);
        int length = buffer.length;
        Thread thread = Thread.currentThread();
        thread.toString();
        return bytesRead;
    }
}
