/*
 * Supplies extractors for WAV media through one shared instance. Plain creation builds a single
 * new WavExtractor on each call. The URI-aware, text-transcoding and subtitle-parser entry points
 * each pass this factory to a static helper on qi_2 and return that helper's result.
 */
package androidx.media3.extractor.wav;

import android.net.Uri;

import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorsFactory;
import androidx.media3.extractor.qi_2;
import androidx.media3.extractor.text.SubtitleParser;

import java.util.Map;

public final class f_2 implements ExtractorsFactory {

  /**
   * Only instance; the private constructor below stops callers from creating others.
   */
  public static final f_2 f = new f_2();

  private f_2() {}

  @Override
  public Extractor[] createExtractors() {
    // A fresh array and extractor on every call, so callers never share extractor state.
    return new Extractor[] {new WavExtractor()};
  }

  @Override
  public Extractor[] createExtractors(
      android.net.Uri uri, java.util.Map<String, java.util.List<String>> responseHeaders) {
    return qi_2.f(this, uri, responseHeaders);
  }

  @Override
  public ExtractorsFactory experimentalSetTextTrackTranscodingEnabled(
      boolean textTrackTranscodingEnabled) {
    return qi_2.aGD(this, textTrackTranscodingEnabled);
  }

  @Override
  public ExtractorsFactory setSubtitleParserFactory(SubtitleParser.Factory subtitleParserFactory) {
    return qi_2.GPIB(this, subtitleParserFactory);
  }
}
