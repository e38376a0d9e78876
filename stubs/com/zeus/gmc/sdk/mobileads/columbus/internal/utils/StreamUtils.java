package com.zeus.gmc.sdk.mobileads.columbus.internal.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Stand-in for the Columbus SDK's stream helper: reads a stream to its end (null if that fails). */
public final class StreamUtils {
    private StreamUtils() {
    }

    public static byte[] readBytes(InputStream in) {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }
}
