/*
 * prepare takes one f_2 argument and returns without doing anything.
 */
package app.video;

import com.maticoo.sdk.video.exo.extractor.f_2;

public final class VideoHelper {

    public static void prepare(f_2 sniffResult){
    }
}
