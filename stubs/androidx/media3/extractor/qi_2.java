package androidx.media3.extractor;

import android.net.Uri;

import androidx.media3.extractor.text.SubtitleParser;

import java.util.List;
import java.util.Map;

/**
 * Stands in for the desugared companion of Media3's ExtractorsFactory default methods (the served
 * media3-extractor keeps them in the interface), called by androidx.media3.extractor.wav.f_2.
 */
public final class qi_2 {
    private qi_2() {
    }

    /** The extractors for a uri are the factory's plain ones. */
    public static Extractor[] f(ExtractorsFactory factory, Uri uri, Map<String, List<String>> responseHeaders) {
        return factory.createExtractors();
    }

    /** The factory transcodes no text tracks: unchanged. */
    public static ExtractorsFactory aGD(ExtractorsFactory factory, boolean textTrackTranscodingEnabled) {
        return factory;
    }

    /** The factory parses no subtitles: unchanged. */
    public static ExtractorsFactory GPIB(ExtractorsFactory factory, SubtitleParser.Factory subtitleParserFactory) {
        return factory;
    }
}
