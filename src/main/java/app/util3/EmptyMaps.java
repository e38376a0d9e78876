/*
 * Always returns the shared immutable empty map, ignoring its argument.
 */
package app.util3;

import com.maticoo.sdk.video.exo.upstream.m_2;

import java.util.Collections;
import java.util.Map;

public final class EmptyMaps {

    public static Map emptyMap(final m_2 cache) {
        return Collections.emptyMap();
    }
}
