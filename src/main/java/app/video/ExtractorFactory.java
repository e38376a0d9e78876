package app.video;

import android.net.Uri;

import com.maticoo.sdk.video.exo.extractor.q_2;
import com.maticoo.sdk.video.exo.extractor.v_2;

import java.util.Map;

public final class ExtractorFactory {
    // Reads a static field of v_2 so that its class gets initialized.
    static{ int i=v_2.f; }

    /**
     * The uri and map are ignored; extractors come only from api.
     */
    public static q_2[] createExtractors(v_2 api, Uri uri, Map map) {
        return api.a();
    }

    /**
     * Returns a new empty array on every call.
     */
    public static q_2[] noExtractors(){
        return new q_2[0];
    }
}
