package mediacache;

import java.io.IOException;

/**
 * Random access to the bytes of one video, as a MediaDataSource needs it.
 */
public interface MediaReader {

    long length() throws IOException;

    /** Returns the number of bytes read, or -1 at the end of the video. */
    int readAt(long position, byte[] buffer, int offset, int size) throws IOException;

    /**
     * CachingMediaReader reopens its file on the next call after release.
     */
    void release() throws IOException;
}
