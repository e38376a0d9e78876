/*
 * Static hook that accepts an A0 ad object; its body performs no work.
 */
package video;

import com.maticoo.sdk.video.exo.A0;

public final class VideoHelper {
    public static void handleVideo(final A0 ad) {
    }
}
